/*
 * Static helpers that build an AlertDialog in the given context and show it. The overloads differ
 * in taking resource ids or text, an optional icon, and an optional second button with its own
 * listener. The first button always has the same fixed label and the listener passed in. Only the
 * text overloads set cancelability: the one-button version can't be dismissed with back, the
 * two-button version can.
 */
package com.evnovel.usercontorl;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class QUserAlert {

	/*
	 * 재정의 필요 없는 관계로 생성자를 private로 체인지
	 */
	private QUserAlert() {
		
	}
	
	/**
	 * Fixed labels that are not taken from resources, so they don't follow the app's locale.
	 */
	private static final String POSITIVE_BUTTON_TEXT = "확인";
	private static final String POSITIVE_BUTTON_EXIT = "취소";
	
	public static void showAlert ( Context context, int title_id, int message_id, DialogInterface.OnClickListener listener){
		AlertDialog	Dlg = new AlertDialog.Builder(context)
		.setTitle(title_id)
		.setMessage(message_id)
		.setPositiveButton(POSITIVE_BUTTON_TEXT, listener)
		.create();
		Dlg.show();
	}
	
	public static void showAlert ( Context context, CharSequence title, CharSequence message, DialogInterface.OnClickListener listener){
		AlertDialog	Dlg = new AlertDialog.Builder(context)
		.setTitle(title)
		.setMessage(message)
		.setPositiveButton(POSITIVE_BUTTON_TEXT, listener)
		.setCancelable(false)
		.create();
		Dlg.show();
	}
	
	
	public static void showAlert ( Context context, int title_id, int message_id, int icon_id, DialogInterface.OnClickListener listener){
		AlertDialog	Dlg = new AlertDialog.Builder(context)
		.setTitle(title_id)
		.setMessage(message_id)
		.setIcon(icon_id)
		.setPositiveButton(POSITIVE_BUTTON_TEXT, listener)
		.create();
		Dlg.show();
	}
		public static void showAlert ( Context context, CharSequence title, CharSequence message, DialogInterface.OnClickListener listener, DialogInterface.OnClickListener sublistener){
		AlertDialog	Dlg = new AlertDialog.Builder(context)
		.setTitle(title)
		.setMessage(message)
		.setPositiveButton(POSITIVE_BUTTON_TEXT, listener)
                .setNegativeButton(POSITIVE_BUTTON_EXIT, sublistener)
		.setCancelable(true)
		.create();
		Dlg.show();
	}
	
}
