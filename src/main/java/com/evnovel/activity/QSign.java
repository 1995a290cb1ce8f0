/*
 * Collects a finger-drawn signature and sends it for the order on show. onCreate adds a SignPad
 * that fills the llayout_sign container and wires all three buttons to onClick. The pad gathers
 * every touch into one Path and repaints it on white after each event. OK renders the pad at its
 * current size to PNG bytes and passes them to sendSign together with the detail's order id and
 * the app manager's sign type. Clear empties the path, and Cancel finishes the screen without
 * sending anything.
 */
package com.evnovel.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evnovel.manager.QPTCMgr;

import java.io.ByteArrayOutputStream;

/**
 * Signature screen: the pad draws what the finger traces, and OK sends it as a PNG with the
 * order id of the detail shown before.
 */
public class QSign extends QBaseActivity implements View.OnClickListener
{
	SignPad m_SignPad;
	Button m_BtnOK;
	Button m_BtnClear;
	Button m_BtnCancel;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		onSetScreenMode(QPTCMgr.SCREEN_MODE.SIGN);
		setContentView(R.layout.screen_sign);
		
		// The pad is built in code, not in the layout, and MATCH_PARENT on both axes lets it take
		// the whole container, which fixes the bitmap size that getSign captures later.
		m_SignPad = new SignPad(this);
		LinearLayout layout = (LinearLayout)findViewById(R.id.llayout_sign);
		layout.addView(m_SignPad, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		m_BtnOK = (Button)findViewById(R.id.btn_sign_ok);
		m_BtnOK.setOnClickListener(this);
		m_BtnClear = (Button)findViewById(R.id.btn_sign_clear);
		m_BtnClear.setOnClickListener(this);
		m_BtnCancel = (Button)findViewById(R.id.btn_sign_cancel);
		m_BtnCancel.setOnClickListener(this);
	}
	
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.btn_sign_ok:
			// The pad must have a non-zero width and height by now, because getSign makes a bitmap
			// of that size. The sign type is narrowed to short, so a value outside the short range
			// would wrap.
			m_AppMgr.sendSign(m_AppMgr.m_Data.DataODeatil.m_OrderID, (short)m_AppMgr.m_nSignType, m_SignPad.getSign());
			break;
		case R.id.btn_sign_clear:
			m_SignPad.clear();
			break;
		case R.id.btn_sign_cancel:
			finish();
			break;
		}
	}
	
	/**
	 * Being a static nested class, the pad keeps no reference to the activity, and DetailTest
	 * reads m_Path directly to check whether strokes exist.
	 */
	static class SignPad extends View
	{
		final Path m_Path = new Path();
		final Paint m_Paint = new Paint();
		
		SignPad(Context context)
		{
			super(context);
			m_Paint.setColor(Color.BLACK);
			m_Paint.setStyle(Paint.Style.STROKE);
			m_Paint.setStrokeWidth(4);
			m_Paint.setAntiAlias(true);
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
			switch(event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				// Each ACTION_DOWN starts a new subpath at the touch point, so separate strokes
				// are not joined by a line.
				m_Path.moveTo(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_MOVE:
			// UP also adds a segment so the last point is drawn. For example, down (10,10), move
			// (60,40) and up (90,20) give two line segments.
			case MotionEvent.ACTION_UP:
				m_Path.lineTo(event.getX(), event.getY());
				break;
			}
			invalidate();
			// Returning true claims the gesture; otherwise the MOVE and UP events would not reach
			// this view.
			return true;
		}
		
		@Override
		protected void onDraw(Canvas canvas)
		{
			// The white fill makes the exported PNG opaque, since the ARGB_8888 bitmap in getSign
			// starts out transparent.
			canvas.drawColor(Color.WHITE);
			canvas.drawPath(m_Path, m_Paint);
		}
		
		void clear()
		{
			m_Path.reset();
			invalidate();
		}
		
		byte[] getSign()
		{
			Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			// draw on a fresh canvas runs onDraw, so the PNG holds exactly what the pad shows.
			draw(new Canvas(bitmap));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 100 does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			return out.toByteArray();
		}
	}
}
