/*
 * Runs the game in a full-screen activity with no title bar. On create it sets up SDKManager and
 * shows the splash, then sets the window flags and passes the activity to SDKManager. It forwards
 * pause, resume, stop, restart, destroy, activity-result and permission callbacks to the static
 * SDKManager. Immersive system-UI flags are applied again each time the window gains focus.
 */
package game;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class GameActivity extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // SDKManager is set up before the splash and before onActivityCreate, so the SDK already
        // exists when the activity is handed to it at the end of this method.
        InitSDK();
        ShowSplash();
        // Window features must be requested before any content is set on this window, so these
        // calls have to stay ahead of any setContentView.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        SDKManager.onActivityCreate(this,savedInstanceState);
    }

    /**
     * 显示启动画面
     */
    protected void ShowSplash(){
        JSBridge.showSplash(this);
    }

    protected  void InitSDK(){
        SDKManager.InitSDK(this,null);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Called on every focus change, so the navigation and status bars are hidden again
        // whenever the window regains focus.
        NavigationBarStatusBar(this,hasFocus);
    }

    public static void NavigationBarStatusBar(Activity activity, boolean hasFocus) {
        // Acts only on focus gain and on API 19 or later; on focus loss or older devices the flags
        // are left unchanged. Sticky immersive mode lets a swipe show the bars for a moment before
        // they hide again.
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().getDecorView()
                    .setSystemUiVisibility(  View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            |View.SYSTEM_UI_FLAG_FULLSCREEN
                            |View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        SDKManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();

        SDKManager.onActivityPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        SDKManager.onActivityResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        SDKManager.onActivityDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        SDKManager.onActivityRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        SDKManager.onActivityStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        SDKManager.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
