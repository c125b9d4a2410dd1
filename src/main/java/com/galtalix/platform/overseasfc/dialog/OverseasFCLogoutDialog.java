package com.galtalix.platform.overseasfc.dialog;

import android.app.AlertDialog;
import android.content.Context;

/** Asks the player to confirm a logout; the caller names the two buttons. */
public class OverseasFCLogoutDialog {
	public static class Builder extends AlertDialog.Builder {
		public Builder(Context context) {
			super(context);
			setMessage("Log out of this account?");
		}
	}
}
