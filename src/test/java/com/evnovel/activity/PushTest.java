/*
 * Drives a logged-in rider session through server pushes and checks that each one lands on
 * whichever screen is showing. New and deleted orders change the order list, a failure or a
 * message raises a dialog, and an accepted order opens its detail. A second test follows an urgent
 * order's repeating alert until deleting that order clears the app's priority timer, then checks
 * how the rider's own sound file is played on a new player each time. A third test calls the list
 * screen's own methods to pin the state letters and where an arriving order is placed under each
 * sort setting.
 */
package com.evnovel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Environment;
import android.widget.ListView;

import com.evnovel.manager.QAppMgr;
import com.evnovel.manager.QObjMgr;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

import stubs.DispatchServer;

/** Job 16: the server's pushes, on whatever screen is up; and the rules the order list rests on. */
public class PushTest extends AppTest {

	static DispatchServer.Entry order(String fields) {
		// Adds the record type and a today date in front, so callers pass only the remaining
		// key=value fields, separated by '|'.
		return DispatchServer.entry("order|date=today|" + fields);
	}

	boolean listed(int id) {
		// Reads the list of whatever host.current() returns at call time, so the check follows the
		// screen that is up; an empty list gives false.
		ListView list = ListsTest.list(host.current());
		for (int i = 0; i < list.getCount(); i++)
			if (ListsTest.orderId(list, i) == id)
				return true;
		return false;
	}

	@Test
	public void pushesReachTheScreenThatIsUp() throws Exception {
		login(ATTENDING_RIDER);
		// Waiting for seeded row 101 first keeps the pushes below from racing the initial load of
		// the list.
		host.until("the rows", () -> listed(101));

		server.pushOrder(order("id=105|state=0|sround=1|dround=2|sdist=강서구|sshop=나다매장|ddist=양천구"));
		host.until("the new order", () -> listed(105));
		server.pushOrderDeleted(101);
		host.until("the deleted order gone", () -> !listed(101));

		server.pushOrderFailed(102, "이미 배정된 오더입니다.");
		// The previously seen dialog is passed in, null here as none came before, so only a dialog
		// shown after it counts.
		AlertDialog failed = host.nextDialog(null);
		assertEquals("오더 실패", shadowOf(failed).getTitle().toString());
		assertEquals("이미 배정된 오더입니다.", shadowOf(failed).getMessage().toString());
		host.clickOK(failed);

		// On the menu tab the list is gone, so the message and the accepted order prove that
		// pushes reach a screen other than the list.
		tab(QMainForm.TAG_TAB_MENU);
		server.pushMessage(3, "배차 센터 공지");
		AlertDialog message = host.nextDialog(failed);
		assertEquals("배차 센터 공지", shadowOf(message).getMessage().toString());
		host.clickOK(message);

		server.pushOrderAccepted(103);
		host.until("the accepted order's detail", () -> host.top() instanceof QOrderDetail);
		// The id is read from the app's shared detail data, so a detail left over from another
		// order would fail here.
		assertEquals(103, QAppMgr.g_AppMgr.m_Data.DataODeatil.m_OrderID);
	}

	@Test
	public void urgentOrderRepeatsTheAlertUntilNoneIsLeft() throws Exception {
		login(ATTENDING_RIDER);
		// The SoundPool is reached by reflection through the service's private m_Sound, so that
		// its shadow records which raw resources were played.
		SoundPool pool = (SoundPool) SessionTest.field(SessionTest.field(host.service.get(), "m_Sound"), "m_SoundPool");
		// The order with state=3 is the one this test treats as urgent.
		server.pushOrder(order("id=106|state=3|sround=1|dround=1|sdist=강남구|sshop=급송매장|ddist=강남구"));
		host.until("the urgent order", () -> listed(106));
		host.until(() -> shadowOf(pool).wasResourcePlayed(R.raw.sound_done), "the alert sound", 10000);
		// Clearing the played record means the next wait can only pass on a second, repeated play.
		shadowOf(pool).clearPlayed();
		host.until(() -> shadowOf(pool).wasResourcePlayed(R.raw.sound_done), "the alert again", 10000);

		server.pushOrderDeleted(106);
		// The alert counts as over only once the app's private m_PriTimer field is null again.
		host.until(() -> SessionTest.field(QAppMgr.g_AppMgr, "m_PriTimer") == null, "the alert stopped", 10000);
		assertTrue(!listed(106));

		// a pri.wav of the rider's own plays instead, each time on a new player: the last one is released
		File wav = new File(Environment.getExternalStorageDirectory(), "download/pri.wav");
		// Only the file's presence matters here; its duration comes from the MediaInfo registered
		// below (500 ms, no preparation delay).
		Files.write(wav.toPath(), new byte[44]);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav.getPath()), new ShadowMediaPlayer.MediaInfo(500, 0));
		QAppMgr.g_AppMgr.PlayPriSound();
		// The first player is kept so that, after the second call, its shadow state END shows it
		// was released.
		MediaPlayer first = QAppMgr.g_AppMgr.background;
		QAppMgr.g_AppMgr.PlayPriSound();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
	}

	@Test
	public void listRulesStateLettersAndTheSortOfAnArrivingOrder() {
		login(ATTENDING_RIDER);
		QOrderList orders = (QOrderList) host.current();
		ListView list = ListsTest.list(orders);
		// The three rows are the seeded orders 101, 102 and 103.
		host.until("the rows", () -> list.getCount() == 3);
		String letters = "";
		for (int state : new int[] { 0, 2, 5, 6, 7, 3 })
			letters += orders.StateToString(state) + ",";
		// Traced: 0→대, 2→접, 5→픽, 6→완, 7→취, and 3 yields an empty string, which leaves the trailing
		// ",,".
		assertEquals("대,접,픽,완,취,,", letters);

		orders.m_AppMgr.m_nOrderSort = 2;    // by shop name
		// Under sort 2, shop "나다매장" is inserted after 101 and before 102, so the existing rows
		// keep their order.
		arrive(orders, 105, "나다매장");
		assertEquals("[101, 105, 102, 103]", ids(list));
		orders.m_AppMgr.m_nOrderSort = 0;    // new on top
		// Sort 0 puts the arrival first whatever its shop name.
		arrive(orders, 106, "하하매장");
		assertEquals("[106, 101, 105, 102, 103]", ids(list));
		orders.m_AppMgr.m_nOrderSort = 1;    // by distance, shared (ⓦ) orders last
		arrive(orders, 107, "ⓦ공유매장");
		// Under sort 1 the whole list comes out reordered, and the earlier arrivals 105 and 106
		// move. The ⓦ shop's order ends up last among all six rows.
		assertEquals("[101, 102, 103, 105, 106, 107]", ids(list));
	}

	/** An order as QAppMgr.RecvOrder hands it on. */
	static void arrive(QOrderList orders, int id, String shop) {
		// Only the id and the shop name are set; every other field keeps its default. The order is
		// added to the app's ListOrder before the screen is told of it.
		QObjMgr.ObjOrder o = new QObjMgr.ObjOrder();
		o.m_OrderID = id;
		o.m_SSName = shop;
		orders.m_AppMgr.m_Data.ListOrder.add(o);
		orders.ListItemAddSingle(o);
	}

	static String ids(ListView list) {
		// Row ids are collected in display order, so the assertions compare whole orderings such
		// as "[101, 105, 102, 103]".
		java.util.List<Integer> ids = new java.util.ArrayList<>();
		for (int i = 0; i < list.getCount(); i++)
			ids.add(ListsTest.orderId(list, i));
		return ids.toString();
	}
}
