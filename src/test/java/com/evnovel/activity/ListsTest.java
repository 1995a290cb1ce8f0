/*
 * Robolectric tests of QMainForm's order, pickup, all and notice tabs against the server data for
 * ATTENDING_RIDER. Each test logs in, switches tabs through AppTest.tab, and waits for the
 * expected row count. It then compares rows built by the adapter's getView with the expected text.
 * The static helpers list, texts, row and orderId are reused by DetailTest and MenuTest. count
 * tallies the command codes the server has received, to show that requests such as a refresh or a
 * round change went out.
 */
package com.evnovel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evnovel.manager.QObjMgr;

import org.junit.Test;

/** Jobs 3 to 6: the order, pickup, all and notice tabs. */
public class ListsTest extends AppTest {

	static ListView list(QBaseActivity screen) {
		return (ListView) screen.findViewById(R.id.lv_items);
	}

	/** The texts of the given views of a row, joined by spaces. */
	static String texts(View v, int... ids) {
		StringBuilder text = new StringBuilder();
		for (int id : ids)
			text.append(((TextView) v.findViewById(id)).getText()).append(' ');
		return text.toString().trim();
	}

	/** A row as the list builds it: number, state, start district, shop, destination; and its colour. */
	static String row(ListView list, int position) {
		View v = list.getAdapter().getView(position, null, list);
		String text = texts(v, R.id.tv_item_nid, R.id.tv_item_state, R.id.tv_item_sdname, R.id.tv_item_ssname, R.id.tv_item_ddname);
		// Only ColorDrawable backgrounds add a suffix, so the plain first order row ends without a
		// colour.
		if (v.getBackground() instanceof ColorDrawable)
			text += String.format(" #%06X", ((ColorDrawable) v.getBackground()).getColor() & 0xFFFFFF);
		return text;
	}

	static int orderId(ListView list, int position) {
		// The adapter's items must be ObjOrder objects; the cast fails on any other list.
		return ((QObjMgr.ObjOrder) list.getAdapter().getItem(position)).m_OrderID;
	}

	@Test
	public void orderTabShowsTheRoundsStartSideAndChangesRound() {
		login(ATTENDING_RIDER);
		QOrderList orders = (QOrderList) host.current();
		ListView list = list(orders);
		host.until("the rows", () -> list.getCount() == 3);
		assertEquals("1 대 강남구 가나매장 서초구", row(list, 0));
		assertEquals("2 픽 송파구 마바매장 강동구 #68CB72", row(list, 1));
		assertEquals("3 접 마포구 자차매장 용산구 #FFC19E", row(list, 2));
		TextView number = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_item_nid);
		// getTextSize reports pixels. MenuTest expects 28 here after the order text size setting
		// is changed.
		assertEquals(24f, number.getTextSize(), 0.01);

		((Button) orders.findViewById(R.id.btn_chasu)).performClick();
		AlertDialog rounds = Host.latestDialog();
		ListAdapter items = rounds.getListView().getAdapter();
		assertEquals(3, items.getCount());
		assertEquals("3차수", items.getItem(2).toString());
		// Item 1 is the second round; the list then narrows to the single order 104, and the
		// button caption names the round.
		shadowOf(rounds).clickOnItem(1);
		host.until("round 2", () -> list.getCount() == 1 && orderId(list, 0) == 104);
		assertEquals("차수 선택    2차수", ((Button) orders.findViewById(R.id.btn_chasu)).getText().toString());

		// The count is taken before waiting, so only a new 1012 request sent after the alive reply
		// lets the wait end.
		int asked = count(1012);
		host.until(() -> count(1012) > asked, "a refresh on the alive reply", 10000);
	}

	int count(int cmd) {
		int n = 0;
		// Counts every occurrence of the code, so repeated requests are each counted.
		for (int c : server.received)
			if (c == cmd)
				n++;
		return n;
	}

	@Test
	public void pickupTabShowsTheDestinationSide() {
		login(ATTENDING_RIDER);
		QPickUpList pickups = (QPickUpList) tab(QMainForm.TAG_TAB_PICKUP);
		ListView list = list(pickups);
		host.until("the rows", () -> list.getCount() == 1);
		// The pickup row shows the same order text as the order tab's second row, but without the
		// colour.
		assertEquals("1 픽 송파구 마바매장 강동구", row(list, 0));

		((Button) pickups.findViewById(R.id.btn_chasu)).performClick();
		// Item 2 selects round 3; the server must then have received command 1103.
		shadowOf(Host.latestDialog()).clickOnItem(2);
		host.until("round 3", () -> list.getCount() == 2);
		assertTrue(server.received.contains(1103));
	}

	@Test
	public void allTabCountsRoundsAndOpensOne() {
		login(ATTENDING_RIDER);
		QDoneList done = (QDoneList) tab(QMainForm.TAG_TAB_DONE);
		ListView list = (ListView) done.findViewById(R.id.lv_ordercnt_items);
		host.until("the counts", () -> list.getCount() == 3);
		View round2 = list.getAdapter().getView(1, null, list);
		assertEquals("2", ((TextView) round2.findViewById(R.id.tv_item_ordercnt_chasu)).getText().toString());
		assertEquals("1", ((TextView) round2.findViewById(R.id.tv_item_ordercnt_scnt)).getText().toString());
		assertEquals("1", ((TextView) round2.findViewById(R.id.tv_item_ordercnt_dcnt)).getText().toString());

		// Tapping a round's start count opens the order tab filtered to that round; the
		// destination count below opens the pickup tab.
		round2.findViewById(R.id.tv_item_ordercnt_scnt).performClick();
		host.until("round 2 on the order tab", () -> host.current() instanceof QOrderList
				&& list(host.current()).getCount() == 1 && orderId(list(host.current()), 0) == 104);

		QDoneList again = (QDoneList) tab(QMainForm.TAG_TAB_DONE);
		ListView counts = (ListView) again.findViewById(R.id.lv_ordercnt_items);
		host.until("the counts", () -> counts.getCount() == 3);
		// round 1's row view, reused for round 3 as the list scrolls
		View recycled = counts.getAdapter().getView(2, counts.getAdapter().getView(0, null, counts), counts);
		recycled.findViewById(R.id.tv_item_ordercnt_dcnt).performClick();
		host.until("round 3 on the pickup tab", () -> host.current() instanceof QPickUpList
				&& list(host.current()).getCount() == 2);
	}

	@Test
	public void noticeTabListsTitlesAndShowsOne() {
		login(ATTENDING_RIDER);
		QNoticeList notices = (QNoticeList) tab(QMainForm.TAG_TAB_NOTICE);
		ListView list = list(notices);
		host.until("the titles", () -> list.getCount() == 2);
		View second = list.getAdapter().getView(1, null, list);
		assertEquals("안전 운행 공지", ((TextView) second.findViewById(R.id.tv_item_notice)).getText().toString());
		// The row click opens a dialog whose title repeats the row text and whose message is the
		// notice body.
		list.performItemClick(second, 1, 1);
		AlertDialog notice = host.nextDialog(null);
		assertEquals("안전 운행 공지", shadowOf(notice).getTitle().toString());
		assertEquals("우천 시 서행해 주세요.", shadowOf(notice).getMessage().toString());
		host.click(notice, DialogInterface.BUTTON_POSITIVE);
		// The positive button must close the notice dialog.
		assertTrue(!notice.isShowing());
	}
}
