/*
 * Holds static values shared across the ads package: the HTTP method names, a table of banner
 * gravities in keypad order, channel ad ids that stay null until assigned, and the agreement
 * display flag values with their base address.
 */
package com.braletor.ads;

import android.view.Gravity;

/**
 * Shared constants and the values filled in from the server configuration.
 */
public class Constant {

    public static final String POST = "POST", GET = "GET";

    /**
     * Banner positions laid out like a phone keypad: 1 to 3 is the top row, 4 to 6 the middle row
     * and 7 to 9 the bottom row. Index 0 is the centre, the same as 5.
     */
    public static final int[] LOCATION = {
            Gravity.CENTER,
            Gravity.TOP | Gravity.LEFT,
            Gravity.TOP | Gravity.CENTER_HORIZONTAL,
            Gravity.TOP | Gravity.RIGHT,
            Gravity.CENTER_VERTICAL | Gravity.LEFT,
            Gravity.CENTER,
            Gravity.CENTER_VERTICAL | Gravity.RIGHT,
            Gravity.BOTTOM | Gravity.LEFT,
            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
            Gravity.BOTTOM | Gravity.RIGHT
    };

    //渠道广告配置
    public static String CHANNEL_AD_APP_ID, CHANNEL_AD_KEY_ID, CHANNEL_AD_SPLASH_ID, CHANNEL_AD_BANNER_ID, CHANNEL_AD_INTER_ID, CHANNEL_AD_REWARD_ID;

    //协议配置
    public static int AGREEMENT_IS_SHOW = 1;
    /**
     * These fields are mutable statics, so a value assigned here is seen by every later reader in
     * the process.
     */
    public static int AGREEMENT_IS_CLOSE = 0;
    public static String URL_AGREEMENT = "http://cdn.adservice.example/";
}
