package game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

/**
 * SDK相应的接口
 *
 */

public interface SDKInterface {
    /**
     * 用于返回客户端需要的数据
     */
    JSONObject GetValues();

    /**
     * onCreate
     */
    void onActivityCreate(Activity activity, Bundle savedInstanceState);

    /**
     * onActivityResult
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * onPause事件
     */
    void onActivityPause();

    /**
     * onResume事件
     */
    void onActivityResume();

    /**
     * onDestroy事件
     */
    void onActivityDestroy();

    /**
     * onRestart事件
     */
    void onActivityRestart();

    /**
     * onStop事件
     */
    void onActivityStop();

    /**
     * onRequestPermissionsResult
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * 用于Init
     */
    void Init(Context context);

    /**
     * 用于InitAd
     */
    void InitAd();

    /**
     * 登录
     */
    void Login();

    /**
     * 登出
     */
    void Logout();

    /**
     * 支付
     */
    void Pay(JSONObject payInfo);

    /**
     * 日志上报
     */
    void Report(JSONObject data);

}
