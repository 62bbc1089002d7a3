/*
 * Holds the banner and interstitial ad unit ids as public static strings that other code reads and
 * may reassign.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.utils;

public class AdUnitIds {
    public static String bannerAdUnitId = "YOUR_BANNER_AD_UNIT_ID";
    public static String interstitialAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";

}
