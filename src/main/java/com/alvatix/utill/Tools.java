package com.alvatix.utill;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class Tools {
	/** Dials the number; an empty one is refused with a toast. */
	public static void call(String phone, Activity activity) {
		// A number made only of spaces counts as empty.
		if (phone == null || phone.trim().length() == 0) {
			Toast.makeText(activity, "暂无电话", Toast.LENGTH_SHORT).show();
			return;
		}
		// ACTION_CALL places the call straight away and requires the CALL_PHONE permission.
		activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone.trim())));
	}
}
