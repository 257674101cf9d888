/*
 * Enforces real-name verification and the play-time and payment limits for minors and unverified
 * visitors. A lazily created singleton keeps the current account id, age and the parsed limit
 * lists in fields, and keeps the verification flags, switches and reached-limit flags in the
 * "limit" SharedPreferences file, which its checks read back on every call. Server results arrive
 * through Initialization listeners and pass through parseUsercenterJson, which stores the flags
 * and builds the time and charge LimitRecord lists that LimitCalculator and LimitStorage use.
 * onResume, onPause and a scheduled task cut play into time slices that are added to the day's
 * total; isShowIDCardView and showIDCardView then decide whether to block play and show the
 * LimitDialog. init must run before anything else, because getSP needs the activity.
 */
package com.ixtenix.talkingfriends.bradedex;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.Toast;

import com.quanorix.Initialization;
import com.quanorix.listener.IsVerificationResultListener;
import com.quanorix.listener.ThirdVerificationResultListener;
import com.quanorix.listener.VerificationResultListener;
import com.ixtenix.talkingfriends.bradedex.model.LimitRecord;
import com.ixtenix.talkingfriends.bradedex.config.ConfigManager;
import com.ixtenix.talkingfriends.bradedex.listener.CanCahrgeMoneyCallback;
import com.ixtenix.talkingfriends.bradedex.listener.ChannnelVerificationCallBack;
import com.ixtenix.talkingfriends.bradedex.listener.IsVerificationCallBack;
import com.ixtenix.talkingfriends.bradedex.listener.LimitMoneyListener;
import com.ixtenix.talkingfriends.bradedex.listener.LoaderIsVerifyListener;
import com.ixtenix.talkingfriends.bradedex.listener.PeriodTimeCallback;
import com.ixtenix.talkingfriends.bradedex.listener.RemainingTimeCallback;
import com.ixtenix.talkingfriends.bradedex.listener.VerificationResultCallBack;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;
import org.litepal.crud.callback.FindMultiCallback;
import org.litepal.crud.callback.UpdateOrDeleteCallback;

/**
 * Holds all state as instance fields of the one object returned by getInstance, so every caller
 * shares the same activity, account id, limits and dialog.
 */
public class LimitUtils {

    /**
     * Log tag, which is also repeated as a literal in startVerifyIDCardView.
     */
    private final String TAG = "LIBADS_LimitUtils";
    private Activity mActivity;
    private String mOpenId;
    private long startTime;
    private static LimitUtils instance;
    private LimitDialog dialog;
    private boolean isAdults, isVisotor;
    /**
     * Default visitor allowance in minutes, used with day as the period length in days when the
     * server sends no time-limit array; 60 minutes becomes a 3600-second limit over 15 days.
     */
    private int visitorTime = 60;
    private int day = 15;

    /**
     * Default limits for minors. Time values are minutes and are multiplied by 60 when records are
     * built. Money values are in hundredths of a yuan, so 5000 is shown as 50 yuan after the
     * division by 100 in allowToCharge, and child_month is the default charge period in days.
     */
    private int childTime = 90;
    private int childDay = 1;
    private int holidayTime = 180;
    private int child8_16Money_single = 5000;
    private int child8_16Money_month = 20000;
    private int child_month = 30;
    private int child16_18Money_single = 10000;
    private int child16_18Money_month = 40000;

    /**
     * Dialog texts. tips_login and tips_charge_title are also compared against LimitDialog.title
     * in showAgainTipsActivity and in the verification failure handler, so changing them changes
     * which dialog gets shown again.
     */
    private static final String tips_button_entergame = "进入游戏";
    public static final String tips_button_tomorrow = "知道了";
    public static final String tips_button_confrim = "确认";
    public static final String tips_button_cancle = "取消";
    public static final String tips_button_bind = "前往绑定";
    public static final String tips_name = "前往实名";
    public static final String tips_botton_wait = "稍后操作";
    private static final String tips_login = "防沉迷提示";
    private static final String tips_bind_phone_title = "账号提示";
    private static final String tips_bind_phone = "游客模式无法保障账号安全，容易丢失数据，请前往绑定账号。";
    private static final String tips_charge_title = "无法充值";
    private static final String tips_charge_content_visitor = "游客模式下无法进行充值，请前往实名认证。";
    private static final String tips_charge_content_visitor2 = "该账号还未实名认证，无法充值，请前往实名认证。";
    private static final String tips_charge_content_8 = "按国家规定，未满8周岁的玩家暂时不能充值。";
    private static final String tips_charge_content_7 = "超过限额，%s 周岁的用户，每次充值不得超过 %s 元，%s 天累计充值不得超过 %s 元。";
    private static final String tips_charge_content_16 = "超过限额， 8-16 周岁的用户，每次充值不得超过 %s 元，%s 天累计充值不得超过 %s 元。";
    private static final String tips_charge_content_18 = "超过限额，16-18周岁的用户，每次充值不得超过 %s 元，%s 天累计充值不得超过 %s 元。";
    private static final String tips_remain_time_visitor = "游客模式体验时间剩余 %s 分钟，请实名后再进行游戏。";
    private static final String tips_remain_time_verify = "今日游戏时间剩余 %s 分钟，请注意合理安排时间。";
    private static final String tips_login_content = "游客体验时间结束，请前往实名认证。";
    private static final String tips_login_content_rest = "因未满18周岁，晚上 %s 点 - 早上 %s 点暂时不能进行游戏。";
    private static final String tips_login_content_finishgame = "按国家规定，当天游戏时长已达到上限，请明天再继续游戏。";
    private static final String tips_content_success = "实名认证成功";

    /**
     * Toast that parseUsercenterJson shows only on the first launch, when the server already
     * reports the device as verified.
     */
    private static final String toast_already_verify = "您的设备实名信息已存在示例游戏平台实名库，目前可以正常进行体验";
    /**
     * Window in seconds since midnight in which minors may play: 28800 is 8 * 3600, so 08:00, and
     * 79200 is 22 * 3600, so 22:00. The server's underage_service_time can replace both values.
     */
    private int underageStartTimeSec = 28800;
    private int underageEndTimeSec = 79200;
    /**
     * Single-charge limit in hundredths of a yuan. -1 means no limit is known, and allowToCharge
     * then skips the limit check for minors who are eight or older.
     */
    private int maxSingleAmount = -1;


    /**
     * Time limits, one record per period: periodDay days and limit in seconds. The list stays null
     * until a verification result is parsed, and updateTodayGameTime does nothing while it is
     * null.
     */
    private List<LimitRecord> gameTimeLimitList;
    /**
     * Charge limits per period in hundredths of a yuan. An empty list means no period total is
     * configured, which matters for the under-8 rule in allowToCharge.
     */
    private List<LimitRecord> gameChargeLimitList;
    /**
     * Receives the JSON that setLimitMoney builds. It is set by the host and may be null, in which
     * case setLimitMoney only logs.
     */
    private LimitMoneyListener limitMoneyListener;
    /**
     * Channel names that make init set the persistent isChannelVerfy flag, which sends
     * verification to the host's ChannelVerifyInterface instead of the built-in verification
     * screen.
     */
    private List<String> channelList = Arrays.asList("xiaomisingle", "xiaomi", "vivosingle", "oppo",
            "opposingle", "meizu", "huawei", "huaweisingle",
            "samsungonline", "samsung", "360", "baidusingle",
            "htcsingle", "coolpad", "nubiaonline");

