/*
 * Bridges the host app to a tracking SDK that lives inside a plugin, and reaches that SDK only
 * through reflection. getObject fetches the plugin from PluginManager and loads the SDK's main
 * class and its GA class through the plugin's class loader. It then runs the SDK's static init
 * with the context and Initialization.mainHandler, and caches the class and the instance read from
 * its static sInstance field in static fields. The other public methods are wrappers that check
 * those cached fields, forward their arguments to an SDK method, and log any failure instead of
 * rethrowing it. Calls made before getObject succeeds do nothing, except a few that set a flag on
 * Initialization, and setDebuggable, which needs only the class loader.
 */
package com.quanorix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.Log;

import com.quanorix.utils.ReflectHelper;
import com.quanorix.utils.TrackConstants;
import com.quanorix.internal.LoadedPlugin;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Method;
import java.util.LinkedList;

/**
 * Holds only static state, so every caller in the process shares the loaded SDK handles; no method
 * here resets them to null once they are set.
 */
public class LoadClass {


    /**
     * Assigned from the plugin on each getObject call right after the plugin lookup, even when
     * later steps in getObject throw; setDebuggable uses it as its only readiness check.
     */
    private static DexClassLoader dexClassLoader = null;
    /**
     * SDK main class. getObject assigns it as its last step, so it stays null if any earlier step
     * throws, and most wrappers test it as their gate.
     */
    private static Class mTrackClass;
    /**
     * Second SDK class, used only by onPageStart and onPageEnd, which call it statically. It is
     * cached as soon as it loads, so it can be non-null while mTrackClass is still null after a
     * failed getObject.
     */
    private static Class mTrackGAClass;
    /**
     * Instance read from the SDK class's static sInstance field, passed as the target for
     * instance-style calls. While it is null, each getObject call runs the SDK init again.
     */
    private static Object mTrackObject;


    /**
     * Must run before the wrappers do anything. Unlike them, it throws every failure to the caller
     * instead of logging it. Repeated calls reuse the cached classes and skip init once an
     * instance is held.
     */
    public static void getObject(Context context) throws Exception {
        PluginManager pluginManager = PluginManager.getInstance(context);
        LoadedPlugin plugin = pluginManager.getPlugin(TrackConstants.PLUGIN_NAME);
        // A missing plugin stops here before dexClassLoader or any cache is touched, so every
        // wrapper stays inert and setDebuggable does nothing.
        if (plugin == null) {
            throw new Exception("load plugin fail for:" + TrackConstants.PLUGIN_NAME);
        }
        // The cast assumes the plugin's loader is a DexClassLoader; any other loader type raises
        // ClassCastException out of this method.
        dexClassLoader = (DexClassLoader) plugin.getClassLoader();

        // Classes of the track SDK are loaded through the plugin's class loader
        Class<?> aClass = Class.forName(TrackConstants.CLASS_LOADER_CLASS_NAME);
        // The loadClass method is looked up on the named class and later invoked with
        // dexClassLoader as its receiver, so each class name below is resolved by the plugin's
        // loader, not by the host's loader.
        Method loadClass = aClass.getMethod(TrackConstants.LOAD_CLASS_METHOD_NAME, String.class);
        loadClass.setAccessible(true);
        Class trackClass;
        // A local is used so that mTrackClass is published only after init below succeeds; on a
        // later call after success, the cached class is reused and no new load happens.
        if(mTrackClass == null) {
            trackClass = (Class<?>) loadClass.invoke(dexClassLoader, TrackConstants.TRACK_CLASS_NAME);
        } else {
            trackClass = mTrackClass;
        }
        // The GA class is cached at once, whether or not the init step below works.
        if(mTrackGAClass == null) {
            mTrackGAClass = (Class<?>) loadClass.invoke(dexClassLoader, TrackConstants.TRACK_GA_CLASS_NAME);
        }
        // Init runs only while no instance is held. Example: the first call runs init and reads
        // sInstance; a second call with mTrackObject set skips straight to the final assignment.
        if(mTrackObject == null) {
            // Static call with a null target, given the context and the handler held in
            // Initialization.mainHandler; an exception here leaves mTrackClass null, so the
            // wrappers stay inert.
            ReflectHelper.invoke(trackClass, null, TrackConstants.TRACK_INIT_METHOD_NAME, new Class[] { Context.class, Handler.class }, new Object[] { context, Initialization.mainHandler });
            // If init left sInstance null, mTrackObject stays null; mTrackClass is still set
            // below, and init repeats on the next getObject call.
            mTrackObject = ReflectHelper.getField(trackClass, null, "sInstance");
        }
        mTrackClass = trackClass;
    }

    /**
     * Gated on dexClassLoader rather than mTrackClass, so it works once getObject is past the
     * plugin lookup, even if SDK init failed afterwards.
     */
    public static void setDebuggable(boolean enable) {
        if (dexClassLoader != null) {
            try {
                // The reflective lookup of loadClass is repeated on every call; nothing from
                // getObject's lookup is kept for reuse.
                Class<?> aClass = Class.forName(TrackConstants.CLASS_LOADER_CLASS_NAME);
                Method loadClass = aClass.getMethod(TrackConstants.LOAD_CLASS_METHOD_NAME, String.class);
                loadClass.setAccessible(true);
                // The log utility class is resolved through the plugin loader by its full name on
                // each call.
                Class<?> logUtilsClass = (Class<?>) loadClass.invoke(dexClassLoader, "com.track.sdk.utils.LogUtils");
                // getDeclaredMethod finds only a method declared on that class itself, not an
                // inherited one; the null receiver on the next line expects a static method.
                Method setDebuggableMethod = logUtilsClass.getDeclaredMethod("setDebuggable", boolean.class);
                setDebuggableMethod.invoke(null, enable);
            } catch (Exception e) {
                e.printStackTrace();
                // Only the cause is written to the log; printStackTrace above sends the full trace
                // to standard error.
                Log.i("LogUtils", "error : " + e.getCause());
            }

        }
    }

