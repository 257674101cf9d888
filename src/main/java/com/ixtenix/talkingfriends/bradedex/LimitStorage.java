/*
 * Keeps two independent pairs, each a limit list with the openId it was saved for, and each save
 * replaces both halves of its pair. The lists are kept by reference, not copied, and
 * getChargeOpenId returns null until saveChargeLimit has run.
 */
package com.ixtenix.talkingfriends.bradedex;

import com.ixtenix.talkingfriends.bradedex.model.LimitRecord;

import java.util.List;

/**
 * In-memory copy of the limit lists from the last verification response, with the openId they
 * were saved for.
 */
final class LimitStorage {

    private static volatile List<LimitRecord> gameTimeLimits;
    private static volatile String gameTimeOpenId;
    private static volatile List<LimitRecord> chargeLimits;
    private static volatile String chargeOpenId;

    static void saveGameTimeLimit(List<LimitRecord> list, String openId) {
        gameTimeLimits = list;
        gameTimeOpenId = openId;
    }

    static void saveChargeLimit(List<LimitRecord> list, String openId) {
        chargeLimits = list;
        chargeOpenId = openId;
    }

    static String getChargeOpenId() {
        return chargeOpenId;
    }
}