    /**
     * Gate for time checks. isShowIDCardView returns false while it is off. onResume,
     * checkIsVerify and a parsed verification result turn it on; onPause and every blocking dialog
     * turn it off, so a blocked player is not shown the dialog again every minute.
     */
    private boolean shouldCountTime = false;

    private ChannnelVerificationCallBack mChannnelVerificationCallBack;
    private VerificationResultCallBack mVerificationResultCallBack;
    private RemainingTimeCallback mRemainingTimeCallback;
    private ChannelVerifyInterface channelVerifyInterface;

    //账号类型，默认 -1
    private int accountType = -1;

    /**
     * One static single-thread scheduler shared by every instance. Each call to scheduleTimeStart
     * adds another repeating task to it, and nothing in this class cancels those tasks.
     */
    private static final ScheduledExecutorService excutor = Executors.newSingleThreadScheduledExecutor();

    /**
     * Lazy creation without locking; the first caller creates the instance, and all later callers
     * get the same one.
     */
    public static LimitUtils getInstance() {
        if (instance == null) {
            instance = new LimitUtils();
        }
        return instance;
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * Notified at most once, from parseUsercenterJson, guarded by isFirstLoad.
     */
    private LoaderIsVerifyListener loaderIsVerifyListener;

    /**
     * Age from the most recently parsed server result. It is passed to LimitCalculator and picks
     * the default single and period charge limits; a result with no age field keeps the previous
     * value.
     */
    private int mAge = 0;

    public void init(final Activity activity, String channel) {
        // Stored first because getSP, which every later step uses, reads preferences through this
        // activity.
        mActivity = activity;
        if (channelList.contains(channel)) {
            // The flag is only ever set here, never cleared, so after one launch with a listed
            // channel later launches with other channels still use channel verification.
            getSP().edit().putBoolean("isChannelVerfy", true).apply();
            Log.d(TAG, "---进行渠道实名");
        }
        SharedPreferences sharedPreferences = getSP();
        // Launch counter: the first launch stores 1, and parseUsercenterJson shows its toast only
        // when the counter equals 1.
        int startTimes = sharedPreferences.getInt("startTimes", 0);
        startTimes++;
        sharedPreferences.edit().putInt("startTimes", startTimes).apply();

        // The properties file is loaded only while the shared map is null, so repeated init calls
        // do not reload it. An IOException leaves an empty but non-null map, so the file is not
        // tried again in this process.
        if (ConfigManager.configMap == null) {
            ConfigManager.configMap = new HashMap<Object, Object>();
            try {
                InputStream inputStream = activity.getAssets().open("TrackSdkConfig.properties");
                Properties properties = new Properties();
                properties.load(new InputStreamReader(inputStream, "UTF-8"));
                for (Map.Entry<Object, Object> entry : properties.entrySet()) {
                    ConfigManager.configMap.put(entry.getKey(), entry.getValue());
                }
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void scheduleTimeStart() {

        // First run after 10 seconds, then every 60 seconds. isShowIDCardView also closes the
        // current time slice through onGameTimeEnd(0), so play time is recorded roughly once a
        // minute even without pause events.
        excutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "定时器执行计时: ");
                if(LimitUtils.getInstance().isShowIDCardView()){
                    LimitUtils.getInstance().showIDCardView();
                }
            }
        }, 10, 60, TimeUnit.SECONDS);

    }

    /**
     * Rebuilds the two role flags from stored values. The age default of -99 means a missing age
     * never counts as adult, and the flags are only ever set to true here, never reset.
     */
    private void initData() {
        boolean verify = getSP().getBoolean("verify", false);
        int age = getSP().getInt("age", -99);
        Log.d(TAG, "初始化: " + verify + " " + age + " version 1.10");
        if (!verify) {
            //未实名
            isVisotor = true;
        }
        if (age >= 18) {
            //成年人
            isAdults = true;
        }

    }

    public void setData(boolean isVisotor, boolean isAdults) {
        this.isVisotor = isVisotor;
        this.isAdults = isAdults;
    }

    /**
     * Adds the seconds since startTime as one slice, then restarts the slice at the current time.
     * The reason code goes to LimitCalculator: 0 from the periodic check, 1 from onPause. It is
     * synchronized together with onResume, onPause and isShowIDCardView, so a slice is not closed
     * twice at once.
     */
    public synchronized void onGameTimeEnd(int reason) {
        long endTime = System.currentTimeMillis();
        int gameTime = (int) ((endTime - startTime) / 1000);
        Log.d(TAG, "单次时长:  " + gameTime);
        // Slices of two seconds or less are dropped. The second test skips the case where
        // startTime was never set: with startTime 0, gameTime equals endTime / 1000, which would
        // otherwise add the whole time since the epoch.
        if (gameTime > 2 && gameTime != ((endTime) / 1000)) {
            updateTodayGameTime(gameTime, reason);
        }
        startTime = System.currentTimeMillis();

    }

    /**
     * Needs both an account id and parsed time limits, so time played before login or before the
     * first verification result is not recorded.
     */
    private void updateTodayGameTime(int gameTime, int reason) {

        if (TextUtils.isEmpty(mOpenId) || gameTimeLimitList == null) {
            return;
        }

        // LimitCalculator adds the slice to the totals for mOpenId and returns true when a
        // configured limit has been reached. The callback reports the period that triggered the
        // result.
        boolean countFlag = LimitCalculator.calculateGameTime(mOpenId, gameTime, gameTimeLimitList, mRemainingTimeCallback, mAge, reason, new PeriodTimeCallback() {
            @Override
            public void onPeriodTime(int periodDay, int totalLimit, int historyTime, int nowLoginTime) {
                Log.d(TAG, "PeriodTimeCallback: periodDay/" + periodDay + " totalLimit/" + totalLimit + " " +
                        "historyTime/" + historyTime + " nowLoginTime/" + nowLoginTime);
                // Saved so that showIDCardView can later put them into its event payload as
                // session_duration and reason.
                getSP().edit().putInt("limitPeriodDay", periodDay).putInt("limitPeriodTime", historyTime).apply();
            }
        });
        // The reached flags are persisted, so a restarted app stays blocked until
        // parseUsercenterJson clears them with a new server result. Adults never get a flag.
        if (countFlag && !isAdults && !isVisotor) {
            //未成年人时长到达
            getSP().edit().putBoolean("childHasGameTime", true).apply();
        }
        if (countFlag && isVisotor && !isAdults) {
            //未实名时长到达
            getSP().edit().putBoolean("visitorHasGameTime", true).apply();
        }
    }

    /**
     * Lazily opens the private "limit" preferences and caches them. The first call needs
     * mActivity, so init has to run before any method that reads state.
     */
    public SharedPreferences getSP() {
        if (sp == null) {
            sp = mActivity.getSharedPreferences("limit", Context.MODE_PRIVATE);
        }
        return sp;
    }

