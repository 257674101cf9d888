/*
 * Keeps per-day play seconds and payment amounts for an openId in LimitBean rows and checks them
 * against LimitRecord limits, each a period in days with a ceiling. calculateGameTime records time
 * and then decides whether a limit is reached or a warning is due. checkCharge only reads and
 * decides, while addChargeMoney records an amount. LOCK guards the tip flag and the
 * read-modify-save of today's row.
 */
package com.ixtenix.talkingfriends.bradedex;

import android.text.TextUtils;
import android.util.Log;

import com.ixtenix.talkingfriends.bradedex.listener.CanCahrgeMoneyCallback;
import com.ixtenix.talkingfriends.bradedex.listener.PeriodTimeCallback;
import com.ixtenix.talkingfriends.bradedex.listener.RemainingTimeCallback;
import com.ixtenix.talkingfriends.bradedex.model.LimitRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.litepal.LitePal;

/**
 * Play time and payment accounting over the per-day LimitBean rows. "The last N days" means today
 * and the N-1 days before it, in the default time zone. Callbacks run outside the lock.
 */
final class LimitCalculator {

    private static final String TAG = "LIBADS_LimitCalculator";
    /** The remaining-time tip is due once the smallest remaining time is at most 5 minutes. */
    private static final int TIP_SECONDS = 5 * 60;

    private static final Object LOCK = new Object();
    /**
     * Set by the first due tip and cleared by reset(); it is read and written only under LOCK.
     */
    private static boolean tipSent;
    /**
     * 0 or less means there is no holiday limit; any other value is in seconds.
     */
    private static volatile int holidayLimit;

    /**
     * Adds gameTime seconds to today's row of openId, then checks every record. Returns true when
     * a limit is reached; periodCallback then gets the first such record.
     */
    static boolean calculateGameTime(String openId, int gameTime, List<LimitRecord> limits, RemainingTimeCallback callback,
                                     int age, int reason, PeriodTimeCallback periodCallback) {
        // The time is saved before checking, so this tick's seconds count toward the limits. A
        // missing openId records nothing and returns false.
        List<LimitBean> beans = addToToday(openId, gameTime, 0);
        if (beans == null || limits == null || limits.isEmpty()) {
            return false;
        }
        int minRemain = Integer.MAX_VALUE;
        for (LimitRecord record : limits) {
            // While a holiday limit is set it replaces the limit of one-day records.
            int limit = holidayLimit > 0 && record.periodDay == 1 ? holidayLimit : record.limit;
            // For example, periodDay 7 sums the rows from six days ago through today.
            int history = sum(beans, record.periodDay, false);
            // Records are checked in list order, and the first one reached ends the loop, so later
            // records neither report nor affect minRemain. Equality counts: limit 3600 with
            // history 3600 is reached.
            if (history >= limit) {
                Log.d(TAG, "time limit reached: age/" + age + " periodDay/" + record.periodDay + " limit/" + limit + " history/" + history);
                if (periodCallback != null) {
                    periodCallback.onPeriodTime(record.periodDay, limit, history, gameTime);
                }
                return true;
            }
            // Always positive here. For example, records with 1000 and 200 seconds remaining give
            // 200.
            minRemain = Math.min(minRemain, limit - history);
        }
        Log.d(TAG, "remaining seconds: " + minRemain + " reason/" + reason);
        // Only the timer tick (reason 0) sends the tip, once per reset().
        if (reason == 0 && minRemain <= TIP_SECONDS) {
            // tipSent is checked and set under LOCK so that two concurrent ticks cannot both send
            // the tip.
            synchronized (LOCK) {
                if (tipSent) {
                    return false;
                }
                tipSent = true;
            }
            if (callback != null) {
                // Rounded up to whole minutes: 241 seconds gives (241+59)/60 = 5, and 60 gives 1.
                callback.onRemainingTime((minRemain + 59) / 60);
            }
        }
        return false;
    }

    /**
     * Starts a new session: the remaining-time tip may be sent again.
     */
    static void reset() {
        synchronized (LOCK) {
            tipSent = false;
        }
    }

    static void setHolidayLimit(int seconds) {
        // Only records with periodDay 1 use it, and it replaces their limit even when it is
        // larger.
        holidayLimit = seconds;
    }

    static void clearLimits() {
        holidayLimit = 0;
    }

    static void addChargeMoney(int amount, String openId) {
        // Recorded under today's date with zero play time; a missing openId records nothing.
        addToToday(openId, 0, amount);
    }

