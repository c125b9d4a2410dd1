/*
 * Lets the user choose a support-mail topic. Each topic button opens an email chooser addressed to
 * the FCAddress string resource, with the button's label as the subject and a body prefilled with
 * OverseasFCContainerActivity.RoleID, and then closes. UserCenter does nothing, and the
 * member-center view simply closes the screen.
 */
package com.galtalix.platform.overseasfc.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galtalix.platform.overseasfc.R;

public class OverseasFCSelectTypeActivity extends Activity implements View.OnClickListener {
    /**
     * Static; it is refreshed from the FCAddress string resource in every onCreate before any mail
     * can be sent.
     */
    private static String FCAddress = "";
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fc_selecttype_2);
        FCAddress = this.getResources().getString(R.string.FCAddress);
        findViewById(R.id.GameRelated).setOnClickListener(this);
        findViewById(R.id.BillingRelated).setOnClickListener(this);
        findViewById(R.id.UserCenter).setOnClickListener(this);
        findViewById(R.id.fc_membercenter).setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        if (view.getId() == R.id.GameRelated || view.getId() == R.id.BillingRelated)
        {
            // The subject is the tapped view's own text, so both topic views must be TextViews.
            // With RoleID "123" the body starts "RoleID : 123", then a blank line and the prompt.
            sendMail(((TextView) view).getText().toString(),
                    "RoleID : "+OverseasFCContainerActivity.RoleID+"\n\nPlease describe your question : ");
        }
        else if (view.getId() != R.id.UserCenter)
        {
            finish();
        }
    }

    private void sendMail(String Subject,String Content)
    {
        Intent i = new Intent(Intent.ACTION_SENDTO);
        i.setData(Uri.parse("mailto:" + FCAddress));
        i.putExtra(Intent.EXTRA_SUBJECT, Subject);
        i.putExtra(Intent.EXTRA_TEXT, Content);
        // The chooser lets the user pick a mail app for the mailto address; this screen finishes
        // right after launching it.
        startActivity(Intent.createChooser(i, "Choose Email Client"));
        finish();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
