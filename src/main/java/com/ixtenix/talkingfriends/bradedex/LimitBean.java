/*
 * One row per openId and day. LimitCalculator finds rows by openId and updates them in place,
 * adding seconds to playTime and amounts to money.
 */
package com.ixtenix.talkingfriends.bradedex;

import org.litepal.crud.LitePalSupport;

/**
 * Play time and money of one openId on one day, stored through LitePal.
 */
public class LimitBean extends LitePalSupport {

    private String openId;
    /* yyyyMMdd */
    private String date;
    /* seconds */
    private int playTime;
    /* hundredths of a yuan */
    private int money;

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /**
     * date must stay in yyyyMMdd form: LimitCalculator matches today by equality and selects
     * ranges by string comparison.
     */
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }
}
