/*
 * Connects the game to the FC account system and, through it, to Google and Facebook. init starts
 * all three and records shared static state: login flags, the current activity, and which
 * platforms are already bound. login opens the FC login screen and verifies the result with the
 * server. pay goes to Google and share goes to Facebook. init must succeed before login, and the
 * static fields are shared by every instance.
 */
package com.galtalix.platform.overseasfc;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.util.Log;

import com.galtalix.platform.core.FCManager;
import com.galtalix.platform.core.connection.PlatformConnection;
import com.galtalix.platform.core.event.LoginEvent;
import com.galtalix.platform.core.event.LogoutEvent;
import com.galtalix.platform.core.pay.PayInfo;
import com.galtalix.platform.core.share.FCShareInfo;
import com.galtalix.platform.core.user.LoginInfo;
import com.galtalix.platform.core.user.UserSession;
import com.galtalix.platform.core.utils.CommonData;
import com.galtalix.platform.fb.FacebookConnection;
import com.galtalix.platform.google.GoogleConnection;
import com.galtalix.platform.overseasfc.activity.OverseasFCContainerActivity;
import com.galtalix.platform.overseasfc.activity.OverseasFCLoginActivity;
import com.galtalix.platform.overseasfc.event.FCLoginEvent;
import com.galtalix.platform.overseasfc.utils.PreferenceUtils;
import com.galtalix.platform.overseasfc.utils.RUtils;
import com.galtalix.platform.overseasfc.utils.StringUtils;

public class OverseasFCConnection extends PlatformConnection {

    public static final String TAG = "OverseasFCConnection";
    public static final int FC_SCREEN_ORIENTATION_LANDSCAPE = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    public static final int FC_SCREEN_ORIENTATION_PORTRAIT = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    /**
     * Built in initFC and handed to FCCommonData.
     */
    private static FCConfigInfo configInfo;
    private static String appId, appKey;
    public static String URL, FanPage_URL;
    public static Activity mCurrActivity;
    public static FacebookConnection facebookconnection = new FacebookConnection();
    public static GoogleConnection googleconnection = new GoogleConnection();
    /**
     * Static flags shared with login, logout and memberCenter; the bind flags start true and are
     * cleared once a platform is found to be linked.
     */
    public static boolean isLogined = false;
    public static boolean bindGoogleable = true;
    public static boolean bindFacebookable = true;
    private static boolean isFCInit = false;
    private static boolean isGoogleInit = false;
    private static boolean isFacebookInit = false;
    private static boolean isInit = false;
    /**
     * Holds "local" after an FC login succeeds and is reset to empty by logout.
     */
    public static String loginMethod = "";
    @Override
    public void init(final Activity activity, ConnInitCallback callback) {
        try {
            // The && short-circuits, so if initFC fails, neither Google nor Facebook is started
            // and both flags in the error message stay false.
            if(initFC(activity) && initGoogle(activity) && initFacebook(activity)) {
                // The id is set to 0 inside initFC and replaced with 30 only once all three steps
                // succeed.
                setId(30);
                String[] appsParams = getSdkParams(2);
                URL = appsParams[0];
                FanPage_URL = appsParams[1];
                isInit = true;
                mCurrActivity = activity;
                callback.onSuccess();
            }
            else{
                callback.onError("init error : {fc:"+isFCInit+ "google:"+isGoogleInit+"facebook:"+isFacebookInit+"}");
            }
        }catch(Exception e) {
            e.printStackTrace();
            callback.onError("init with exception.");
        }
    }