    /**
     * Returns -1 when the payment is allowed. Otherwise calls back with code 0 and the amount
     * still allowed, and returns 0: first for a record whose period total would be exceeded, then
     * for an amount above maxSingleAmount (period 0 and total 0 in that case).
     */
    static int checkCharge(int maxSingleAmount, int amount, List<LimitRecord> chargeLimits, CanCahrgeMoneyCallback callback) {
        List<LimitRecord> limits = chargeLimits == null ? new ArrayList<LimitRecord>() : chargeLimits;
        // Payments are read for LimitStorage.getChargeOpenId(), not for a passed openId. An empty
        // id gives no rows and so zero history.
        List<LimitBean> beans = findBeans(LimitStorage.getChargeOpenId());
        int[] histories = new int[limits.size()];
        int allowed = maxSingleAmount;
        for (int i = 0; i < limits.size(); i++) {
            histories[i] = sum(beans, limits.get(i).periodDay, true);
            // allowed is the smallest headroom across all records and the single maximum. For
            // example, max 5000 with headroom 2000 and 800 gives 800.
            allowed = Math.min(allowed, limits.get(i).limit - histories[i]);
        }
        // Clamped so that an already exceeded period reports 0, not a negative amount.
        allowed = Math.max(allowed, 0);
        for (int i = 0; i < limits.size(); i++) {
            LimitRecord record = limits.get(i);
            // Strictly greater: a payment landing exactly on the limit passes, such as history 900
            // plus amount 100 against a limit of 1000.
            if (histories[i] + amount > record.limit) {
                Log.d(TAG, "charge refused: periodDay/" + record.periodDay + " limit/" + record.limit + " history/" + histories[i] + " amount/" + amount);
                if (callback != null) {
                    callback.canCahrgeMoney(0, allowed, record.periodDay, record.limit, histories[i]);
                }
                return 0;
            }
        }
        if (amount > maxSingleAmount) {
            Log.d(TAG, "charge refused: single max/" + maxSingleAmount + " amount/" + amount);
            if (callback != null) {
                // With no records the reported history is 0; otherwise it is the first record's
                // history.
                callback.canCahrgeMoney(0, allowed, 0, 0, histories.length > 0 ? histories[0] : 0);
            }
            return 0;
        }
        return -1;
    }

    /**
     * Adds to today's row of openId, creating it, and returns all rows of openId (null without an
     * openId).
     */
    private static List<LimitBean> addToToday(String openId, int seconds, int money) {
        if (TextUtils.isEmpty(openId)) {
            Log.d(TAG, "no openId, nothing recorded");
            return null;
        }
        // The find, update and save run under LOCK, so two adds in this process cannot both create
        // today's row or lose an increment.
        synchronized (LOCK) {
            String today = dayKey(0);
            List<LimitBean> beans = findBeans(openId);
            LimitBean todayBean = null;
            for (LimitBean bean : beans) {
                if (today.equals(bean.getDate())) {
                    todayBean = bean;
                    break;
                }
            }
            if (todayBean == null) {
                todayBean = new LimitBean();
                todayBean.setOpenId(openId);
                todayBean.setDate(today);
                // Added to the returned list so that the new day counts in the caller's sums
                // without a second query.
                beans.add(todayBean);
            }
            todayBean.setPlayTime(todayBean.getPlayTime() + seconds);
            todayBean.setMoney(todayBean.getMoney() + money);
            todayBean.save();
            Log.d(TAG, "today " + today + ": playTime/" + todayBean.getPlayTime() + " money/" + todayBean.getMoney());
            return beans;
        }
    }

    private static List<LimitBean> findBeans(String openId) {
        List<LimitBean> beans = new ArrayList<LimitBean>();
        if (TextUtils.isEmpty(openId)) {
            return beans;
        }
        // A database failure must not escape into the timer task, which would then stop.
        try {
            List<LimitBean> found = LitePal.where("openId = ?", openId).find(LimitBean.class);
            if (found != null) {
                beans.addAll(found);
            }
        } catch (RuntimeException e) {
            // On failure the list is still empty, so the checks see zero history.
            Log.e(TAG, "find LimitBean failed: " + e);
        }
        return beans;
    }

    /**
     * Play seconds (or money) of the rows dated within the last days days. yyyyMMdd strings
     * compare in date order.
     */
    private static int sum(List<LimitBean> beans, int days, boolean money) {
        // A period of 0 or less sums nothing, so such a record sees zero history.
        if (days <= 0) {
            return 0;
        }
        // For example, days 3 on the 10th covers the 8th through the 10th, both included.
        String from = dayKey(days - 1);
        String to = dayKey(0);
        int total = 0;
        for (LimitBean bean : beans) {
            String date = bean.getDate();
            if (date != null && date.compareTo(from) >= 0 && date.compareTo(to) <= 0) {
                total += money ? bean.getMoney() : bean.getPlayTime();
            }
        }
        return total;
    }

    /**
     * yyyyMMdd of the day daysAgo days before today.
     */
    private static String dayKey(int daysAgo) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.DAY_OF_MONTH, -daysAgo);
        // Locale.US keeps ASCII digits, so the keys compare correctly as strings in any device
        // language.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(calendar.getTime());
    }
}
