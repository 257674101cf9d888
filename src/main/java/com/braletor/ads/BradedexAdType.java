/*
 * Ties each handled ad type to three fixed strings: the server code, the name reported to the game
 * and the adapter class-name suffix.
 */
package com.braletor.ads;

/**
 * The ad types the framework handles.
 */
public enum BradedexAdType {
    BANNER("1", "banner", "BannerAdapter"),
    INTERSTITIAL("2", "interstitial", "InterstitialAdapter"),
    REWARD("3", "reward", "RewardAdapter");

    private final String code;
    private final String typeName;
    private final String adapterName;

    /**
     * Runs once per constant when the enum class loads, and the three fields are final, so the
     * values never change at run time.
     */
    BradedexAdType(String code, String typeName, String adapterName) {
        this.code = code;
        this.typeName = typeName;
        this.adapterName = adapterName;
    }

    /**
     * The server's ad_type code, for example "1" for a banner.
     */
    public String getCode() {
        return code;
    }

    /**
     * The name the game sees in the ad callbacks.
     */
    public String getName() {
        return typeName;
    }

    /**
     * The class-name suffix added to AdSdkConfig's lib_ad_reflex_class_name, for example
     * "com.braletor.channel.ad.adapter.TopOn" + "BannerAdapter".
     */
    public String getAdapterName() {
        return adapterName;
    }
}