    /**
     * Returns the static isFCInit, which keeps its earlier value when an exception is caught here.
     */
    private boolean initFC(final Activity activity) {
        try{
            setId(0);
            String[] appsParams = getSdkParams(2);
            appId = appsParams[0];
            appKey = appsParams[1];

            configInfo = new FCConfigInfo();
            configInfo.setAppId(appId);
            configInfo.setAppKey(appKey);
            // A FCManager.screenOrientation of 0 selects landscape; any other value selects
            // portrait.
            configInfo.setScreenOrientation(FCManager.screenOrientation == 0 ? FC_SCREEN_ORIENTATION_LANDSCAPE : FC_SCREEN_ORIENTATION_PORTRAIT);
            if(CommonData.debug){
                configInfo.setDebug(true);
            }

            // An empty app id or key stops setup before FCCommonData, preferences and resource
            // lookup are initialised.
            if(StringUtils.isEmpty(configInfo.getAppId()) || StringUtils.isEmpty(configInfo.getAppKey())) {
                return false;
            }
            FCCommonData.init(activity, configInfo);
            PreferenceUtils.instance(activity);
            RUtils.init(activity.getPackageName() + ".R");
            isFCInit = true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return isFCInit;
    }

    /**
     * The result is the flag that the success callback sets, so it is true only if that callback
     * has run before init returns.
     */
    private boolean initGoogle(final Activity activity){
        googleconnection.init(activity,new ConnInitCallback() {
            @Override
            public void onSuccess() {
                Log.e(TAG,"GoogleConnection init success+++++++++++++++++++++++++");
                isGoogleInit = true;
            }
            @Override
            public void onError(String errorMsg){
                Log.e(TAG,"GoogleConnection init failed+++++++++++++++++++++++++");
            }
        });
        return isGoogleInit;
    }

    /**
     * Follows the same pattern as initGoogle: the callback's flag is the return value.
     */
    private boolean initFacebook(final Activity activity){
        facebookconnection.init(activity,new ConnInitCallback(){
            @Override
            public void onSuccess(){
                Log.e(TAG,"FacebookConnection init success+++++++++++++++++++++++++");
                isFacebookInit = true;
            }
            @Override
            public void onError(String errorMsg){
                Log.e(TAG,"FacebookConnection init failed+++++++++++++++++++++++++");
            }
        });
        return isFacebookInit;
    }

    @Override
    public void login(final Activity activity) {
        try {
            // Errors are reported through LoginEvent rather than thrown, so callers receive them
            // as login events.
            if (!isInit) {
                LoginEvent.onLoginError("Call init first.");
                return;
            }

            if(isLogined){
                LoginEvent.onLoginError("isLogined.");
                return;
            }
            mCurrActivity = activity;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The listener must be registered before the login activity starts so that
                        // the activity's result reaches it.
                        FCLoginEvent.setListener(new FCLoginEvent.LoginEventListener() {
                            @Override
                            public void onSuccess(String fcId, String token, String username) {
                                // isLogined is set before server verification and cleared again if
                                // verification fails or is cancelled.
                                isLogined = true;
                                loginMethod = "local";
                                loginVerify(mCurrActivity, appId, fcId, token, username, "", 0, "", new LoginVerifyCallback() {
                                    @Override
                                    public void onSuccess(LoginInfo loginInfo) {
                                        // The ext field is a comma-separated list of bound
                                        // platform IDs. For example, "16,170" clears both
                                        // bindFacebookable and bindGoogleable.
                                        String bindPlatID = loginInfo.getExt();
                                        if(!StringUtils.isEmpty(bindPlatID)){
                                            String[] platIDList = bindPlatID.split(",");
                                            for(int i = 0;i < platIDList.length;i++) {
                                                Log.e(TAG,"-------------------------"+platIDList[i]);
                                                if(platIDList[i].equals("16")){
                                                    bindFacebookable = false;
                                                }
                                                else if(platIDList[i].equals("17") || platIDList[i].equals("170")){
                                                    bindGoogleable = false;
                                                }
                                            }
                                        }
                                        LoginEvent.onLoginSuccess(loginInfo);
                                    }

                                    @Override
                                    public void onError(String errorMsg) {
                                        isLogined = false;
                                        LoginEvent.onLoginError(errorMsg);
                                    }

                                    @Override
                                    public void onCancle() {
                                        isLogined = false;
                                        LoginEvent.onLoginCancle();
                                    }
                                });
                            }

                            @Override
                            public void onCancle() {
                                // isLogined was not set on this path, so nothing needs resetting.
                                LoginEvent.onLoginCancle();
                            }

                            @Override
                            public void onError(String errorMsg) {
                                LoginEvent.onLoginError(errorMsg);
                            }
                        });
                        Intent intent = new Intent(mCurrActivity, OverseasFCLoginActivity.class);
                        mCurrActivity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LoginEvent.onLoginError("login with exception.");
                    }
                }
            });
        } catch (Exception e) {
            // Only logs; no LoginEvent is raised for a failure at this level.
            e.printStackTrace();
        }
    }

    @Override
    public void logout(Activity activity){
        if(loginMethod == "google") {
            googleconnection.logout(activity);
        }
        else if(loginMethod == "facebook"){
            facebookconnection.logout(activity);
        }
        else if(loginMethod == "local"){
            LogoutEvent.onLogoutSuccess();
            isLogined = false;
        }
        else{
            Log.e(TAG,"has not login");
        }
        loginMethod = "";
    }

    @Override
    public boolean hasLogout(){
        // Always true, so the shared logout entry point is offered for this platform.
        return true;
    }

    @Override
    public void autologin(Activity activity){
        super.autologin(activity);
    }

    @Override
    public boolean hasMemberCenter() {
        return true;
    }

    @Override
    public void share(Activity activity, FCShareInfo shareInfo) {
        Log.d(TAG,"ready to share");
        facebookconnection.share(activity,shareInfo);
    }

    @Override
    public void pay(Activity activity, PayInfo payInfo) {
        googleconnection.pay(activity, payInfo);
    }

    @Override
    public void memberCenter(Activity activity) {
        // When there is no FC login, a login already held by the Facebook or Google connection is
        // adopted and that platform is marked bound. With neither, the method returns without
        // opening the member center.
        if(!isLogined) {
            if (facebookconnection.isLogined) {
                isLogined = true;
                bindFacebookable = false;
            }
            else if (googleconnection.isLogined) {
                isLogined = true;
                bindGoogleable = false;
            }
            else{
                Log.e(TAG,"Please login first");
                return;
            }
            // Uses the same ID rule as login: "16" for Facebook, and "17" or "170" for Google.
            String bindPlatID = UserSession.instance().getExt();
            String[] platIDList = bindPlatID.split(",");
            for(int i = 0;i < platIDList.length;i++) {
                Log.e(TAG,"-------------------------"+platIDList[i]);
                if(platIDList[i].equals("16")){
                    bindFacebookable = false;
                }
                else if(platIDList[i].equals("17") || platIDList[i].equals("170")){
                    bindGoogleable = false;
                }
            }
        }
        // Reached either when already logged in or after adopting a third-party login.
        Intent intent = new Intent(activity, OverseasFCContainerActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
        Log.i(TAG,"onActivityResult requestCode = "+requestCode+" resultCode = "+resultCode+" data = "+data);
        // Results go to Google only for a Google login, but always to Facebook, and then to the
        // base class.
        if(loginMethod == "google") {
            googleconnection.onActivityResult(activity,requestCode,resultCode,data);
        }
        facebookconnection.onActivityResult(activity,requestCode,resultCode,data);
        super.onActivityResult(activity,requestCode,resultCode,data);
    }

}