    /**
     * Until getObject has set mTrackClass, the only effect is setting
     * Initialization.isShowPermissions, and the activity is not kept. After that, the SDK method
     * is called statically with a null target.
     */
    public static void showPermissions(Activity activity) {
        if(mTrackClass == null) {
            Initialization.isShowPermissions = true;
        } else {
            try {
                ReflectHelper.invoke(mTrackClass, null, "requestPermissions", new Class[] { Activity.class }, new Object[] { activity});
            } catch (Exception e) {
                Log.i("LogUtils", "requestPermissions error : " + e.getCause());
                e.printStackTrace();
            }
        }
    }

    /**
     * Before loading, only Initialization.isSetFloatViewLocation is set; the location value itself
     * is not stored anywhere here.
     */
    public static void setFloatViewLocation(int location) {
        Log.i("LogUtils", "LoadClass--setFloatViewLocation");
        if(mTrackClass == null) {
            Initialization.isSetFloatViewLocation = true;
        } else {
            try {
                // Instance call on mTrackObject, the pattern most wrappers use; the int parameter
                // type selects the one-argument SDK overload.
                ReflectHelper.invoke(mTrackClass, mTrackObject, "setFloatViewLocation", new Class[] { int.class }, new Object[] { location});
            } catch (Exception e) {
                Log.i("LogUtils", "setFloatViewLocation error : " + e.getCause());
                e.printStackTrace();
            }
        }

    }

    /**
     * Uses its own flag, isSetFloatViewLocationXY, separate from the one-argument overload;
     * location, x and y are dropped if the class is not loaded yet. Once it is loaded, the
     * three-int signature picks the matching SDK overload.
     */
    public static void setFloatViewLocation(int location, int x, int y) {
        Log.i("LogUtils", "LoadClass--setFloatViewLocation");
        if(mTrackClass == null) {
            Initialization.isSetFloatViewLocationXY = true;
        } else {
            try {
                ReflectHelper.invoke(mTrackClass, mTrackObject, "setFloatViewLocation", new Class[] { int.class, int.class, int.class },new Object[] { location, x, y});
            } catch (Exception e) {
                Log.i("LogUtils", "setFloatViewLocation error : " + e.getCause());
                e.printStackTrace();
            }
        }

    }

