// Stand-in for AdMob's AdRequest (com.google.android.gms.ads), which can't be had here.
package com.google.android.gms.ads;

public class AdRequest {
    /** AdMob's error code for "no ad to show", the only answer the stand-ins give. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
