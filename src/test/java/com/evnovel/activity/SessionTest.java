/*
 * Covers the session from start to end. It prompts for and stores the phone number, refuses
 * unknown or empty numbers, asks about attendance and exits on work-off. It also checks
 * Back-to-exit stopping the service, downloading an update for a different version, the service's
 * wake lock, sound and GPS record, and reconnecting after the server drops. Tests walk the dialogs
 * in order with host.nextDialog, passing the dialog seen last. Some tests replace the server or
 * the Host partway. The field helper reads private fields by reflection.
 */
package com.evnovel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnovel.manager.QAppMgr;

import org.junit.Test;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Collections;

import stubs.DispatchServer;

/** Jobs 1, 2, 17, 18, 19 and 20: log in, attend, exit, update, the service, reconnect. */
public class SessionTest extends AppTest {

	@Test
	public void promptedNumberIsSavedAndLogsInToTheOrderTab() {
		// With no number given, the first dialog is the number prompt.
		host.launch(null);
		AlertDialog prompt = Host.latestDialog();
		assertEquals("전화번호 입력", shadowOf(prompt).getTitle().toString());
		((EditText) shadowOf(prompt).getView()).setText(RIDER);
		// OK sends the typed number, which is then saved to the default preferences under
		// "PhoneNumber".
		host.clickOK(prompt);

		AlertDialog info = host.nextDialog(prompt);
		assertEquals("기사정보", shadowOf(info).getTitle().toString());
		// The info dialog repeats the server's "info" field for that rider word for word.
		assertEquals(server.riders.get(RIDER).s("info"), shadowOf(info).getMessage().toString());
		assertEquals(RIDER, PreferenceManager.getDefaultSharedPreferences(host.app).getString("PhoneNumber", null));
		// The service is already bound before the info dialog is dismissed.
		assertNotNull(host.service);
		host.clickOK(info);
		host.until("the order tab", () -> host.top() instanceof QMainForm && host.current() instanceof QOrderList);
	}

	@Test
	public void unknownAndEmptyNumbersAreRefusedAndOkExits() {
		// A number the server does not know is refused, and the message quotes it back.
		host.launch("01099999999");
		AlertDialog refusal = host.nextDialog(null);
		assertTrue(shadowOf(refusal).getMessage().toString().contains("01099999999"));
		host.clickOK(refusal);
		host.until("the exit", () -> host.processEnded);

		// The first Host's process has ended, so a new one is needed to launch again.
		host = new Host();
		host.launch(null);
		AlertDialog prompt = Host.latestDialog();
		// OK with the field left empty also ends in the login-failure dialog, and m_bLoginOK stays
		// false.
		host.clickOK(prompt);
		refusal = host.nextDialog(prompt);
		assertEquals("로그인 실패", shadowOf(refusal).getTitle().toString());
		assertFalse(QAppMgr.g_AppMgr.m_bLoginOK);
	}

	@Test
	public void attendanceIsAskedReportedAndWorkOffExits() {
		// This rider is not yet attending, so the first dialog asks for the attendance report.
		login(RIDER);
		AlertDialog ask = host.nextDialog(null);
		assertEquals("출근 보고를 하시겠습니까?", shadowOf(ask).getMessage().toString());
		host.clickOK(ask);
		AlertDialog answer = host.nextDialog(ask);
		assertEquals("출근상태", shadowOf(answer).getTitle().toString());
		assertTrue(QAppMgr.g_AppMgr.m_bAttend);
		// The server's record for the rider now reads attend "1".
		assertEquals("1", server.riders.get(RIDER).s("attend"));
		host.clickOK(answer);

		// a second report once attending (the other tab's yes): its answer is read whole, so the next one reads right
		QAppMgr.g_AppMgr.sendCmd(3104);
		// The notice tab must still fill with its two rows after that extra report's answer.
		ListView notices = ListsTest.list(tab(QMainForm.TAG_TAB_NOTICE));
		host.until("the notices", () -> notices.getCount() == 2);

		QMainMenu menu = (QMainMenu) tab(QMainForm.TAG_TAB_MENU);
		GridView grid = (GridView) menu.findViewById(R.id.gv_menu);
		// The seventh cell, at position 6, is built through the adapter so its label can be
		// checked before it is clicked.
		TextView item = (TextView) grid.getAdapter().getView(6, null, grid);
		assertEquals("퇴근보고", item.getText().toString());
		grid.performItemClick(item, 6, 6);
		// Work-off takes two OKs, the confirmation and then the farewell, before the process ends
		// and the server's attend goes back to "0".
		AlertDialog off = host.nextDialog(answer);
		host.clickOK(off);
		AlertDialog bye = host.nextDialog(off);
		host.clickOK(bye);
		host.until("the exit", () -> host.processEnded);
		assertEquals("0", server.riders.get(RIDER).s("attend"));
	}

