package com.evnovel.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Paths;

import stubs.DispatchServer;

/** A test of the app as it joins itself, from QLoading, against the dispatch-server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Host.RealActivityGroup.class, Host.RealTabActivity.class, Host.RealTabHost.class,
		Host.RealTabSpec.class, Host.TabActivities.class, Host.LegacyGpsStatus.class })
public abstract class AppTest {
	static final String RIDER = "01012345678";          // not attending
	static final String ATTENDING_RIDER = "01087654321";

	protected DispatchServer server;
	protected Host host;

	@Before
	public void startServer() throws Exception {
		Host.reset();
		server = new DispatchServer(Paths.get("stubs/board.txt"));
		server.start(8547, 0);
		System.setProperty("dispatch.server", "127.0.0.1");
		host = new Host();
	}

	@After
	public void stopServer() throws Exception {
		Host.reset();
		server.stop();
	}

	/** Logs in with the device's number and confirms the rider info: the order tab is up. */
	protected void login(String phone) {
		host.launch(phone);
		AlertDialog info = host.nextDialog(null);
		assertEquals("기사정보", shadowOf(info).getTitle().toString());
		host.clickOK(info);
		host.until("the order tab", () -> host.top() instanceof QMainForm && host.current() instanceof QOrderList);
	}

	/** Opens a tab of the main form by its tag, as a tap on its indicator does. */
	protected QBaseActivity tab(String tag) {
		host.pump();
		((QMainForm) host.top()).getTabHost().setCurrentTabByTag(tag);
		host.pump();
		return host.current();
	}

	QMainMenu menu() {
		host.until("the menu", () -> host.current() instanceof QMainMenu);
		return (QMainMenu) host.current();
	}

	void item(int position) {
		GridView grid = (GridView) menu().findViewById(R.id.gv_menu);
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		host.pump();
	}

	/** Sets the date picker that is up as a rider would, and confirms it. */
	void pick(int year, int month, int day) {
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month - 1, day);
		host.clickOK(picker);
	}

	/** Chooses an item of the list dialog that is up (once it is on the screen). */
	void choose(int position) {
		host.pump();
		shadowOf(Host.latestDialog()).clickOnItem(position);
		host.pump();
	}

	/** Taps the first row of the order tab, the one of order 101. */
	QOrderDetail openFirstOrder() {
		ListView list = ListsTest.list(host.current());
		host.until("the rows", () -> list.getCount() == 3 && ListsTest.orderId(list, 0) == 101);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		host.until("the detail", () -> host.top() instanceof QOrderDetail);
		return (QOrderDetail) host.top();
	}
}