    /**
     * Same deferral pattern through Initialization.isShowLogin; the SDK call is static, so it
     * needs only the class, not mTrackObject.
     */
    public static void showLogin(Activity activity){
        Log.d("LogUtils", "LoadClass-showLogin");
        if(mTrackClass == null) {
            Initialization.isShowLogin = true;
        } else {
            try {
                ReflectHelper.invoke(mTrackClass, null, "showLogin", new Class[] { Activity.class}, new Object[] { activity });
            } catch (Exception e) {
                Log.i("LogUtils", "showLogin1 error : " + e.getCause());
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing until getObject has succeeded, and sets no pending flag, unlike showLogin.
     */
    public static void logout() {

        if(mTrackClass != null) {
            try {
                ReflectHelper.invoke(mTrackClass, mTrackObject, "logout");
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("LogUtils", "logout error : " + e.getCause());
            }
        }

    }

    /**
     * An early call sets Initialization.isRunOnCreate without keeping the activity reference;
     * later calls pass the activity as the single argument.
     */
    public static void onActivityCreate(Activity activity){
        if(mTrackClass == null) {
            Initialization.isRunOnCreate = true;
        } else {
            try{
                ReflectHelper.invoke(mTrackClass, mTrackObject, "onActivityCreate",
                        new Class[]{ Activity.class}, new Object[]{activity});
            }catch (Exception e){
                Log.i("LogUtils", "onActivityCreate error : " + e.getCause());
                e.printStackTrace();
            }
        }
    }
    /**
     * An early call sets Initialization.isRunOnResume; restart, pause, stop and destroy below set
     * no such flag and are simply dropped before loading.
     */
    public static void onActivityResume()
    {
        if(mTrackClass == null) {
            Initialization.isRunOnResume = true;
        } else {
            try{
                ReflectHelper.invoke(mTrackClass, mTrackObject, "onActivityResume");
            }catch (Exception e){
                e.printStackTrace();
                Log.i("LogUtils", "onActivityResume error : " + e.getCause());
            }
        }
    }

    /**
     * Restart, pause, stop and destroy share one shape: a no-argument instance call on
     * mTrackObject, ignored until mTrackClass is set.
     */
    public static void onActivityRestart() {
        if(mTrackClass != null) {
            try{
                ReflectHelper.invoke(mTrackClass, mTrackObject, "onActivityRestart");
            }catch (Exception e){
                Log.i("LogUtils", "onActivityRestart error : " + e.getCause());
                e.printStackTrace();
            }
        }
    }

    public static void onActivityPause(){
        if(mTrackClass != null) {
            try{
                ReflectHelper.invoke(mTrackClass, mTrackObject, "onActivityPause");
            }catch (Exception e){
                Log.i("LogUtils", "onActivityPause error : " + e.getCause());
                e.printStackTrace();
            }
        }
    }

    public static void onActivityStop(){
        if(mTrackClass != null) {
            try{
                ReflectHelper.invoke(mTrackClass, mTrackObject, "onActivityStop");
            }catch (Exception e){
                Log.i("LogUtils", "onActivityStop error : " + e.getCause());
                e.printStackTrace();
            }
        }
    }

    public static void onActivityDestroy(){
        if(mTrackClass != null) {
            try{
                ReflectHelper.invoke(mTrackClass, mTrackObject, "onActivityDestroy");
            }catch (Exception e){
                Log.i("LogUtils", "onActivityDestroy error : " + e.getCause());
                e.printStackTrace();
            }
        }
    }

    /**
     * The Configuration is passed on as the single argument, typed Configuration.class for the
     * lookup.
     */
    public static void onConfigurationChanged(Configuration newConfig) {
        if(mTrackClass != null) {
            try {
                ReflectHelper.invoke(mTrackClass, mTrackObject, "onConfigurationChanged", new Class[] { Configuration.class },new Object[] { newConfig});
            } catch (Exception e) {
                Log.i("LogUtils", "onConfigurationChanged error : " + e.getCause());
                e.printStackTrace();
            }
        }

    }

    /**
     * The two ints are boxed in the value array but declared as int.class, which selects the SDK
     * method taking primitive ints and an Intent.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data){
        Log.d("LogUtils", "LoadClass--onActivityResult");
        if(mTrackClass != null) {
            try{
                ReflectHelper.invoke(mTrackClass, mTrackObject, "onActivityResult",
                        new Class[]{ int.class, int.class, Intent.class},
                        new Object[]{requestCode, resultCode, data});
            }catch (Exception e){
                Log.i("LogUtils", "onActivityResult error : " + e.getCause());
                e.printStackTrace();
            }
        }
    }
    /**
     * The Class array lists String[] and int[], so the SDK method with those array parameter types
     * is chosen, and the caller's arrays are passed on as they are.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        Log.d("LogUtils", "LoadClass--onActivityResult");
        if(mTrackClass != null) {
            try{
                ReflectHelper.invoke(mTrackClass, mTrackObject, "onRequestPermissionsResult",
                        new Class[]{ int.class,String[].class, int[].class},
                        new Object[]{ requestCode, permissions, grantResults });
            }catch (Exception e){
                Log.i("LogUtils", "onRequestPermissionsResult error : " + e.getCause());
                e.printStackTrace();
            }
        }
    }

    /**
     * Gated on mTrackGAClass, not mTrackClass. It passes the application context rather than the
     * activity; a null activity throws inside the try and is only logged.
     */
    public static void onPageStart(Activity activity, String pageName) {
        if(mTrackGAClass != null) {
            try {
                ReflectHelper.invoke(mTrackGAClass, null, "onPageStart", new Class[] { Context.class, String.class },
                        new Object[] { activity.getApplicationContext(), pageName });
            } catch (Exception e) {
                Log.i("LogUtils", "onPageStart error : " + e.getCause());
                e.printStackTrace();
            }
        }

    }

    /**
     * Static no-argument call on the GA class, with the same gate as onPageStart.
     */
    public static void onPageEnd() {
        if(mTrackGAClass != null) {
            try {
                ReflectHelper.invoke(mTrackGAClass, null, "onPageEnd");
            } catch (Exception e) {
                Log.i("LogUtils", "onPageEnd error : " + e.getCause());
                e.printStackTrace();
            }
        }
    }

    /**
     * The public name differs from the SDK method it invokes, accountAuthEnd.
     */
    public static void accountAuth() {
        if(mTrackClass != null) {
            try {
                ReflectHelper.invoke(mTrackClass, mTrackObject, "accountAuthEnd");
            } catch (Exception e){
                e.printStackTrace();
                Log.i("LogUtils", "accountAuthEnd error : " + e.getCause());
            }
        }
    }

    /**
     * Returns the empty string when the class is not loaded or the call fails. A result that is
     * not a String also leaves it empty, because the cast throws before str is reassigned.
     */
    public static String getPhoneNotchInfo() {
        String str = "";
        if(mTrackClass != null) {
            try {
                str = (String) ReflectHelper.invoke(mTrackClass, null, "getPhoneNotchInfo");
            } catch (Exception e) {
                Log.i("LogUtils", "getPhoneNotchInfo error : " + e.getCause());
                e.printStackTrace();
            }
        }
        return str;
    }

    /**
     * Same fallback as getPhoneNotchInfo: the empty string unless the static SDK call returns a
     * String.
     */
    public static String getPhoneMessages() {
        String str = "";
        if(mTrackClass != null) {
            try {
                str = (String) ReflectHelper.invoke(mTrackClass, null, "getPhoneMessages");
            } catch (Exception e) {
                Log.i("LogUtils", "getPhoneMessages error : " + e.getCause());
                e.printStackTrace();
            }
        }
        return str;
    }

    /**
     * urlRedirectType is forwarded untouched; how it is read is up to the SDK method.
     */
    public static void goToWeb(String url, int urlRedirectType) {
        Log.d("LogUtils", "LoadClass goToWeb");
        if(mTrackClass != null) {
            try {
                ReflectHelper.invoke(mTrackClass, mTrackObject, "goToWeb", new Class[] { String.class, int.class },
                        new Object[] { url, urlRedirectType });
            } catch (Exception e) {
                Log.i("LogUtils", "goToWeb error : " + e.getCause());
                e.printStackTrace();
            }
        }

    }

    /**
     * Same shape as goToWeb but invokes goToWebDialog, with the same two parameter types.
     */
    public static void goToWebDialog(String url, int urlRedirectType) {
        Log.d("LogUtils", "LoadClass goToWebDialog");
        if(mTrackClass != null) {
            try {
                ReflectHelper.invoke(mTrackClass, mTrackObject, "goToWebDialog", new Class[] { String.class, int.class },
                        new Object[] { url, urlRedirectType });
            } catch (Exception e) {
                Log.i("LogUtils", "goToWeb error : " + e.getCause());
                e.printStackTrace();
            }
        }
    }

    /**
     * Each event helper logs its name and hands a fixed integer code plus the caller's values to
     * onEvent. For example, roleLogin("u1", 5) sends code 113 with the list ["u1", 5].
     */
    public static void roleRegister(Object... args) {
        Log.i("LogUtils", "LoadClass roleRegister");
        onEvent(112, args);
    }

    public static void roleLogin(Object... args) {
        Log.i("LogUtils", "LoadClass roleLogin");
        onEvent(113, args);
    }

    public static void roleLogout(Object... args) {

    }

    /**
     * The code is fixed per method: payRequest sends 118, while paySuccess, payFail and payCancel
     * below send 115, 116 and 117.
     */
    public static void payRequest(Object... args) {
        Log.i("LogUtils", "LoadClass payRequest");
        onEvent(118, args);
    }

    public static void paySuccess(Object... args) {
        Log.i("LogUtils", "LoadClass paySuccess");
        onEvent(115, args);
    }

    public static void payFail(Object... args) {
        Log.i("LogUtils", "LoadClass payFail");
        onEvent(116, args);
    }

    public static void payCancel(Object... args) {
        Log.i("LogUtils", "LoadClass payCancel");
        onEvent(117, args);
    }

    /**
     * Sends code 123 with the caller's values; like every helper, it is dropped before getObject
     * succeeds.
     */
    public static void postCrashLog(Object... args) {
        Log.i("LogUtils", "LoadClass postCrashLog");
        onEvent(123, args);
    }

    // The first argument is the event type
    public static synchronized void alterCurrency(Object... args) {
        // Declared synchronized, unlike every other method here, so concurrent calls queue on the
        // class lock; onEvent itself takes no lock.
        Log.i("LogUtils", "LoadClass alterCurrency");
        // The list copy is used only to read the first element, which must be an Integer code. The
        // whole args array, code included, is then passed on. Example: alterCurrency(130, "gold",
        // 50) calls onEvent with code 130 and the list [130, "gold", 50].
        LinkedList list = new LinkedList();
        for (Object arg : args) {
            list.add(arg);
        }
        // With empty args, getFirst throws NoSuchElementException, and a non-Integer first element
        // throws ClassCastException; neither is caught here, so both reach the caller.
        onEvent((Integer) list.getFirst(), args);
    }

    /**
     * startStep through finishTask send the consecutive codes 134 to 138.
     */
    public static void startStep(Object... args) {
        Log.i("LogUtils", "LoadClass startStep");
        onEvent(134, args);
    }

    public static void finishStep(Object... args) {
        Log.i("LogUtils", "LoadClass finishStep");
        onEvent(135, args);
    }

    public static void startTask(Object... args) {
        Log.i("LogUtils", "LoadClass startTask");
        onEvent(136, args);
    }

    public static void processingTask(Object... args) {
        Log.i("LogUtils", "LoadClass processingTask");
        onEvent(137, args);
    }

    public static void finishTask(Object... args) {
        Log.i("LogUtils", "LoadClass finishTask");
        onEvent(138, args);
    }

    /**
     * operateFinal sends 144 and postErrorLog sends 141.
     */
    public static void operateFinal(Object... args) {
        Log.i("LogUtils", "LoadClass operateFinal");
        onEvent(144, args);
    }

    public static void postErrorLog(Object... args) {
        Log.i("LogUtils", "LoadClass postErrorLog");
        onEvent(141, args);
    }

    /**
     * Central sink for every coded event. The values are copied into a LinkedList because the SDK
     * method is looked up with the parameter types int and LinkedList.
     */
    private static void onEvent(int event, Object... args) {
        // Before getObject succeeds, the event is dropped and nothing is queued for later.
        if(mTrackClass != null) {
            LinkedList linkedList = new LinkedList();
            // A null array, as opposed to null elements, makes this loop throw
            // NullPointerException outside the try, and the exception reaches the caller; null
            // elements are added to the list as they are.
            for (Object arg : args) {
                linkedList.add(arg);
            }
            try {
                ReflectHelper.invoke(mTrackClass, mTrackObject, "onEvent", new Class[] { int.class, LinkedList.class },
                        new Object[] { event, linkedList});
            } catch (Exception e) {
                Log.i("LogUtils", "onEvent error : " + e.getCause());
                e.printStackTrace();
            }
        }

    }

    /**
     * Forwards eight values by position: one int and then seven Strings. The Class array and the
     * value array must stay in the same order.
     */
    public static void  addThirdUser(int userCategory, String mAccountId, String mRoleName, String mRoleId, String mServerName
            , String mServerId, String mIpaddress, String mLevel){
        Log.d("LogUtils", "LoadClass addThirdUser");
        if(mTrackClass != null) {
            try {
                ReflectHelper.invoke(mTrackClass, mTrackObject, "addThirdUser", new Class[] {int.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class },
                        new Object[] { userCategory,  mAccountId, mRoleName, mRoleId, mServerName, mServerId, mIpaddress, mLevel });
            } catch (Exception e) {
                Log.i("LogUtils", "addThirdUser error : " + e.getCause());
                e.printStackTrace();
            }
        }
    }

    /**
     * Same path as customizeEvent, except that the string "ad" is appended after the caller's
     * values. Example: adCustomizeEvent("click", 3) sends ["click", 3, "ad"].
     */
    public static void  adCustomizeEvent(Object... args){
        Log.d("LogUtils", "LoadClass adCustomizeEvent");
        if(mTrackClass != null) {
            LinkedList linkedList = new LinkedList();
            for (Object arg : args) {
                linkedList.add(arg);
            }
            linkedList.add("ad");
            try {
                ReflectHelper.invoke(mTrackClass, mTrackObject, "customizeEvent", new Class[] {LinkedList.class },
                        new Object[] {linkedList });
            } catch (Exception e) {
                Log.i("LogUtils", "customizeEvent error : " + e.getCause());
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the caller's values unchanged as one LinkedList to the SDK's customizeEvent; no event
     * code is added, unlike onEvent.
     */
    public static void  customizeEvent(Object... args){
        Log.d("LogUtils", "LoadClass customizeEvent");
        if(mTrackClass != null) {
            LinkedList linkedList = new LinkedList();
            for (Object arg : args) {
                linkedList.add(arg);
            }
            try {
                ReflectHelper.invoke(mTrackClass, mTrackObject, "customizeEvent", new Class[] {LinkedList.class },
                        new Object[] {linkedList });
            } catch (Exception e) {
                Log.i("LogUtils", "customizeEvent error : " + e.getCause());
                e.printStackTrace();
            }
        }
    }

    /**
     * Same list-building as customizeEvent, but it targets the SDK method customizeEventToALiYun.
     */
    public static void  customizeEventToALiYun(Object... args){
        Log.d("LogUtils", "LoadClass customizeEventToALiYun");
        if(mTrackClass != null) {
            LinkedList linkedList = new LinkedList();
            for (Object arg : args) {
                linkedList.add(arg);
            }
            try {
                ReflectHelper.invoke(mTrackClass, mTrackObject, "customizeEventToALiYun", new Class[] {LinkedList.class },
                        new Object[] {linkedList });
            } catch (Exception e) {
                Log.i("LogUtils", "customizeEventToALiYun error : " + e.getCause());
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwards the three strings to the SDK in the given order; nothing here stores or checks
     * them.
     */
    public static void  initAliyunParameter(String accessKeyId, String accessKeySecret, String endpoint){
        Log.d("LogUtils", "LoadClass initAliyunParameter");
        if(mTrackClass != null) {
            try {
                ReflectHelper.invoke(mTrackClass, mTrackObject, "initAliyunParameter", new Class[] {String.class, String.class, String.class },
                        new Object[] {accessKeyId, accessKeySecret, endpoint });
            } catch (Exception e) {
                Log.i("LogUtils", "initAliyunParameter error : " + e.getCause());
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwards five strings by position to the SDK's sendAliyun instance method.
     */
    public static void  sendAliyun(String uid , String suid , String elog , String logtype , String topic){
        Log.d("LogUtils", "LoadClass sendAliyun");
        if(mTrackClass != null) {
            try {
                ReflectHelper.invoke(mTrackClass, mTrackObject, "sendAliyun", new Class[] {String.class, String.class , String.class , String.class , String.class},
                        new Object[] {uid, suid, elog, logtype, topic});
            } catch (Exception e) {
                Log.i("LogUtils", "customizeEventToALiYunX8 error : " + e.getCause());
                e.printStackTrace();
            }
        }
    }

    /**
     * Static SDK call with a null target, as are startGravitySensor, startGyroscopeSensor and
     * startLocation below.
     */
    public static void gotoMarket(){
        Log.d("LogUtils", "LoadClass gotoMarket");
        if(mTrackClass != null) {
            try{
                ReflectHelper.invoke(mTrackClass, null, "gotoMarket");
            } catch (Exception e){
                e.printStackTrace();
                Log.i("LogUtils", "gotoMarket error : " + e.getCause());
            }
        }

    }

    public static void startGravitySensor() {
        Log.d("LogUtils", "LoadClass startGravitySensor");
        if(mTrackClass != null) {
            try{
                ReflectHelper.invoke(mTrackClass, null, "startGravitySensor");
            } catch (Exception e){
                e.printStackTrace();
                Log.i("LogUtils", "startGravitySensor error : " + e.getCause());
            }
        }
    }
    public static void startGyroscopeSensor() {
        Log.d("LogUtils", "LoadClass startGyroscopeSensor");
        if(mTrackClass != null) {
            try{
                ReflectHelper.invoke(mTrackClass, null, "startGyroscopeSensor");
            } catch (Exception e){
                e.printStackTrace();
                Log.i("LogUtils", "startGyroscopeSensor error : " + e.getCause());
            }
        }
    }
    /**
     * The Class array uses long.class so that the SDK method with a primitive long parameter is
     * matched.
     */
    public static void startVibrate(long time){
        Log.d("LogUtils", "LoadClass startVibrate");
        if(mTrackClass != null) {
            try{
                ReflectHelper.invoke(mTrackClass, mTrackObject, "startVibrate", new Class[] { long.class },
                        new Object[] { time });
            } catch (Exception e) {
                Log.i("LogUtils", "startVibrate error : " + e.getCause());
                e.printStackTrace();
            }
        }
    }

    public static void  startLocation(){
        Log.d("LogUtils", "LoadClass startLocation");
        if(mTrackClass != null) {
            try{
                ReflectHelper.invoke(mTrackClass, null, "startLocation");
            } catch (Exception e){
                e.printStackTrace();
                Log.i("LogUtils", "startLocation error : " + e.getCause());
            }
        }
    }

    /**
     * Twelve-argument overload. Each of the four launchPurchase overloads selects the SDK method
     * with the same parameter list through its Class array. If either array is reordered without
     * the other, the lookup or the call fails, and the failure is only logged.
     */
    public static void  launchPurchase(String order, String productId, String productName, int price, String currency, int count, String pcustom, String pextra, int buyBand, int retry, int barrierPrice, String productYuan){
        Log.d("LogUtils", "LoadClass launchPurchase");
        if(mTrackClass != null) {
            try{
                ReflectHelper.invoke(mTrackClass, mTrackObject, "launchPurchase", new Class[] {String.class, String.class, String.class, int.class, String.class, int.class,
                                String.class, String.class, int.class, int.class, int.class, String.class},
                        new Object[] { order, productId, productName, price,
                                currency, count, pcustom, pextra,
                                buyBand, retry, barrierPrice, productYuan });
            } catch (Exception e){
                Log.i("LogUtils", "launchPurchase error : " + e.getCause());
                e.printStackTrace();
            }
        }
    }

    /**
     * Instance call with no arguments; failures are logged under the word restart.
     */
    public static void restartApp(){
        if(mTrackClass != null) {
            try {
                ReflectHelper.invoke(mTrackClass, mTrackObject, "restartApp");
            } catch (Exception e) {
                Log.i("LogUtils", "restart error : " + e.getCause());
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwards the user name as the single String argument.
     */
    public static void  loginThirdAccount(String userName){
        Log.d("LogUtils", "LoadClass loginThirdAccount");
        if(mTrackClass != null) {
            try {
                ReflectHelper.invoke(mTrackClass, mTrackObject, "loginThirdAccount", new Class[] {String.class},
                        new Object[] { userName });
            } catch (Exception e) {
                Log.i("LogUtils", "loginThirdAccount error : " + e.getCause());
                e.printStackTrace();
            }
        }
    }

    /**
     * Fourteen arguments: adds payExtra after pextra and a final extra after productYuan.
     */
    public static void  launchPurchase(String order, String productId, String productName, int price, String currency, int count, String pcustom, String pextra, String payExtra, int buyBand, int retry, int barrierPrice, String productYuan, String extra){
        Log.d("LogUtils", "LoadClass launchPurchase");
        if(mTrackClass != null) {
            try{
                ReflectHelper.invoke(mTrackClass, mTrackObject, "launchPurchase", new Class[] {String.class, String.class, String.class, int.class, String.class, int.class,
                                String.class, String.class, String.class, int.class, int.class, int.class, String.class, String.class},
                        new Object[] { order, productId, productName, price,
                                currency, count, pcustom, pextra, payExtra,
                                buyBand, retry, barrierPrice, productYuan, extra });
            }catch (Exception e) {
                Log.i("LogUtils", "launchPurchase error : " + e.getCause());
                e.printStackTrace();
            }
        }
    }

    /**
     * Thirteen arguments: the fourteen-argument form without the final extra string.
     */
    public static void  launchPurchase(String order, String productId, String productName, int price, String currency, int count, String pcustom, String pextra, String payExtra, int buyBand, int retry, int barrierPrice, String productYuan){
        Log.d("LogUtils", "LoadClass launchPurchase");
        if(mTrackClass != null) {
            try {
                ReflectHelper.invoke(mTrackClass, mTrackObject, "launchPurchase", new Class[] {String.class, String.class, String.class, int.class, String.class, int.class,
                                String.class, String.class, String.class, int.class, int.class, int.class, String.class},
                        new Object[] {order, productId, productName, price,
                                currency, count, pcustom, pextra,  payExtra,
                                buyBand, retry, barrierPrice, productYuan });
            } catch (Exception e) {
                Log.i("LogUtils", "launchPurchase error : " + e.getCause());
                e.printStackTrace();
            }
        }
    }

    /**
     * Single-argument form that sends only the order string.
     */
    public static void launchPurchase(String order) {
        Log.d("LogUtils", "LoadClass launchPurchase");
        if(mTrackClass != null) {
            try {
                ReflectHelper.invoke(mTrackClass, mTrackObject, "launchPurchase", new Class[] { String.class },
                        new Object[] { order });
            } catch (Exception e) {
                Log.i("LogUtils", "launchPurchase error : " + e.getCause());
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns nothing to the caller, so any result of the SDK's obtainSign is not passed back
     * here.
     */
    public static void  obtainSign(String method, String timeMillis){
        Log.d("LogUtils", "LoadClass obtainSign");
        if(mTrackClass != null) {
            try{
                ReflectHelper.invoke(mTrackClass, mTrackObject, "obtainSign", new Class[] {String.class, String.class}, new Object[] { method, timeMillis });
            }catch (Exception e){
                Log.i("LogUtils", "obtainSign error : " + e.getCause());
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwards the order id as the single String argument.
     */
    public static void  queryOrder(String orderId) {
        Log.d("LogUtils", "LoadClass queryOrder");
        if(mTrackClass != null) {
            try {
                ReflectHelper.invoke(mTrackClass, mTrackObject, "queryOrder", new Class[] {String.class}, new Object[] { orderId });
            } catch (Exception e) {
                Log.i("LogUtils", "queryOrder error : " + e.getCause());
                e.printStackTrace();
            }
        }
    }

    /**
     * Passes the string through unchanged; nothing here parses or validates it.
     */
    public static void  commonPayVerify(String jsonPrice) {
        Log.d("LogUtils", "LoadClass commonPayVerify");
        if(mTrackClass != null) {
            try {
                ReflectHelper.invoke(mTrackClass, mTrackObject, "commonPayVerify", new Class[] {String.class}, new Object[] { jsonPrice });
            } catch (Exception e) {
                Log.i("LogUtils", "commonPayVerify error : " + e.getCause());
                e.printStackTrace();
            }
        }
    }

    /**
     * Same single-String forwarding as commonPayVerify, to renewPostCommonPayVerify.
     */
    public static void  renewPostCommonPayVerify(String payResInfo) {
        Log.d("LogUtils", "LoadClass renewPostCommonPayVerify");
        if(mTrackClass != null) {
            try {
                ReflectHelper.invoke(mTrackClass, mTrackObject, "renewPostCommonPayVerify", new Class[] {String.class}, new Object[] { payResInfo });
            } catch (Exception e) {
                Log.i("LogUtils", "renewPostCommonPayVerify error : " + e.getCause());
                e.printStackTrace();
            }
        }
    }

    public static void jumpPhotoAlbum() {
        Log.d("LogUtils", "LoadClass jumpPhotoAlbum");
        if(mTrackClass != null) {
            try {
                ReflectHelper.invoke(mTrackClass, mTrackObject, "jumpPhotoAlbum");
            } catch (Exception e) {
                Log.i("LogUtils", "jumpPhotoAlbum error : " + e.getCause());
                e.printStackTrace();
            }
        }
    }

    public static void tomSelectPay(String paymentTypeInfoList){
        Log.d("LogUtils", "LoadClass tomSelectPay");
        if(mTrackClass != null) {
            try {
                ReflectHelper.invoke(mTrackClass, mTrackObject, "tomSelectPay", new Class[] {String.class}, new Object[] { paymentTypeInfoList });
            } catch (Exception e) {
                Log.i("LogUtils", "tomSelectPay error : " + e.getCause());
                e.printStackTrace();
            }
        }
    }

    /**
     * Works like getPhoneNotchInfo but as an instance call on mTrackObject; it falls back to the
     * empty string.
     */
    public static String tomGetOrderId() {
        String tomGetOrderId = "";
        if(mTrackClass != null) {
            try {
                tomGetOrderId = (String) ReflectHelper.invoke(mTrackClass, mTrackObject, "tomGetOrderId");
            } catch (Exception e) {
                Log.i("LogUtils", "tomGetOrderId error : " + e.getCause());
                e.printStackTrace();
            }
        }
        return tomGetOrderId;
    }

    /**
     * The int is forwarded as is; the SDK method is found by the int.class parameter type.
     */
    public static void getHotUpdateConfig(int method){
        Log.d("LogUtils", "LoadClass getHotUpdateConfig");
        if(mTrackClass != null) {
            try {
                ReflectHelper.invoke(mTrackClass, mTrackObject, "getHotUpdateConfig", new Class[] { int.class }, new Object[] { method });
            } catch (Exception e) {
                Log.i("LogUtils", "getHotUpdateConfig error : " + e.getCause());
                e.printStackTrace();
            }
        }
    }

    public static void getABTestVersion(){
        Log.d("LogUtils", "LoadClass getABTestVersion");
        if(mTrackClass != null) {
            try {
                ReflectHelper.invoke(mTrackClass, mTrackObject, "getABTestVersion");
            } catch (Exception e) {
                Log.i("LogUtils", "getABTestVersion error : " + e.getCause());
                e.printStackTrace();
            }
        }
    }

    public static void getVerificationInfo(){
        Log.d("LogUtils", "LoadClass getVerificationInfo");
        if(mTrackClass != null) {
            try {
                ReflectHelper.invoke(mTrackClass, mTrackObject, "getVerificationInfo");
            } catch (Exception e) {
                Log.i("LogUtils", "getVerificationInfo error : " + e.getCause());
                e.printStackTrace();
            }
        }
    }

    /**
     * Despite its name, it returns nothing; any result of the SDK call is discarded here.
     */
    public static void isRealNameVerification(){
        Log.d("LogUtils", "LoadClass isRealNameVerification");
        if(mTrackClass != null) {
            try {
                ReflectHelper.invoke(mTrackClass, mTrackObject, "isRealNameVerification");
            } catch (Exception e) {
                Log.i("LogUtils", "isRealNameVerification error : " + e.getCause());
                e.printStackTrace();
            }
        }
    }

    public static void startVerifyActivity(){
        Log.d("LogUtils", "LoadClass startVerifyActivity");
        if(mTrackClass != null) {
            try {

                ReflectHelper.invoke(mTrackClass, mTrackObject, "startVerifyActivity");
            } catch (Exception e) {
                Log.i("LogUtils", "startVerifyActivity error : " + e.getCause());
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwards step as a primitive int.
     */
    public static void thirdVerificationInfo(int step){
        Log.d("LogUtils", "LoadClass thirdVerificationInfo");
        if(mTrackClass != null) {
            try {
                ReflectHelper.invoke(mTrackClass, mTrackObject, "thirdVerificationInfo", new Class[] { int.class }, new Object[] { step });
            } catch (Exception e) {
                Log.i("LogUtils", "thirdVerificationInfo error : " + e.getCause());
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwards the two strings by position, name first and then id.
     */
    public static void  IdCardVerification(String name, String id){
        Log.d("LogUtils", "LoadClass IdCardVerification");
        if(mTrackClass != null) {
            try {
                ReflectHelper.invoke(mTrackClass, mTrackObject, "IdCardVerification", new Class[] {String.class, String.class}, new Object[] {name, id});
            } catch (Exception e) {
                Log.i("LogUtils", "IdCardVerification error : " + e.getCause());
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwards the flag as a primitive boolean, matched with boolean.class.
     */
    public static void isSingleGame(boolean enable) {
        Log.d("LogUtils", "LoadClass isSingleGame");
        if(mTrackClass != null) {
            try {
                ReflectHelper.invoke(mTrackClass, mTrackObject, "isSingleGame", new Class[] { boolean.class }, new Object[] { enable });
            } catch (Exception e) {
                Log.i("LogUtils", "isSingleGame error : " + e.getCause());
                e.printStackTrace();
            }
        }
    }

    public static void showFloatView() {
        Log.d("LogUtils", "LoadClass showFloatView");
        if(mTrackClass != null) {
            try {
                ReflectHelper.invoke(mTrackClass, mTrackObject, "showFloatView");
            } catch (Exception e) {
                Log.i("LogUtils", "showFloatView error : " + e.getCause());
                e.printStackTrace();
            }
        }
    }

    public static void hiddenFloatView() {
        Log.d("LogUtils", "LoadClass hiddenFloatView");
        if(mTrackClass != null) {
            try {
                ReflectHelper.invoke(mTrackClass, mTrackObject, "hiddenFloatView");

            } catch (Exception e) {
                Log.i("LogUtils", "hiddenFloatView error : " + e.getCause());
                e.printStackTrace();
            }
        }
    }

    public static void startUserCenter() {
        Log.d("LogUtils", "LoadClass startUserCenter");
        if(mTrackClass != null) {
            try {
                ReflectHelper.invoke(mTrackClass, mTrackObject, "startUserCenter");
            } catch (Exception e) {
                Log.i("LogUtils", "startUserCenter error : " + e.getCause());
                e.printStackTrace();
            }
        }
    }

    /**
     * Here the exception itself is passed to Log.i, so the full stack trace is logged, not just
     * the cause.
     */
    public static void setLogFileEnable(boolean enable, int day) {
        Log.d("LogUtils", "LoadClass setLogFileEnable");
        if(mTrackClass != null) {
            try {
                ReflectHelper.invoke(mTrackClass, mTrackObject, "setLogFileEnable", new Class[] { boolean.class, int.class },new Object[] { enable, day });
            } catch (Exception e) {
                Log.i("LogUtils", "setLogFileEnable error : ", e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Logs the whole exception on failure, like setLogFileEnable.
     */
    public static void bindO7UID(String o7uid) {
        Log.d("LogUtils", "LoadClass bindO7UID");
        if(mTrackClass != null) {
            try {
                ReflectHelper.invoke(mTrackClass, mTrackObject, "bindO7UID", new Class[] { String.class },new Object[] { o7uid });
            } catch (Exception e) {
                Log.i("LogUtils", "bindO7UID error : ", e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Same fourteen-slot shape as the launchPurchase form with payExtra and extra. The last string
     * is notifyUrl, and the SDK method is launchPurchaseWithNotifyUrl.
     */
    public static void launchPurchaseWithNotifyUrl(String order, String productId, String productName, int price, String currency, int count, String pcustom, String pextra,
                                                   String payExtra, int buyBand, int retry, int barrierPrice, String productYuan, String notifyUrl) {
        Log.d("LogUtils", "LoadClass launchPurchaseWithNotifyUrl");
        if(mTrackClass != null) {
            try{
                ReflectHelper.invoke(mTrackClass, mTrackObject, "launchPurchaseWithNotifyUrl", new Class[] {String.class, String.class, String.class, int.class, String.class, int.class,
                                String.class, String.class, String.class, int.class, int.class, int.class, String.class, String.class},
                        new Object[] { order, productId, productName, price,
                                currency, count, pcustom, pextra,  payExtra,
                                buyBand, retry, barrierPrice, productYuan, notifyUrl });
            }catch (Exception e) {
                Log.i("LogUtils", "launchPurchaseWithNotifyUrl error : " + e.getCause());
                e.printStackTrace();
            }
        }
    }


    /**
     * Logs failures at error level, unlike the info level that the other wrappers use.
     */
    public static void cancelAccountData(){
        Log.d("LogUtils", "LoadClass cancelAccountData");
        if(mTrackClass != null) {
            try {
                ReflectHelper.invoke(mTrackClass, mTrackObject, "cancelAccountData");
            } catch (Exception e) {
                Log.e("LogUtils", "cancelAcountData error : " + e.getCause());
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwards the string unchanged and logs the whole exception on failure.
     */
    public static void setOAID(String oaidString){
        Log.d("LogUtils", "LoadClass set OAID");
        if(mTrackClass != null) {
            try {
                ReflectHelper.invoke(mTrackClass, mTrackObject, "setOAID", new Class[] { String.class }, new Object[] { oaidString });
            } catch (Exception e) {
                Log.i("LogUtils", "oaid error : ", e);
                e.printStackTrace();
            }
        }
    }

}
