/* Stand-in for the Facebook share dialog (not served here): the device's share chooser. */
package com.facebook.share;

import android.app.Activity;
import android.content.Intent;

public class ShareDialog {
	public static void show(Activity activity, String title, String text, String link) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text + "\n" + link);
		activity.startActivity(Intent.createChooser(intent, title));
	}
}
