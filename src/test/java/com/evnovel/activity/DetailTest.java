/*
 * Robolectric tests of the order detail and signature screens, run against the dispatch server
 * that AppTest starts. Native graphics mode makes the signature PNG a real rendering. The first
 * test checks that a row opens only after the attendance dialogs are accepted, then reads each
 * field of order 101's detail and tries both ways of closing it. The second test draws on the
 * SignPad, clears and cancels, then draws again and sends. It compares the bytes the server stored
 * with getSign's output.
 */
package com.evnovel.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evnovel.usercontorl.CTextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

/** Jobs 8 and 9: the order detail and the signature (drawn for real). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailTest extends AppTest {

	static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The latest toast's text; empty while none has been shown. */
	static String toast() {
		android.widget.Toast latest = ShadowToast.getLatestToast();
		if (latest == null)
			return "";
		// This reads the message through tv_toast_msg, so it works only for toasts built with
		// QUserToast.showToast's layout; a plain platform toast's view does not carry that id.
		return ((TextView) latest.getView().findViewById(R.id.tv_toast_msg)).getText().toString();
	}

	@Test
	public void rowOpensTheDetailOnlyAfterAttendance() {
		login(RIDER);
		ListView list = ListsTest.list(host.current());
		host.until("the rows", () -> list.getCount() == 3);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// RIDER has not attended yet, so the tap shows only this toast and the attendance question
		// instead of the detail.
		assertEquals("출근 처리후 사용가능합니다", toast());
		android.app.AlertDialog ask = Host.latestDialog();
		host.clickOK(ask);   // the attendance question: yes
		// The second OK confirms the dialog that follows the yes answer, after which rows can be
		// opened.
		host.clickOK(host.nextDialog(ask));

		QOrderDetail detail = openFirstOrder();
		assertEquals("12,000원", text(detail, R.id.tv_detail_money));
		assertEquals("02-333-4444", text(detail, R.id.tv_detail_start_tel));   // a 9-digit Seoul number
		// A single URL span shows the start number was linked as a phone number; the host sets a
		// Korean SIM so this format is recognised.
		assertEquals(1, ((TextView) detail.findViewById(R.id.tv_detail_start_tel)).getUrls().length);
		assertEquals("031-123-4567", text(detail, R.id.tv_detail_dest_tel));
		assertEquals("영업부", text(detail, R.id.tv_detail_start_depat));
		assertEquals("3층", text(detail, R.id.tv_detail_start_foor));
		assertEquals("총무부", text(detail, R.id.tv_detail_dest_depat));
		assertEquals("5층", text(detail, R.id.tv_detail_dest_foor));
		assertEquals("가나매장", text(detail, R.id.tv_detail_start_shop));
		assertEquals("다라매장", text(detail, R.id.tv_detail_dest_shop));
		assertEquals("09:10", text(detail, R.id.tv_detail_start_time));
		assertEquals("10:40", text(detail, R.id.tv_detail_dest_time));
		assertEquals("파손주의", text(detail, R.id.tv_detail_memo));
		assertTrue(detail.getTitle().toString().endsWith("09:10]"));
		LinearLayout main = (LinearLayout) detail.findViewById(R.id.Linear_main);
		// The provision text is the last child of Linear_main because it is added in code as a
		// CTextView.
		View provision = main.getChildAt(main.getChildCount() - 1);
		assertEquals(detail.getString(R.string.order_detail_provisioin), ((CTextView) provision).getText().toString());

		detail.findViewById(R.id.btn_order_detail_close).performClick();
		host.until("the order tab", () -> host.top() instanceof QMainForm && host.current() instanceof QOrderList);
		// The detail is reopened to check that the back key also returns to the order tab, not
		// just the close button.
		openFirstOrder().onBackPressed();
		host.until("the order tab", () -> host.top() instanceof QMainForm && host.current() instanceof QOrderList);
	}

	static void draw(View pad) {
		long t = SystemClock.uptimeMillis();
		// Three events from one gesture: down at (10,10), move to (60,40), up at (90,20). That
		// gives two segments, all well inside the pad.
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 90, 20, 0));
	}

	@Test
	public void signatureGoesOutAndTheOrderIsPickedUp() throws Exception {
		login(ATTENDING_RIDER);
		openFirstOrder().findViewById(R.id.btn_order_detail_sign).performClick();
		host.until("the pad", () -> host.top() instanceof QSign);
		QSign sign = (QSign) host.top();
		draw(sign.m_SignPad);
		// After drawing, the pad's path holds the strokes; Clear must empty it again.
		assertTrue(!sign.m_SignPad.m_Path.isEmpty());
		sign.findViewById(R.id.btn_sign_clear).performClick();
		assertTrue(sign.m_SignPad.m_Path.isEmpty());
		sign.findViewById(R.id.btn_sign_cancel).performClick();
		host.until("the detail again", () -> host.top() instanceof QOrderDetail);

		host.top().findViewById(R.id.btn_order_detail_sign).performClick();
		host.until("the pad", () -> host.top() instanceof QSign);
		sign = (QSign) host.top();
		draw(sign.m_SignPad);
		// The signature is rendered before OK so that the exact bytes can be compared; nothing is
		// drawn in between, so OK's own render should match.
		byte[] png = sign.m_SignPad.getSign();
		sign.findViewById(R.id.btn_sign_ok).performClick();
		// Order 101 reaching state 5 on the server shows the signature was accepted; until keeps
		// pumping the looper while the network answers.
		host.until("the state report", () -> server.orders.get(101).s("state").equals("5"));
		// The server writes the received image to a file and records its path under sign.
		assertArrayEquals(png, Files.readAllBytes(Paths.get(server.orders.get(101).s("sign"))));
		host.until("the success toast", () -> toast().equals(host.app.getString(R.string.msg_order_success)));
		assertTrue(host.top() instanceof QMainForm && host.current() instanceof QOrderList);
	}
}
