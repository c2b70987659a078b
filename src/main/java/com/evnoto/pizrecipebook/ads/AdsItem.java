package com.evnoto.pizrecipebook.ads;

import java.util.Map;

/**
 * The ad-list response as Gson maps it.
 */
public class AdsItem {

    /**
     * Gson matches these names to the JSON keys, so renaming a field drops that value.
     */
    public String status, message, package_name, terms, ads_image, ads_link;
    public Map<String, String> data;
}