    private SharedPreferences sp;

    private void deleteMothAgoData() {
        // The cutoff is one month and three days before now, formatted as yyyyMMdd. Fixed-width
        // year, month and day make the string comparison in the query order the same way as the
        // dates.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.MONTH, -1);
        cal.add(Calendar.DAY_OF_MONTH, -3);
        final String condition = sdf.format(cal.getTime());
        Log.d(TAG, "删除condition: " + condition);

        // Counts the matching rows first and issues the asynchronous delete only when there is at
        // least one; both steps complete on LitePal callbacks, not on the calling thread.
        LitePal.where("date < ? ", condition).findAsync(LimitBean.class).listen(new FindMultiCallback<LimitBean>() {
            @Override
            public void onFinish(final List<LimitBean> limitBeans) {
                Log.d(TAG, "limitBeans: " + limitBeans.size());

                if (limitBeans.size() > 0) {
                    LitePal.deleteAllAsync(LimitBean.class, "date < ?", condition).listen(new UpdateOrDeleteCallback() {
                        @Override
                        public void onFinish(int rowsAffected) {
                            Log.d(TAG, "删除数据是否成功: " + rowsAffected);
                        }
                    });
                }

            }
        });
    }

    /**
     * Shows the blocking or verification dialog that matches the current state. Verification
     * closed: nothing. Limits closed and verified: nothing. Limits closed and not verified: the
     * verification entry. Limits open: a verified minor is blocked when the time limit is reached
     * or outside the allowed window, and an unverified player is blocked when the visitor time is
     * reached.
     */
    public void showIDCardView() {
        if (!isVerificationOpen())
            return;
        // Formatting to yyyy-MM-dd-HH-mm and splitting on "-" puts the hour at index 3 and the
        // minute at index 4.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm", Locale.CHINESE);
        String time = sdf.format(new Date());
        SharedPreferences sp = getSP();
        String[] timeList = time.split("-");
        int hour = Integer.parseInt(timeList[3]);
        int minute = Integer.parseInt(timeList[4]);
        int age = sp.getInt("age", 0);
        boolean verify = sp.getBoolean("verify", false);
        boolean visitorHasGameTime = sp.getBoolean("visitorHasGameTime", false);
        boolean childHasGameTime = sp.getBoolean("childHasGameTime", false);
        Log.d(TAG, "showIDCardView: " + verify + " " + age + " " + visitorHasGameTime + " " + childHasGameTime);
        if (isVerificationOpen() && !isLimitOpen() && verify) {
            return;
        }
        // Unlike isShowIDCardView, this branch does not check visitorHasGameTime, so a direct call
        // opens verification whenever the player is not verified.
        if (isVerificationOpen() && !isLimitOpen() && !verify) {
            showVerifyView();
        } else if (isVerificationOpen() && isLimitOpen()) {
            if (verify) {
                //玩家已实名
                if (age < 18) {
                    //未成年人
                    if (childHasGameTime) {
                        //时长到达
                        startActivity(-1, -1, tips_button_cancle, tips_name, tips_login, tips_login_content_finishgame, true, tips_button_tomorrow);
                        // The stored period time and period day from updateTodayGameTime go into
                        // the event, with -1 and 1 as defaults when nothing has been recorded yet.
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.putOpt("age", age);
                            jsonObject.putOpt("session_duration", sp.getInt("limitPeriodTime", -1));
                            jsonObject.putOpt("reason", sp.getInt("limitPeriodDay", 1));
                            sendEventId(188, jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Stops counting so the minute task no longer reports true; onResume or a
                        // new verification result turns counting on again.
                        setShouldCountTime(false);
                    } else {
                        //未成年还能进行游戏
                        int currentSec = hour * 3600 + minute * 60;
                        // The window check treats both ends as allowed. At 22:30, 81000 > 79200,
                        // so play is blocked; at exactly 08:00, 28800 is not below the start, so
                        // play is allowed.
                        if (currentSec < underageStartTimeSec || currentSec > underageEndTimeSec) {
                            //当前不在未成年人可游戏时段内
                            int startH = underageStartTimeSec / 3600;
                            int startM = underageStartTimeSec % 3600 / 60;
                            int endH = underageEndTimeSec / 3600;
                            int EndM = underageEndTimeSec % 3600 / 60;
                            Log.d(TAG, "未成年人" + startH + "点:" + startM + "分---" + endH + "点:" + EndM + "分不能游戏");
                            startActivity(-1, -1, tips_button_cancle, tips_name, tips_login,
                                    String.format(tips_login_content_rest, endH, startH), true, tips_button_tomorrow);
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.putOpt("age", age);
                                jsonObject.putOpt("session_duration", sp.getInt("limitPeriodTime", -1));
                                jsonObject.putOpt("reason", 0);
                                sendEventId(188, jsonObject.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            setShouldCountTime(false);
                        }
                    }
                }
            } else {
                //玩家未实名
                if (visitorHasGameTime) {
                    //时长到达
                    startActivity(-1, -1, tips_button_cancle, tips_name, tips_login, tips_login_content, true, tips_name);
                    // An unverified player who reaches the visitor time produces two events: the
                    // verification prompt event with reason 0, and the block event with age 0.
                    try {
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.putOpt("reason", 0);
                        sendEventId(189, jsonObject1.toString());

                        JSONObject jsonObject = new JSONObject();
                        jsonObject.putOpt("age", 0);
                        jsonObject.putOpt("session_duration", sp.getInt("limitPeriodTime", -1));
                        jsonObject.putOpt("reason", sp.getInt("limitPeriodDay", 1));
                        sendEventId(188, jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    setShouldCountTime(false);

                }
            }
        }

    }

    /**
     * Returns the same decision as showIDCardView without showing anything, after first closing
     * the current slice through onGameTimeEnd(0) so the newest play time counts. With no account
     * id or with counting stopped it returns false before any time is recorded.
     */
    public synchronized boolean isShowIDCardView() {
        if (!isVerificationOpen())
            return false;
        if (TextUtils.isEmpty(mOpenId) || !shouldCountTime) {
            return false;
        }
        // Runs before the reads below, because updateTodayGameTime may set the reached flags that
        // those reads check.
        onGameTimeEnd(0);
        SharedPreferences sp = getSP();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm", Locale.CHINESE);
        String time = sdf.format(new Date());
        String[] timeList = time.split("-");
        int hour = Integer.parseInt(timeList[3]);
        int minute = Integer.parseInt(timeList[4]);
        boolean verify = sp.getBoolean("verify", false);
        int age = sp.getInt("age", 0);
        boolean visitorHasGameTime = sp.getBoolean("visitorHasGameTime", false);
        boolean childHasGameTime = sp.getBoolean("childHasGameTime", false);
        Log.d(TAG, "isShowIDCardView: " + verify + " " + age + " " + visitorHasGameTime + " " + childHasGameTime);
        if (isVerificationOpen() && !isLimitOpen() && verify) {
            return false;
        }
        // With limits closed, an unverified player is only reported once the visitor time has been
        // reached, whereas showIDCardView in that state opens verification unconditionally.
        if (isVerificationOpen() && !isLimitOpen() && !verify && visitorHasGameTime) {
            return true;
        } else {
            Log.d(TAG, "isShowIDCardView enter 3: " + verify + " " + age + " " + visitorHasGameTime + " " + childHasGameTime);
            if (isVerificationOpen() && isLimitOpen()) {
                if (verify) {
                    //玩家已实名
                    if (age < 18) {
                        //未成年人
                        if (childHasGameTime) {
                            //时长到达
                            return true;
                        } else {
                            //未成年还能进行游戏
                            int currentSec = hour * 3600 + minute * 60;
                            Log.d(TAG, "nowSec:" + currentSec + "  " + underageEndTimeSec + "  " + underageStartTimeSec);
                            // Same inclusive window test as in showIDCardView, so both methods
                            // agree on the bounds.
                            if (currentSec < underageStartTimeSec || currentSec > underageEndTimeSec) {
                                //当前不在未成年人可游戏时段内
                                Log.d(TAG, "未成年人" + underageEndTimeSec / 3600 + "点-" + underageStartTimeSec / 3600 + "点不能游戏");
                                return true;
                            }
                        }
                    }
                } else {
                    //玩家未实名
                    if (visitorHasGameTime) {
                        //时长到达
                        return true;
                    }
                }
            }
        }
        // Adults, players inside the window and players without a reached flag fall through to
        // here.
        return false;
    }

    /**
     * 开放出的时长弹框
     */
    public void showTipView() {
        // The checking and the dialog are separate calls, so the stored flags are read twice; the
        // second read sees whatever the first check wrote.
        boolean showIDCardView = isShowIDCardView();
        if (showIDCardView) {
            showIDCardView();
        }
    }

    /**
     * All startActivity overloads post their work to the UI thread, reuse one LimitDialog and
     * dismiss a showing dialog before showing it again with the new content. Nothing happens while
     * mActivity is null.
     */
    public void startActivity(final String title, final String content, final boolean toCancel, final String button) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "startActivity: " + dialog);
                    if (dialog == null) {
                        dialog = new LimitDialog(mActivity);
                    }
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (!dialog.isShowing()) {
                        dialog.setTitle(title).setMessage(content).setActionButton(button, toCancel).show();

                    }
                }
            });
        }
    }

    /**
     * Also copies the two ints into the dialog's moneyLimit and moneyLimitPeriod fields before
     * showing it.
     */
    public void startActivity(final int maxMoney, final int period, final String title, final String content, final boolean toCancel, final String button) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "startActivity: " + dialog);
                    if (dialog == null) {
                        dialog = new LimitDialog(mActivity);
                    }
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (!dialog.isShowing()) {
                        dialog.moneyLimit = maxMoney;
                        dialog.moneyLimitPeriod = period;
                        dialog.setTitle(title).setMessage(content).setActionButton(button, toCancel).show();

                    }
                }
            });
        }
    }

    /**
     * Most complete overload: also sets both button texts. Charge dialogs pass 1002 or 1003 as the
     * first int, while every other dialog passes -1, -1.
     */
    public void startActivity(final int maxMoney, final int period, final String cancelBtn, final String okBtn, final String title, final CharSequence content, final boolean toCancel, final String button) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "startActivity: " + dialog);
                    if (dialog == null) {
                        dialog = new LimitDialog(mActivity);
                    }
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (!dialog.isShowing()) {
                        dialog.moneyLimit = maxMoney;
                        dialog.moneyLimitPeriod = period;
                        dialog.cancelText = cancelBtn;
                        dialog.cancelButton.setText(cancelBtn);
                        dialog.realNameText = okBtn;
                        dialog.realNameButton.setText(okBtn);
                        dialog.setTitle(title).setMessage(content).setActionButton(button, toCancel).show();

                    }
                }
            });
        }
    }

    public void showBradedexIDCardView() {
        // Only an unverified player gets the built-in verification screen; the result listener is
        // registered right after the screen is started and later receives the result.
        boolean verify = getSP().getBoolean("verify", false);
        Log.d(TAG, "showBradedexIDCardView:  " + verify);
        if (!verify) {
            Initialization.startVerifyActivity();
            Initialization.setVerificationResultListener(verificationResultListener);
        }
    }

    /**
     * 记录玩家充值金额，月度
     */
    public void updateMothTotalMoney(int amount) {
        // Records an amount in the period totals only when both server switches are on and the
        // stored age is under 18. The amount goes to LimitCalculator unchanged, in the same
        // hundredths unit that allowToCharge checks.
        if (!isVerificationOpen()) {
            return;
        }

        if (isVerificationOpen() && !isLimitOpen()) {
            return;
        }

        int age = getSP().getInt("age", 0);
        if (isVerificationOpen() && isLimitOpen()) {
            if (age < 18) {
                //玩家为未成年上报实际充值金额
                LimitCalculator.addChargeMoney(amount, mOpenId);
            }

        }

    }

    /**
     * Returns true to allow a charge of amount hundredths of a yuan. With verification or limits
     * switched off, everything is allowed. With both on, unverified players are always refused,
     * minors under 8 are refused when no period limit exists, and other minors are checked against
     * the single and period limits.
     */
    public boolean allowToCharge(int amount) {
        //计算金额 使用分
        if (!isVerificationOpen()) {
            Log.d(TAG, "---后台已关闭实名-- ");
            return true;
        }

        if (isVerificationOpen() && !isLimitOpen()) {
            Log.d(TAG, "---后台开启实名，关闭防沉迷--- ");
            return true;
        }

        if (isVerificationOpen() && isLimitOpen()) {
            Log.d(TAG, "---后台开启实名，开启防沉迷--- ");

            SharedPreferences sharedPreferences = getSP();
            int age = sharedPreferences.getInt("age", 0);
            boolean verifyState = sharedPreferences.getBoolean("verify", false);
            if (!verifyState) {
                //游客，去实名充值，跳转到实名界面
                String cancelTips = "取消";
                String okTips = "前往实名";
                String noRealNameFlag = "该账号还未实名认证，无法充值，请前往实名认证。";
                // Account types 2 and 4 keep the "account not verified" wording; every other type,
                // including the default -1, gets the visitor-mode wording.
                if (accountType != 2 && accountType != 4) {
                    noRealNameFlag = "游客模式下无法进行充值，请前往实名认证。";
                }
                startActivity(1003, 0, cancelTips, okTips, "无法充值", noRealNameFlag, false, okTips);
                try {
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.putOpt("reason", 1);
                    sendEventId(189, jsonObject1.toString());
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.putOpt("age", 0);
                    jsonObject.putOpt("real_currency_amount", 0);
                    jsonObject.putOpt("history_recharge ", 0);
                    jsonObject.putOpt("reason", 0);
                    sendEventId(187, jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return false;
            }

            // An under-8 player is refused outright only when no period charge limit is
            // configured; with a limit list, the player goes on to the LimitCalculator check
            // below.
            if (age < 8 && (gameChargeLimitList == null || gameChargeLimitList.size() == 0)) {//没有月总的限制时才弹窗
                String title = "前往实名";
                startActivity(1003, 0, tips_button_cancle, title, tips_charge_title, tips_charge_content_8, true, tips_button_confrim);
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.putOpt("age", age);
                    jsonObject.putOpt("real_currency_amount", amount);
                    jsonObject.putOpt("history_recharge ", 0);
                    jsonObject.putOpt("reason", 0);
                    sendEventId(187, jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return false;
            }

            // The stored age defaults to 0, so a missing age counts as a minor here. While
            // maxSingleAmount is still -1, minors of 8 and over skip the check and the charge is
            // allowed.
            if (age >= 0 && age < 18 && maxSingleAmount != -1) {
                // The returned status decides the result: 0 or more refuses the charge. The
                // callback only builds a dialog and an event when its code is 0.
                int status = LimitCalculator.checkCharge(maxSingleAmount, amount, gameChargeLimitList, new CanCahrgeMoneyCallback() {
                    @Override
                    public void canCahrgeMoney(int code, int maxAmount, int periodDay, int periodTotal, int historyAmount) {
                        Log.d(TAG, "---code: " + code + " --允许充值额：" + maxAmount + " --周期天： " + periodDay + " --周期允许总额： " + periodTotal + " --历史已充值额: " + historyAmount);
                        if (code != 0) {
                            return;
                        }
                        // A single record with period 0 and limit 0 means charging is not allowed
                        // at all, so the under-8 message is shown instead of a limit message.
                        if(gameChargeLimitList.size() == 1 && periodDay == 0 && periodTotal == 0){
                            int periodDay2 = gameChargeLimitList.get(0).periodDay;
                            int limit2 = gameChargeLimitList.get(0).limit;
                            if(periodDay2 == 0 && limit2 == 0){
                                String title = "前往实名";
                                startActivity(1003, 0, tips_button_cancle, title, tips_charge_title, tips_charge_content_8, true, tips_button_confrim);
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.putOpt("age", age);
                                    jsonObject.putOpt("real_currency_amount", amount);
                                    jsonObject.putOpt("history_recharge ", 0);
                                    jsonObject.putOpt("reason", 0);
                                    sendEventId(187, jsonObject.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                return;
                            }
                        }
                        Log.d(TAG, "---canChargeMoney--- ");
                        // When the calculator reports no period, the period is taken from the
                        // list; the loop keeps the last record. For example, one record (30,
                        // 20000) shows 30 days and 20000 / 100 = 200 yuan.
                        if(gameChargeLimitList.size() > 0 && periodDay == 0 && periodTotal == 0){
                            for (LimitRecord limitRecord : gameChargeLimitList) {
                                periodDay = limitRecord.periodDay;
                                periodTotal = limitRecord.limit;
                            }
                        }
                        String title = "前往实名";//跳转实名界面传值
                        // Picks the message by age bracket and divides amounts by 100 to show
                        // yuan; a maxSingleAmount of 5000 appears as 50. Ages outside 8 to 18 use
                        // the general template, which includes the age.
                        if (age >= 8 && age < 16) {
                            startActivity(1002, maxAmount, tips_button_cancle, title, tips_charge_title,
                                    String.format(tips_charge_content_16, maxSingleAmount / 100, periodDay, periodTotal / 100), true, tips_button_confrim);
                        } else if (age >= 16 && age < 18) {
                            startActivity(1002, maxAmount, tips_button_cancle, title, tips_charge_title,
                                    String.format(tips_charge_content_18, maxSingleAmount / 100, periodDay, periodTotal / 100), true, tips_button_confrim);
                        } else {
                            startActivity(1002, maxAmount, tips_button_cancle, title, tips_charge_title,
                                    String.format(tips_charge_content_7, age, maxSingleAmount / 100, periodDay, periodTotal / 100), true, tips_button_confrim);
                        }
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.putOpt("age", age);
                            jsonObject.putOpt("real_currency_amount", amount);
                            jsonObject.putOpt("history_recharge ", historyAmount);
                            jsonObject.putOpt("reason", periodDay);
                            sendEventId(187, jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                if (status >= 0) {
                    return false;
                }
            }

            // Reached when the player is an adult or when no single-charge limit is known.
            return true;
        }
        return true;
    }

    /**
     * Starts a session for an account: counting is on, the calculator state is cleared and the
     * server is asked for the verification state. The answer goes to isVerificationResultListener
     * and then parseUsercenterJson; the listener is registered after the request, so this ordering
     * relies on the answer arriving asynchronously.
     */
    public void checkIsVerify(String openId) {

        shouldCountTime = true;
        mOpenId = openId;
        LimitCalculator.reset();
        Initialization.isRealNameVerification();
        Initialization.setIsVerificationResultListener(isVerificationResultListener);
    }

    public void accountType(final int accountType) {
        Log.d(TAG, "accountType: " + accountType);
        // Used by allowToCharge to choose the wording and by the verification success handler to
        // decide whether to offer account binding.
        this.accountType = accountType;
    }

    public int getAccountType() {
        return accountType;
    }

    /**
     * Applies one server verification result. It re-enables counting and clears both reached
     * flags, stores the verified state, the switches and the age, sets the role flags, then
     * rebuilds the time and charge limit lists from the JSON or from the defaults, and finally
     * resets LimitCalculator and saves both lists for mOpenId.
     */
    private void parseUsercenterJson(String jsonvalue) {
        Log.d(TAG, "实名验证成功:  " + jsonvalue);
        setShouldCountTime(true);
        // Clearing the reached flags on every parsed result lets a blocked player play again until
        // LimitCalculator reports the limit as reached once more.
        getSP().edit().putBoolean("visitorHasGameTime", false).putBoolean("childHasGameTime", false).apply();
        try {
            SharedPreferences.Editor editor = getSP().edit();
            JSONObject object = new JSONObject(jsonvalue);
            boolean isVerify = false;
            boolean openState = false;
            // verified is only stored when code is 0, while the two switches are stored whenever
            // they are present, whatever the code.
            if (object.has("code")) {
                int code = object.getInt("code");
                if (object.has("verified")) {
                    isVerify = object.getBoolean("verified");
                    if (code == 0) {
                        editor.putBoolean("verify", isVerify);
                    }
                }
                if (object.has("verification_open")) {
                    openState = object.getBoolean("verification_open");
                    editor.putBoolean("verificationOpen", openState);
                }
                if (object.has("limit_open")) {
                    editor.putBoolean("limitOpen", object.getBoolean("limit_open"));
                }
            }

            if (object.has("age")) {
                mAge = object.getInt("age");
                editor.putInt("age", mAge);
            }
            // The else-if after the adult test is always true, so every verified result sets the
            // player to verified-minor or verified-adult.
            if (isVerify) {
                if (mAge >= 18) {
                    setData(false, true);
                } else if (mAge < 18){
                    setData(false, false);
                }

                editor.putBoolean("visitorHasGameTime", false);
                ConfigManager.init();
                String logo = ConfigManager.getValue("hide_logo");
                // The toast appears only on the first launch (startTimes == 1), only when
                // verification is open and only when hide_logo is not "1".
                if (getSP().getInt("startTimes", 0) == 1 && openState && !"1".equals(logo)) {
                    Toast.makeText(mActivity, toast_already_verify, Toast.LENGTH_LONG).show();
                }
            } else {
                setData(true, false);
            }
            editor.apply();

            Log.d(TAG, "后台是否实名 " + isVerify);

            // Both times are "HH:mm:ss" strings, and both must parse to a value above 0 before the
            // window changes; "00:00:00" parses to 0 and is rejected together with its partner.
            JSONObject underageServiceTimeObj = object.optJSONObject("underage_service_time");
            if (underageServiceTimeObj != null) {
                int startTime = parseHourMinuteToSecond(underageServiceTimeObj.optString("start_time", ""));
                int endTime = parseHourMinuteToSecond(underageServiceTimeObj.optString("end_time", ""));
                if (startTime > 0 && endTime > 0) {
                    underageStartTimeSec = startTime;
                    underageEndTimeSec = endTime;
                }
            }
            // The server sends yuan, which is multiplied into hundredths: 50 becomes 5000. Without
            // it, the default is chosen by age, and adults and under-8 players keep the previous
            // value, which starts at -1.
            int limitSingle = object.optInt("max_amount_single", -1);
            if (limitSingle != -1) {
                maxSingleAmount = limitSingle * 100;
            } else {
                if (mAge >= 8 && mAge < 16) {
                    maxSingleAmount = child8_16Money_single;
                } else if (mAge >= 16 && mAge < 18) {
                    maxSingleAmount = child16_18Money_single;
                }
            }

            //计算时长逻辑
            if (isVerify) {
                //已成年或者未成年
                int dayType = object.optInt("day_type", 1);
                //dayType = 2 时按节假日时长限制
                boolean allowGame = dayType != 2;
                // On a holiday (day_type 2) the list gets one record with period childDay; the
                // server's minutes are used when above 0, otherwise holidayTime, so the default is
                // 180 * 60 = 10800 seconds.
                int holidayLimitMinute = object.optInt("holiday_limit_minute", -1);
                if (!allowGame) {
                    //节假日
                    gameTimeLimitList = new ArrayList<LimitRecord>();
                    if (holidayLimitMinute > 0) {
                        LimitCalculator.setHolidayLimit(holidayLimitMinute * 60);
                        LimitRecord record = new LimitRecord();
                        record.periodDay = childDay;
                        record.limit = holidayLimitMinute * 60;
                        gameTimeLimitList.add(record);
                    } else {
                        LimitCalculator.setHolidayLimit(holidayTime * 60);
                        LimitRecord record = new LimitRecord();
                        record.periodDay = childDay;
                        record.limit = holidayTime * 60;
                        gameTimeLimitList.add(record);
                    }
                } else {
                    //非节假日
                    LimitCalculator.clearLimits();
                    JSONArray limitArray = object.optJSONArray("total_minute_limit_array");
                    gameTimeLimitList = new ArrayList<LimitRecord>();
                    if (limitArray != null && limitArray.length() > 0) {
                        Log.d(TAG, "---已实名后台有配置走了后台未成年配置 ---");
                        for (int i = 0; i < limitArray.length(); i++) {
                            JSONObject limitItem = limitArray.getJSONObject(i);
                            int periodDay = limitItem.optInt("stat_period_day", -1);
                            int totalLimit = limitItem.optInt("total_minute_limit", -1);
                            // Items with a missing or negative field (optInt gives -1) are
                            // skipped. For example {stat_period_day:1, total_minute_limit:90}
                            // becomes a record (1, 5400).
                            if (periodDay >= 0 && totalLimit >= 0) {
                                LimitRecord record = new LimitRecord();
                                record.periodDay = periodDay;
                                record.limit = totalLimit * 60;
                                gameTimeLimitList.add(record);
                            }
                        }
                    } else {
                        // Without server limits, minors get childTime over childDay, 90 * 60 =
                        // 5400 seconds per day, while adults get an empty list, which still counts
                        // as parsed.
                        if (mAge < 18) {
                            Log.d(TAG, "---已实名后台没配置走了本地未成年默认值--- ");
                            LimitRecord record = new LimitRecord();
                            record.periodDay = childDay;
                            record.limit = childTime * 60;
                            gameTimeLimitList.add(record);
                        }

                    }

                }
            } else {
                //游客
                JSONArray limitArray = object.optJSONArray("total_minute_limit_array");
                // Visitors use the same item rules as verified players, but their default is
                // visitorTime over day: 3600 seconds across 15 days.
                gameTimeLimitList = new ArrayList<LimitRecord>();
                if (limitArray != null && limitArray.length() > 0) {
                    Log.d(TAG, "---未实名后台有配置走了后台配置游客默认值--- ");
                    for (int i = 0; i < limitArray.length(); i++) {
                        JSONObject limitItem = limitArray.getJSONObject(i);
                        int periodDay = limitItem.optInt("stat_period_day", -1);
                        int totalLimit = limitItem.optInt("total_minute_limit", -1);
                        if (periodDay >= 0 && totalLimit >= 0) {
                            LimitRecord record = new LimitRecord();
                            record.periodDay = periodDay;
                            record.limit = totalLimit * 60;
                            gameTimeLimitList.add(record);
                        }
                    }
                } else {
                    Log.d(TAG, "---未实名后台没配置走了本地游客默认值--- ");
                    LimitRecord record = new LimitRecord();
                    record.periodDay = day;
                    record.limit = visitorTime * 60;
                    gameTimeLimitList.add(record);
                }

            }

            //充值金额限制
            JSONArray limitMoneyArray = object.optJSONArray("total_amount_limit_array");
            // Charge limits arrive in yuan and are stored in hundredths: 200 becomes 20000.
            // Without server data only ages 8 to 18 get a default record; every other age gets an
            // empty list.
            gameChargeLimitList = new ArrayList<LimitRecord>();
            if (limitMoneyArray != null && limitMoneyArray.length() > 0) {
                Log.d(TAG, "---已实名未成年人走了后台配置充值限制--- ");
                for (int i = 0; i < limitMoneyArray.length(); i++) {
                    JSONObject limitItem = limitMoneyArray.getJSONObject(i);
                    int periodDay = limitItem.optInt("stat_period_day", -1);
                    int totalLimit = limitItem.optInt("total_amount_limit", -1);
                    if (periodDay >= 0 && totalLimit >= 0) {
                        LimitRecord record = new LimitRecord();
                        record.periodDay = periodDay;
                        record.limit = totalLimit * 100;
                        gameChargeLimitList.add(record);
                    }
                }
            } else {
                Log.d(TAG, "---未实名或者已实名未成年人走了本地默认充值限制--- ");
                if (mAge >= 8 && mAge < 16) {
                    LimitRecord record = new LimitRecord();
                    record.periodDay = child_month;
                    record.limit = child8_16Money_month;
                    gameChargeLimitList.add(record);
                } else if (mAge >= 16 && mAge < 18) {
                    LimitRecord record = new LimitRecord();
                    record.periodDay = child_month;
                    record.limit = child16_18Money_month;
                    gameChargeLimitList.add(record);
                }
            }

            // isFirstLoad is never reset, so the loader listener hears only the first successful
            // parse for the life of the instance.
            if (loaderIsVerifyListener != null && !isFirstLoad) {
                isFirstLoad = true;
                loaderIsVerifyListener.onLoaderSuccess(openState, isVerify);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Also runs after a JSONException. Any list that was not reassigned before the exception
        // keeps its previous contents and is saved again.
        LimitCalculator.reset();
        LimitStorage.saveGameTimeLimit(gameTimeLimitList, mOpenId);
        LimitStorage.saveChargeLimit(gameChargeLimitList, mOpenId);

    }

    /**
     * Accepts exactly three colon-separated numbers: "08:00:00" gives 28800. "08:00" or a
     * non-numeric part gives -1, which the caller rejects.
     */
    private int parseHourMinuteToSecond(String time) {
        try {
            String[] times = time.split(":");
            if (times.length == 3) {
                int hour = Integer.parseInt(times[0]);
                int min = Integer.parseInt(times[1]);
                int sec = Integer.parseInt(times[2]);
                return hour * 3600 + min * 60 + sec;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public ChannelVerifyInterface getChannelVerifyInterface() {
        return channelVerifyInterface;
    }

    public void setChannelVerifyInterface(ChannelVerifyInterface channelVerifyInterface) {
        this.channelVerifyInterface = channelVerifyInterface;
    }

    /**
     * Implemented by the host app when channel verification is active; showVerifyView and
     * startVerifyIDCardView only log when it is missing.
     */
    public interface ChannelVerifyInterface {
        void channelVerify();
    }

    /**
     * 保存是否实名信息
     */
    public void saveVeriftStateAndAge(final int age) {
        // Stores an age verified by a third party straight away, so local checks treat the player
        // as verified before the server replies. It then reports the age, and on success builds a
        // result with verification forced open and the player marked verified, applies it through
        // parseUsercenterJson and forwards it to the channel callback.
        Log.d(TAG, "saveVeriftStateAndAge: " + age);
        if (age >= 18) {
            //成年人
            setData(false, true);
        } else {
            //未成年人
            setData(false, false);
        }
        SharedPreferences.Editor editor = getSP().edit();
        editor.putInt("age", age);
        editor.putBoolean("verify", true);
        editor.apply();

        Initialization.thirdVerificationInfo(age);

        // Registered after thirdVerificationInfo is called, so it relies on the reply arriving
        // asynchronously. The age in the result is the one passed in, not a value from the server.
        Initialization.setThirdVerificationResultListener(new ThirdVerificationResultListener() {
            @Override
            public void onSuccess(String jsonvalue) {
                Log.d(TAG, "setThirdVerificationResultListener: ");
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.putOpt("age", age);
                    sendEventId(190, jsonObject.toString());
                    JSONObject object = new JSONObject(jsonvalue);
                    object.put("verification_open", true);
                    object.put("verified", true);
                    object.put("age", age);
                    //解析实名逻辑
                    parseUsercenterJson(object.toString());
                    if (mChannnelVerificationCallBack != null) {
                        mChannnelVerificationCallBack.onSuccess(object.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String s, int i) {
                Log.d(TAG, "setThirdVerificationResultListener--onFail: " + s + "--code:" + i);
                if (mChannnelVerificationCallBack != null) {
                    mChannnelVerificationCallBack.onFail(s, i);
                }
            }
        });

    }

    /**
     * 清理是否实名信息
     */
    public void cleanVeriftStateAndAge() {
        // Returns local state to visitor. The age is stored as 0, which the checks read as a
        // minor, while the verify flag false keeps the player on the unverified branch.
        Log.d(TAG, "cleanVeriftStateAndAge: ");
        setData(true, false);
        SharedPreferences.Editor editor = getSP().edit();
        editor.putInt("age", 0);
        editor.putBoolean("verify", false);
        editor.apply();
    }

    public void showAgainTipsActivity() {
        // Shows again whichever dialog was open last, judged by LimitDialog.title: the login tip
        // is replaced by the visitor-time-ended dialog, and the charge dialog becomes a
        // setLimitMoney(1003, 0) notification.
        if (LimitDialog.title.equals(tips_login)) {
            startActivity(-1, -1, tips_button_cancle, tips_name, tips_login, tips_login_content, true, tips_name);
        } else if (LimitDialog.title.equals(tips_charge_title)) {
            setLimitMoney(1003, 0);
        }
    }

    public synchronized void onResume() {
        // A new slice starts now, so time spent paused is never counted.
        startTime = System.currentTimeMillis();
        setShouldCountTime(true);
    }

    public synchronized void onPause() {
        // Only the first pause after counting started closes a slice, with reason 1. Nothing is
        // recorded when verification is closed, or when limits are closed and the player is
        // verified.
        if (shouldCountTime) {
            setShouldCountTime(false);
            if (isVerificationOpen()) {
                boolean verify = getSP().getBoolean("verify", false);
                if (isVerificationOpen() && !isLimitOpen() && verify) {
                    return;
                }
                onGameTimeEnd(1);
            }

        }
    }

    /**
     * Host-side override of the two switches. The next parsed server result overwrites any switch
     * it contains.
     */
    public void setIsVerificationOpen(boolean isVerificationOpen, boolean isLimitOpen) {
        getSP().edit().putBoolean("verificationOpen", isVerificationOpen)
                .putBoolean("limitOpen", isLimitOpen).apply();
    }

    /**
     * Defaults to false, so until a result or an override is stored, every check behaves as if
     * verification were closed and allows everything.
     */
    private boolean isVerificationOpen() {
        return getSP().getBoolean("verificationOpen", false);
    }

    private boolean isLimitOpen() {
        return getSP().getBoolean("limitOpen", false);
    }

    private boolean isVerify() {
        return getSP().getBoolean("verify", false);
    }

    private boolean isGotoChannelVerify() {
        boolean gotoChannelVerify = getInstance().getSP().getBoolean("isChannelVerfy", false);
        Log.e(TAG, "是否走渠道实名 " + gotoChannelVerify);
        return gotoChannelVerify;
    }

    /**
     * Always sends the prompt event first, then opens host channel verification or the built-in
     * screen, depending on the flag stored by init.
     */
    private void showVerifyView() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("reason", 0);
            sendEventId(189, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (isGotoChannelVerify()) {
            ChannelVerifyInterface channelVerifyInterface = getInstance().getChannelVerifyInterface();
            if (channelVerifyInterface != null) {
                channelVerifyInterface.channelVerify();
            } else {
                Log.e(TAG, "请设置回调 showVerifyView setChannelVerifyInterface");
            }
        } else {
            getInstance().showBradedexIDCardView();
        }
    }

    /**
     * Handles the result of the built-in verification screen. The result is forced to verification
     * open and verified, applied through parseUsercenterJson and forwarded to the host callback. A
     * follow-up dialog then offers binding or confirms success.
     */
    private VerificationResultListener verificationResultListener = new VerificationResultListener() {
        @Override
        public void onSuccess(String jsonvalue) {
            try {
                JSONObject object = new JSONObject(jsonvalue);
                JSONObject jsonObject = new JSONObject();
                // The age default of 7 is used only in this event payload; the parsed result keeps
                // whatever age the JSON holds.
                jsonObject.putOpt("age", object.optInt("age", 7));
                sendEventId(190, jsonObject.toString());
                object.put("verification_open", true);
                object.put("verified", true);
                //解析实名逻辑
                parseUsercenterJson(object.toString());
                if (mVerificationResultCallBack != null) {
                    mVerificationResultCallBack.onSuccess(object.toString());
                }
                ConfigManager.init();
                String single = ConfigManager.getValue("single");
                ConfigManager.init();
                String logo = ConfigManager.getValue("hide_logo");
                // The binding prompt appears only for account type 1 when the config value single
                // is "2" and hide_logo is not "1"; every other case gets the success dialog.
                if (accountType == 1 && single.equals("2") && !"1".equals(logo)) {
                    startActivity(-1, -1, tips_button_cancle, tips_button_bind, tips_bind_phone_title, tips_bind_phone, false, tips_name);
                } else {
                    startActivity(-1, -1, tips_button_cancle, tips_name, tips_name, tips_content_success, true, tips_button_entergame);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFail(final String s, int errcode) {
            Log.d(TAG, "验证失败:  " + s + "  " + errcode);
            // A failed verification sets the player back to visitor in memory and shows the
            // interrupted dialog again, choosing it by the last dialog title, as
            // showAgainTipsActivity does.
            setData(true, false);
            if (LimitDialog.title.equals(tips_login)) {
                startActivity(-1, -1, tips_button_cancle, tips_name, tips_login, tips_login_content, true, tips_name);
            } else if (LimitDialog.title.equals(tips_charge_title)) {
                setLimitMoney(1003, 0);
            }
            if (mVerificationResultCallBack != null) {
                mVerificationResultCallBack.onFail(s, errcode);
            }
        }
    };
    private IsVerificationResultListener isVerificationResultListener = new IsVerificationResultListener() {
        @Override
        public void onSuccess(String jsonvalue) {
            // Answer to checkIsVerify; failures are only logged, so the previously stored state
            // stays in force.
            parseUsercenterJson(jsonvalue);
        }

        @Override
        public void onFail(String msg, int errcode) {
            Log.d(TAG, "onFail: " + msg + " " + errcode);
        }
    };

    public void setLoaderListener(LoaderIsVerifyListener loaderIsVerifyListener) {
        this.loaderIsVerifyListener = loaderIsVerifyListener;
    }

    public void setLimitMoneyListener(LimitMoneyListener limitMoneyListener) {
        this.limitMoneyListener = limitMoneyListener;
    }

    /**
     * Sends the host a JSON object with code and canChargeMoney, always with -1 as the first
     * argument; nothing is sent when no listener is set.
     */
    public void setLimitMoney(int code, int money) {
        Log.d(TAG, "setLimitMoney");
        if (limitMoneyListener != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.putOpt("code", code);
                jsonObject.putOpt("canChargeMoney", money);
                limitMoneyListener.limitMoney(-1, jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Guards the single call to loaderIsVerifyListener in parseUsercenterJson.
     */
    private boolean isFirstLoad = false;

    public void setShouldCountTime(boolean shouldCountTime) {
        this.shouldCountTime = shouldCountTime;
    }

    public void onLogout() {
        // Without an account id, isShowIDCardView returns false and updateTodayGameTime records
        // nothing until checkIsVerify sets a new id.
        mOpenId = null;
    }

    //自定义埋点上报
    private void sendEventId(int eventId) {
        // Events go to the Initialization SDK; the payload overload below adds a JSON string.
        Log.e(TAG, "sendEventId:" + eventId);
        Initialization.customizeEvent(eventId);
    }

    //自定义埋点上报
    private void sendEventId(int eventId, String json) {
        Log.e(TAG, "sendEventId:" + eventId);
        Initialization.customizeEvent(eventId, json);

    }

    public void setVerificationResultCallBack(VerificationResultCallBack callBack) {
        this.mVerificationResultCallBack = callBack;
    }

    public void setChannnelVerificationCallBack(ChannnelVerificationCallBack channnelVerificationCallback) {
        this.mChannnelVerificationCallBack = channnelVerificationCallback;
    }

    public void getVerificationInfo(final IsVerificationCallBack callBack) {
        // Passes the raw server answer straight to the caller without parsing it, so local flags
        // and limits are not changed by this call.
        Initialization.getVerificationInfo(new IsVerificationResultListener() {
            @Override
            public void onSuccess(String jsonvalue) {
                Log.d(TAG, "LimitUtils--getVerificationInfo:");
                callBack.onSuccess(jsonvalue);

            }

            @Override
            public void onFail(String msg, int errcode) {
                Log.d(TAG, "LimitUtils--getVerificationInfo--onFail:" + msg + "--code:" + errcode);
                callBack.onFail(msg, errcode);

            }
        });

    }

    public void startUserCenter() {
        Log.d(TAG, "LimitUtils--startUserCenter-");
        // Delegates directly to the Initialization SDK's user center.
        Initialization.startUserCenter();
    }

    public void setRemainingTimeCallback(RemainingTimeCallback callback) {
        // Passed on to LimitCalculator with every recorded slice.
        mRemainingTimeCallback = callback;
    }

    /**
     * Shows the remaining-minutes notice when verification is open. Unverified players get the
     * visitor text with a verification button; verified players get the daily text with a confirm
     * button. A fixed character range of each text, around the inserted minutes, is colored red.
     */
    public void showRemainTimeView(int remainTime) {
        if (isVerificationOpen()) {
            if (isVerificationOpen() && !isLimitOpen() && !isVerify()) {
                String content = String.format(tips_remain_time_visitor, remainTime);
                SpannableString contentSp = new SpannableString(content);
                contentSp.setSpan(new ForegroundColorSpan(Color.RED), 8, 16, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                startActivity(-1, -1, tips_botton_wait, tips_name, tips_bind_phone_title, contentSp, false, tips_name);
            } else if (isVerify()) {
                String content = String.format(tips_remain_time_verify, remainTime);
                SpannableString contentSp = new SpannableString(content);
                contentSp.setSpan(new ForegroundColorSpan(Color.RED), 6, 14, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                startActivity(-1, -1, tips_botton_wait, tips_name, tips_bind_phone_title, contentSp, true, tips_button_confrim);
            } else {
                String content = String.format(tips_remain_time_visitor, remainTime);
                SpannableString contentSp = new SpannableString(content);
                contentSp.setSpan(new ForegroundColorSpan(Color.RED), 8, 16, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                startActivity(-1, -1, tips_botton_wait, tips_name, tips_bind_phone_title, contentSp, false, tips_name);
            }
        }
    }

    public void startVerifyIDCardView() {
        // Entry point for the host to open verification on demand. Unlike showVerifyView, it sends
        // no event, and it does nothing while verification is closed.
        if (isVerificationOpen()) {
            if (isGotoChannelVerify()) {
                ChannelVerifyInterface channelVerifyInterface = getInstance().getChannelVerifyInterface();
                if (channelVerifyInterface != null) {
                    channelVerifyInterface.channelVerify();
                } else {
                    Log.e("LIBADS_LimitUtils", "请设置回调 setChannelVerifyInterface");
                }
                return;
            }
            getInstance().showBradedexIDCardView();
        }
    }
}
