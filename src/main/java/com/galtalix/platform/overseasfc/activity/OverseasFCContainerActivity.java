/*
 * Shows the member-center screen. It displays the current role id, opens the community and fan
 * pages, sends the user to the mail-topic screen and confirms logout through a dialog. It also
 * starts Facebook or Google binding. Whether each bind button is clickable comes from the static
 * flags in OverseasFCConnection, and a successful bind clears its flag, so the next time the
 * screen opens that button looks pressed and has no listener. The role id is kept in a static
 * field that OverseasFCSelectTypeActivity reads when it writes the mail body.
 */
package com.galtalix.platform.overseasfc.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galtalix.platform.core.FCManager;
import com.galtalix.platform.core.event.BindEvent;
import com.galtalix.platform.core.user.UserSession;
import com.galtalix.platform.overseasfc.OverseasFCConnection;
import com.galtalix.platform.overseasfc.R;
import com.galtalix.platform.overseasfc.dialog.OverseasFCLogoutDialog;

public class OverseasFCContainerActivity extends Activity implements View.OnClickListener {
    public static final String TAG = "OverseasFCContainerActivity";
    /**
     * Static and shared. It is empty until the first init() call, and each init() overwrites it
     * with the current role id. OverseasFCSelectTypeActivity reads it, so it holds the id from the
     * most recently created member center.
     */
    public static String RoleID = "";
    TextView Google_Bind ;
    TextView Facebook_Bind;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fc_membercenter_2);
        init();
    }

    /**
     * Click listeners are registered here, so any view not given one does nothing when tapped;
     * this includes a bind button whose flag is false.
     */
    private void init()
    {
        findViewById(R.id.Community).setOnClickListener(this);
        findViewById(R.id.FanPage).setOnClickListener(this);
        findViewById(R.id.Logout).setOnClickListener(this);
        findViewById(R.id.SendMail).setOnClickListener(this);
        findViewById(R.id.Close).setOnClickListener(this);
        Google_Bind = findViewById(R.id.Google_Bind);
        // When binding Google is not allowed, the button gets no listener and shows the pressed
        // drawable, so it stays visible but inert.
        if (OverseasFCConnection.bindGoogleable)
        {
            Google_Bind.setOnClickListener(this);
        }
        else
        {
            Google_Bind.setBackground(ContextCompat.getDrawable(this,R.drawable.fc_btn_front_gologin_pressed));
        }
        Facebook_Bind = findViewById(R.id.Facebook_Bind);
        if(OverseasFCConnection.bindFacebookable)
        {
            Facebook_Bind.setOnClickListener(this);
        }
        else
        {
            Facebook_Bind.setBackground(ContextCompat.getDrawable(this,R.drawable.fc_btn_front_fblogin_pressed));
        }
        TextView userID = findViewById(R.id.User_Id);
        // The id is written to the static field before it is shown, which makes it available to
        // the mail screen opened from here.
        RoleID = UserSession.instance().getRoleInfo().getRoleId();
        userID.setText(RoleID);
    }

    @Override
    public void onClick(View view)
    {
        // The branches compare view ids, so exactly one action runs per tap, and views without a
        // listener never get here.
        if (view.getId() == R.id.Close)
        {
            finish();
        }
        else if (view.getId() == R.id.SendMail)
        {
            Intent intent = new Intent(this,OverseasFCSelectTypeActivity.class);
            startActivity(intent);
        }
        else if (view.getId() == R.id.Community)
        {
            // The community and fan-page links both go through FCManager.WebView with the same two
            // true flags; they differ only in the URL field they read.
            FCManager.WebView(this, OverseasFCConnection.URL,true,true);
        }
        else if (view.getId() == R.id.FanPage)
        {
            FCManager.WebView(this, OverseasFCConnection.FanPage_URL,true,true);
        }
        else if (view.getId() == R.id.Facebook_Bind)
        {
            // The listener is registered with BindEvent before the bind starts, so the result can
            // reach it even though this screen finishes straight after. The listener keeps a
            // reference to this activity and uses it as the Toast context.
            BindEvent.add(new BindEvent.BindListener() {

                @Override
                public void onBindSuccess(String account) {
                    // Clearing the flag is what makes the Facebook button inert and
                    // pressed-looking on the next init(); error and cancel leave the flag set so
                    // the user can retry.
                    OverseasFCConnection.bindFacebookable = false;
                    String msg = "Bind Facebook "+ account + " Success!";
                    Toast.makeText(OverseasFCContainerActivity.this, msg, Toast.LENGTH_SHORT).show();
                    Log.i(TAG, msg);
                }

                @Override
                public void onBindError(String error) {
                    String msg = "Bind Facebook Failed!";
                    Toast.makeText(OverseasFCContainerActivity.this, msg, Toast.LENGTH_SHORT).show();
                    // The error text is appended directly to the message with no separator, for
                    // example "Bind Facebook Failed!timeout".
                    Log.i(TAG, msg + error);

                }

                @Override
                public void onBindCancle() {
                    String msg = "Bind Facebook Cancel!";
                    Toast.makeText(OverseasFCContainerActivity.this, msg, Toast.LENGTH_SHORT).show();
                    Log.i(TAG, msg);
                }

            });
            // Binding runs against the activity held in OverseasFCConnection.mCurrActivity, not
            // this one. This screen closes without waiting, and the outcome arrives only through
            // the listener above.
            OverseasFCConnection.facebookconnection.bind(OverseasFCConnection.mCurrActivity);
            finish();
        }
        else if (view.getId() == R.id.Google_Bind)
        {
            BindEvent.add(new BindEvent.BindListener() {

                @Override
                public void onBindSuccess(String account) {
                    // Same rule as the Facebook branch: only success disables the Google button
                    // for later openings.
                    OverseasFCConnection.bindGoogleable = false;
                    String msg = "Bind Google "+ account + " Success!";
                    Toast.makeText(OverseasFCContainerActivity.this, msg, Toast.LENGTH_SHORT).show();
                    Log.i(TAG, msg);
                }

                @Override
                public void onBindError(String error) {
                    String msg = "Bind Google Failed!";
                    Toast.makeText(OverseasFCContainerActivity.this, msg, Toast.LENGTH_SHORT).show();
                    Log.i(TAG, msg + error);

                }

                @Override
                public void onBindCancle() {
                    String msg = "Bind Google Cancel!";
                    Toast.makeText(OverseasFCContainerActivity.this, msg, Toast.LENGTH_SHORT).show();
                    Log.i(TAG, msg);
                }

            });
            OverseasFCConnection.googleconnection.bind(OverseasFCConnection.mCurrActivity);
            finish();
        }
        else if (view.getId() == R.id.Logout)
        {
            OverseasFCLogoutDialog.Builder builder = new OverseasFCLogoutDialog.Builder(this);
            // Confirming dismisses the dialog first, then logs out through FCManager with the
            // stored current activity and an empty string. It clears the isLogined flag and closes
            // this screen.
            builder.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    FCManager.logout(OverseasFCConnection.mCurrActivity,"");
                    OverseasFCConnection.isLogined = false;
                    finish();
                }
            });

            // Cancel only dismisses the dialog; the member center stays open and nothing changes.
            builder.setNegativeButton("CANCEL",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }


    /**
     * Adds nothing to the default handling; the result is passed straight to the superclass.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
