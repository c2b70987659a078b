// Stand-in for Facebook Audience Network's Ad (com.facebook.ads), whose classes don't load here.
package com.facebook.ads;

public interface Ad {
}
