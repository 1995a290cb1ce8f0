package com.evnovel.usercontorl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evnovel.activity.R;

/**
 * Static helpers that show a short toast. They must be called on the UI thread.
 */
public class QUserToast {

	private QUserToast() {
		
	}
	
	/**
	 * Shows the text in the app's own toast layout (toast_default).
	 */
	public static void showToast(Context context, String msg) {
		View view = LayoutInflater.from(context).inflate(R.layout.toast_default, null);
		((TextView)view.findViewById(R.id.tv_toast_msg)).setText(msg);
		
		Toast toast = new Toast(context);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
	
	/**
	 * Shows the text in the platform's plain toast.
	 */
	public static void showDefaultToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
