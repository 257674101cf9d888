package com.track.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the track SDK that the app loads from its plug-in, and for the sign-in, user
 * centre and billing services behind it. It signs in with a device account, keeps each account's
 * real-name state on the device, answers the A/B group and verification state, verifies a name and
 * an 18-digit ID number on a plain screen, and answers every purchase as unpaid unless a test sets
 * it to paid. Answers go to the host's handler: what = kind, arg1 = 0 or an error code, obj = JSON.
 */
public class TrackSDK {
    private static final int MSG_LOGIN = 1;
    private static final int MSG_LOGOUT = 2;
    private static final int MSG_AB_TEST = 3;
    private static final int MSG_PAY = 4;
    private static final int MSG_IS_REAL_NAME = 5;
    private static final int MSG_VERIFICATION_INFO = 6;
    private static final int MSG_VERIFY_RESULT = 7;

    public static TrackSDK sInstance;
    private static boolean sPaid;
    private static String sPolicy = "{\"verification_open\":true,\"limit_open\":true}";

    private final Context mContext;
    private final Handler mHost;
    private Activity mActivity;
    private String mOpenId;

    private TrackSDK(Context context, Handler host) {
        mContext = context.getApplicationContext();
        mHost = host;
    }

    public static void init(Context context, Handler host) {
        System.out.println("[track] plug-in SDK init");
        sInstance = new TrackSDK(context, host);
    }

    /**
     * Billing answers unpaid; only a test's own call sets it to paid.
     */
    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    /**
     * The user centre's anti-addiction settings, as JSON fields added to every verification state.
     */
    public static void setPolicy(String json) {
        sPolicy = json;
    }

    private void answer(int what, int code, String text) {
        mHost.sendMessage(Message.obtain(mHost, what, code, 0, text));
    }

    private SharedPreferences store() {
        return mContext.getSharedPreferences("track_sdk_accounts", Context.MODE_PRIVATE);
    }

    public void onActivityCreate(Activity activity) {
        mActivity = activity;
    }

    public void onActivityResume() {
        System.out.println("[track] onActivityResume");
    }

    public void onActivityPause() {
        System.out.println("[track] onActivityPause");
    }

    public void onActivityStop() {
        System.out.println("[track] onActivityStop");
    }

    public void onActivityRestart() {
        System.out.println("[track] onActivityRestart");
    }

    public void onActivityDestroy() {
        System.out.println("[track] onActivityDestroy");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("[track] onActivityResult " + requestCode + " " + resultCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        System.out.println("[track] onRequestPermissionsResult " + requestCode);
    }

    /**
     * Signs in with this device's account, made on its first sign-in. It needs the network.
     */
    public static void showLogin(Activity activity) {
        TrackSDK sdk = sInstance;
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() == null || !cm.getActiveNetworkInfo().isConnected()) {
            sdk.answer(MSG_LOGIN, 1, "{\"code\":1,\"message\":\"network unavailable\"}");
            return;
        }
        SharedPreferences store = sdk.store();
        String openId = store.getString("device_account", null);
        boolean isNew = openId == null;
        if (isNew) {
            openId = "dev-" + UUID.randomUUID().toString().substring(0, 8);
            store.edit().putString("device_account", openId).apply();
        }
        sdk.mOpenId = openId;
        try {
            JSONObject result = new JSONObject().put("open_id", openId)
                    .put("access_token", UUID.randomUUID().toString())
                    .put("account_type", 1).put("is_new", isNew);
            sdk.answer(MSG_LOGIN, 0, result.toString());
        } catch (JSONException e) {
            sdk.answer(MSG_LOGIN, 1, "{\"code\":1,\"message\":\"" + e.getMessage() + "\"}");
        }
    }

    public void logout() {
        mOpenId = null;
        answer(MSG_LOGOUT, 0, "");
    }

    public void getABTestVersion() {
        String group = mOpenId != null && (mOpenId.hashCode() & 1) == 0 ? "A" : "B";
        answer(MSG_AB_TEST, 0, "{\"group\":\"" + group + "\"}");
    }

    public void customizeEvent(LinkedList<Object> event) {
        System.out.println("[track] customizeEvent " + event);
    }

    public static String getPhoneMessages() {
        try {
            return new JSONObject().put("model", Build.MODEL).put("brand", Build.BRAND)
                    .put("os_version", Build.VERSION.RELEASE).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    private String state() {
        try {
            JSONObject state = new JSONObject(sPolicy);
            state.put("code", 0);
            state.put("verified", store().getBoolean(mOpenId + ".verified", false));
            state.put("age", store().getInt(mOpenId + ".age", 0));
            return state.toString();
        } catch (JSONException e) {
            return "{\"code\":1}";
        }
    }

    public void isRealNameVerification() {
        answer(MSG_IS_REAL_NAME, 0, state());
    }

    public void getVerificationInfo() {
        answer(MSG_VERIFICATION_INFO, 0, state());
    }

    /**
     * A plain screen with a name and an ID number field; the answer carries the age taken from the
     * ID's birth date.
     */
    public void startVerifyActivity() {
        final Dialog dialog = new Dialog(mActivity);
        dialog.setTitle("实名认证");
        LinearLayout layout = new LinearLayout(mActivity);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText name = new EditText(mActivity);
        name.setHint("姓名");
        final EditText idNumber = new EditText(mActivity);
        idNumber.setHint("身份证号");
        Button submit = new Button(mActivity);
        submit.setText("提交");
        layout.addView(name);
        layout.addView(idNumber);
        layout.addView(submit);
        dialog.setContentView(layout);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                int age = ageOf(idNumber.getText().toString().trim());
                if (name.getText().toString().trim().isEmpty() || age < 0) {
                    answer(MSG_VERIFY_RESULT, 1001, "姓名或身份证号不正确");
                    return;
                }
                store().edit().putBoolean(mOpenId + ".verified", true).putInt(mOpenId + ".age", age).apply();
                answer(MSG_VERIFY_RESULT, 0, state());
            }
        });
        dialog.show();
    }

    /**
     * The age in whole years from the birth date at digits 7-14, or -1 for a malformed number.
     */
    private static int ageOf(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) {
            return -1;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        Date birth;
        try {
            birth = format.parse(id.substring(6, 14));
        } catch (ParseException e) {
            return -1;
        }
        Calendar born = Calendar.getInstance();
        born.setTime(birth);
        Calendar now = Calendar.getInstance();
        if (born.after(now)) {
            return -1;
        }
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH) || now.get(Calendar.MONTH) == born.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        return age;
    }

    public void launchPurchase(String order, String productId, String productName, int price, String currency,
                               int count, String pcustom, String pextra, String payExtra, int buyBand, int retry,
                               int barrierPrice, String productYuan) {
        System.out.println("[track] launchPurchase " + order + " " + productId + " " + price + " " + currency);
        try {
            JSONObject result = new JSONObject().put("order", order).put("product_id", productId).put("amount", price);
            if (sPaid) {
                answer(MSG_PAY, 0, result.put("code", 0).toString());
            } else {
                answer(MSG_PAY, 2, result.put("code", 2).put("message", "unpaid").toString());
            }
        } catch (JSONException e) {
            answer(MSG_PAY, 2, "{\"code\":2}");
        }
    }
}
