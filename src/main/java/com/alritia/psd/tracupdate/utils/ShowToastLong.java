/*
 * Shows a message as a long-duration toast centred on the screen, with no offset.
 */
package com.alritia.psd.tracupdate.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ShowToastLong {

	public static void showToast(Context c, String message) {

		Toast t;
		t = Toast.makeText(c, message, Toast.LENGTH_LONG);
		t.setGravity(Gravity.CENTER, 0, 0);
		t.show();
	}

}