	@Test
	public void backOnATabConfirmsExitStopsTheServiceAndFinishes() {
		login(ATTENDING_RIDER);
		assertNotNull(host.service);
		// Back on a tab asks for confirmation before anything stops.
		host.current().onBackPressed();
		AlertDialog confirm = Host.latestDialog();
		host.clickOK(confirm);
		host.until("the exit", () -> host.processEnded);
		// The server must see code 3500 during the exit, and afterwards the service reference is
		// gone and no activity is left.
		host.until("3500", () -> server.received.contains(3500));
		assertNull(host.service);
		assertTrue(host.stack.isEmpty());
	}

	@Test
	public void anotherVersionDownloadsAndInstallsTheUpdate() throws Exception {
		// The board is copied to a temporary directory, with a line appended that makes the server
		// report version 18.
		Path dir = Files.createTempDirectory("board");
		Path board = dir.resolve("board.txt");
		Files.write(board, Files.readAllLines(Paths.get("stubs/board.txt")));
		Files.write(board, Collections.singletonList("server|version=18"), StandardOpenOption.APPEND);
		// The running server is replaced on the same port so the app connects to the one with the
		// new board.
		server.stop();
		server = new DispatchServer(board);
		server.start(8547, 0);
		// These system properties route the app's HTTP download through the server's HTTP port.
		// The finally block clears them so other tests are not affected.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.httpPort()));
		try {
			update();   // the package is not there yet: the download fails, and nothing is installed
			assertTrue(host.external.isEmpty());

			// The package is placed beside the board as Bluefoot.apk; the app saves it as
			// download/BlueFoot.apk, and the content is compared below.
			Files.write(dir.resolve("Bluefoot.apk"), "package 18".getBytes());
			// The previous update attempt ended its process, so a fresh Host is needed.
			host = new Host();
			update();
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
		Intent install = host.external.get(host.external.size() - 1);
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(Environment.getExternalStorageDirectory(), "download/BlueFoot.apk");
		assertEquals(apk.getPath(), install.getData().getPath());
		assertEquals("package 18", new String(Files.readAllBytes(apk.toPath())));
	}

	/** Logs in to the update notice and takes it: the app exits to QLoading, which downloads. */
	void update() {
		// Launches with a known number, so login reaches the update notice; taking it ends the
		// process.
		host.launch(RIDER);
		AlertDialog notice = host.nextDialog(null);
		assertEquals("업데이트 안내", shadowOf(notice).getTitle().toString());
		host.clickOK(notice);
		host.until("the exit", () -> host.processEnded);
	}

	@Test
	public void serviceHoldsTheWakeLockPlaysSoundsAndRecordsThePosition() throws Exception {
		login(ATTENDING_RIDER);
		QBaseService service = host.service.get();
		// The service holds the newest wake lock while logged in.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

		server.pushMessage(9, "오늘은 3차수까지 운행합니다.");
		AlertDialog message = host.nextDialog(null);
		assertEquals("오늘은 3차수까지 운행합니다.", shadowOf(message).getMessage().toString());
		Object sound = field(service, "m_Sound");
		// A pushed message plays sound_msg through the service's SoundPool, reached by reflection.
		assertTrue(shadowOf((android.media.SoundPool) field(sound, "m_SoundPool")).wasResourcePlayed(R.raw.sound_msg));

		host.gps(37.4979, 127.0276);
		// One GPS fix sets the lock flag and stores the position, compared to within 1e-9 degrees.
		assertTrue(QAppMgr.g_AppMgr.m_Data.SaveGPS.m_bGPSLockFix);
		assertEquals(127.0276, QAppMgr.g_AppMgr.m_Data.SaveGPS.m_TempLongitude, 1e-9);
		assertEquals(37.4979, QAppMgr.g_AppMgr.m_Data.SaveGPS.m_TempLatitude, 1e-9);
	}

	@Test
	public void droppedConnectionIsRetriedAndLogsInAgain() throws Exception {
		login(ATTENDING_RIDER);
		// Stopping the server drops the socket; within 3 s the app must see the connection as
		// lost.
		server.stop();
		host.until(() -> !QAppMgr.g_AppMgr.m_NetMgr.isConnected(), "the reset connection seen as lost", 3000);
		// A reconnect count of at least 2 shows a failed connect was tried again.
		host.until(() -> QAppMgr.g_AppMgr.m_nReConnectedCnt >= 2, "a failed connect retried", 20000);
		// A new server on the same port lets the next retry succeed: login (code 1) must arrive,
		// then code 3000 from the alive timer.
		DispatchServer again = new DispatchServer(Paths.get("stubs/board.txt"));
		server = again;
		again.start(8547, 0);
		host.until(() -> again.received.contains(1), "the login again", 20000);
		host.until(() -> again.received.contains(3000), "the alive timer", 20000);
		assertTrue(QAppMgr.g_AppMgr.m_bLoginOK);
	}

	/** A private field of the app's, read as a debugger would. */
	static Object field(Object owner, String name) {
		try {
			// getDeclaredField looks only at the object's own class, so a field declared in a
			// superclass is not found. Reflective failures are rethrown unchecked, so the helper
			// can be called inside the tests' lambdas.
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
