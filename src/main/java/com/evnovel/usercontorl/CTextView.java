package com.evnovel.usercontorl;

import android.content.Context;
import android.widget.TextView;

/**
 * The TextView that QOrderDetail builds in code for the provision text.
 */
public class CTextView extends TextView {

	public CTextView(Context context) {
		super(context);
	}
}
