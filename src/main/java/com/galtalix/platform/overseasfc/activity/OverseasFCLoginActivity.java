/*
 * Offers three login routes. Local login fetches a device id, calls the web API's local login on
 * an FCThread, and posts the result to a Handler, which reports it through FCLoginEvent. The
 * Facebook and Google routes record the method and a channel id, hand the login to the matching
 * connection on OverseasFCConnection.mCurrActivity, and close this screen at once. The islogining
 * flag blocks repeated local-login taps until the Handler sees success or failure.
 */
package com.galtalix.platform.overseasfc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galtalix.platform.core.user.UserSession;
import com.galtalix.platform.overseasfc.FCCommonData;
import com.galtalix.platform.overseasfc.OverseasFCConnection;
import com.galtalix.platform.overseasfc.R;
import com.galtalix.platform.overseasfc.event.FCLoginEvent;
import com.galtalix.platform.overseasfc.utils.AndroidUtils;
import com.galtalix.platform.overseasfc.utils.FCThread;
import com.galtalix.platform.overseasfc.utils.JSONUtils;
import com.galtalix.platform.overseasfc.utils.StringUtils;
import com.galtalix.platform.overseasfc.web.FCException;
import com.galtalix.platform.overseasfc.web.FCWebApiImpl;

import org.json.JSONObject;

public class OverseasFCLoginActivity  extends Activity implements View.OnClickListener  {
    /**
     * Guards only the local route. It is set before the thread starts and reset in mHandler for
     * both SUCCESS and LOCAL_LOGIN_FAIL. If the thread returns early because isDestroyed() is
     * true, nothing resets it.
     */
    private boolean islogining = false;
    /**
     * The what codes that mHandler switches on. Any other code is ignored apart from closing the
     * progress.
     */
    private static final int LOCAL_LOGIN_FAIL = 6;
    protected static final int SUCCESS = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fc_login_front_2);
        findViewById(R.id.Local_Login).setOnClickListener(this);
        findViewById(R.id.Facebook_Login).setOnClickListener(this);
        findViewById(R.id.Google_Login).setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.Local_Login && !islogining) {

            islogining = true;
            // Each route sets its own channel id on the session before logging in: 0 here, 16 for
            // Facebook and 17 for Google.
            UserSession.instance().setAofeiChannelId(0);
            doLocalLogin();
        }
        else if(view.getId() == R.id.Facebook_Login)
        {
            // loginMethod is recorded before the connection's login starts. This screen then
            // finishes, and the result is handled elsewhere.
            OverseasFCConnection.loginMethod = "facebook";
            UserSession.instance().setAofeiChannelId(16);
            OverseasFCConnection.facebookconnection.login(OverseasFCConnection.mCurrActivity);
            finish();
        }
        else if(view.getId() == R.id.Google_Login)
        {
            OverseasFCConnection.loginMethod = "google";
            UserSession.instance().setAofeiChannelId(17);
            OverseasFCConnection.googleconnection.login(OverseasFCConnection.mCurrActivity);
            finish();
        }
    }

    /**
     * The steps run in a fixed order. An empty device id throws FCException before any progress is
     * shown; otherwise a progress dialog opens, the network call runs, and the result is posted.
     * Every exception ends in LOCAL_LOGIN_FAIL.
     */
    public void doLocalLogin() {
        FCThread progressThread = new FCThread() {
            public void run() {
                try {
                    String deviceId =AndroidUtils.instance().fetchUdid(OverseasFCConnection.mCurrActivity);

                    if (StringUtils.isEmpty(deviceId)) {
                        throw new FCException("get deviceId failed");
                    }

                    // The progress dialog is closed in the catch block or in mHandler, so it is
                    // released on both paths.
                    AndroidUtils.showProgress(OverseasFCLoginActivity.this, "", "Loading...", false, false, this);
                    JSONObject retJson = FCWebApiImpl.instance().localLogin(deviceId);

                    // If the FCThread reports itself destroyed after the call returns, nothing is
                    // posted. In that case the handler never runs and islogining stays true.
                    if (this.isDestroyed()) {
                        return;
                    }
                    JSONObject dataJson = JSONUtils.getJSONObject(retJson, "data");
                    String uniqueid = JSONUtils.getString(dataJson, "Uin");
                    String username = JSONUtils.getString(dataJson, "username");
                    // A missing name falls back to the Uin; for example, Uin "123" with no
                    // username gives "Visitor:123".
                    if (StringUtils.isEmpty(username))
                        username = "Visitor:" + uniqueid;
                    // These keys go on the top-level object, not inside "data". The handler reads
                    // username from the top level but Uin and SessionId from "data".
                    retJson.put("username", username);
                    retJson.put("password", "");
                    retJson.put(FCCommonData.ACCOUNT_TYPE_KEY, FCCommonData.ACCOUNT_TYPE_LOCAL);
                    Message msg = new Message();
                    msg.what = SUCCESS;
                    msg.obj = retJson;
                    mHandler.sendMessage(msg);

                }
                catch (Exception e) {
                    e.printStackTrace();
                    AndroidUtils.closeProgress(OverseasFCLoginActivity.this);
                    if (this.isDestroyed()) {
                        return;
                    }
                    Message msg = new Message();
                    msg.what = LOCAL_LOGIN_FAIL;
                    msg.obj = e;
                    mHandler.sendMessage(msg);
                }
            }
        };
        progressThread.start();
    }
    /**
     * Created during field initialisation with no Looper argument, so it uses the Looper of the
     * thread that builds the activity, normally the main thread. FCLoginEvent and finish()
     * therefore run there.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            try{
                AndroidUtils.closeProgress(OverseasFCLoginActivity.this);
                switch(msg.what){
                    case SUCCESS:
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        JSONObject dataJson = JSONUtils.getJSONObject(jsonObject, "data");
                        String uniqueId = JSONUtils.getString(dataJson, "Uin");
                        String token = JSONUtils.getString(dataJson, "SessionId");
                        String username = JSONUtils.getString(jsonObject, "username");
                        islogining = false;
                        FCLoginEvent.onLoginSuccess(uniqueId,token,username);
                        finish();
                        break;

                    case LOCAL_LOGIN_FAIL:
                        islogining = false;
                        // The failure path leaves the screen open so the user can pick a route
                        // again. The exception placed in msg.obj is not read; only the fixed code
                        // is reported.
                        FCLoginEvent.onLoginError("LOCAL_LOGIN_FAIL");

                        break;

                    default:
                        break;
                }
                super.handleMessage(msg);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
