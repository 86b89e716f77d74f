/*
 * Names the place columns as plain strings. AudioColumns and ImageColumns extend this interface,
 * so every geo name is reachable through those media column sets.
 */
package com.samsung.android.sdk.samsunglink;

public interface GeoColumns
{
    String GEO_LOC_COUNTRY = "geo_loc_country";
    String GEO_LOC_SUB_LOCALITY = "geo_loc_sub_locality";
    String GEO_LOC_THOROUGHFARE = "geo_loc_thoroughfare";
    String GEO_LOC_SUB_THOROUGHFARE = "geo_loc_sub_thoroughfare";
    String GEO_LOC_PREMISES = "geo_loc_premises";
    String GEO_LOC_LOCALE = "geo_loc_locale";
    String GEO_LOC_PROVINCE = "geo_loc_province";          // State
    String GEO_LOC_SUB_PROVINCE = "geo_loc_sub_province";  // County
    String GEO_LOC_FEATURE = "geo_loc_feature";            // POI (point of interest)
    String GEO_LOC_LOCALITY = "geo_loc_locality";          // City
}
