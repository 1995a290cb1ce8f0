/*
 * Robolectric tests of the menu tab's grid, the team-count screen and the settings screen. The
 * menu test taps grid items by position and checks the dialog, outside intent or screen each one
 * opens, returning to the menu between screens. The team-count test sets date, area and round
 * through dialogs, and checks that the rows survive a pause and resume. The settings test opens
 * preferences by key. It checks that each choice reaches AudioManager, the app manager, shared
 * preferences, the service's SoundPool, the vibrator and, last, the order list's rows.
 */
package com.evnovel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evnovel.manager.QAppMgr;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 7, 14 and 15: the menu, team counts and settings. */
public class MenuTest extends AppTest {

	static String title(AlertDialog d) {
		return shadowOf(d).getTitle().toString();
	}

	@Test
	public void menuItemsDoWhatTheySay() {
		login(ATTENDING_RIDER);
		tab(QMainForm.TAG_TAB_MENU);

		item(0);
		AlertDialog info = Host.latestDialog();
		assertEquals("기사정보", title(info));
		// The info dialog must show the server's info text for this rider unchanged.
		assertEquals(server.riders.get(ATTENDING_RIDER).s("info"), shadowOf(info).getMessage().toString());
		item(2);
		assertEquals("010-8765-4321", shadowOf(Host.latestDialog()).getMessage().toString());
		item(5);
		// Help is handed to another app, so its intent is found in host.external and not on the
		// activity stack.
		assertEquals("http://help-center.example/help/", host.external.get(host.external.size() - 1).getDataString());

		item(7);   // no card app: its download is offered
		host.clickOK(Host.latestDialog());
		assertEquals("http://203.0.113.10/paysmart/apk/ps.apk", host.external.get(host.external.size() - 1).getDataString());
		// Registering the card app's launcher activity lets the package manager resolve it, so
		// item 7 now launches it directly instead of offering the download.
		ComponentName card = new ComponentName("kr.co.nicevan.signenc", "kr.co.nicevan.signenc.Main");
		shadowOf(host.app.getPackageManager()).addActivityIfNotPresent(card);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(host.app.getPackageManager()).addIntentFilterForActivity(card, launcher);
		item(7);
		assertEquals(card, host.external.get(host.external.size() - 1).getComponent());

		item(8);
		assertEquals(host.app.getString(R.string.app_exit_title), title(Host.latestDialog()));
		// The negative button dismisses the exit question so the app keeps running for the next
		// steps.
		host.click(Host.latestDialog(), DialogInterface.BUTTON_NEGATIVE);

		item(3);
		// On the report question, neutral opens the statistics screen and positive opens the daily
		// report, as the two branches below check.
		host.click(Host.latestDialog(), DialogInterface.BUTTON_NEUTRAL);
		host.until("the statistics", () -> host.top() instanceof QReportList1);
		host.top().findViewById(R.id.btn_report_list_close).performClick();
		// menu() waits until the menu tab is current again after the closed screen has finished.
		menu();
		item(3);
		host.clickOK(Host.latestDialog());
		host.until("the daily report", () -> host.top() instanceof QReportList);
		host.top().findViewById(R.id.btn_report_list_close).performClick();
		menu();
		item(4);
		host.until("the settings", () -> host.top() instanceof QConfig);
		host.top().onBackPressed();
		menu();
		item(1);
		host.until("the team counts", () -> host.top() instanceof QTeamCount);
	}

	@Test
	public void teamCountsForDateRoundAndArea() {
		login(ATTENDING_RIDER);
		tab(QMainForm.TAG_TAB_MENU);
		item(1);
		host.until("the team counts", () -> host.top() instanceof QTeamCount);
		QTeamCount teams = (QTeamCount) host.top();
		teams.findViewById(R.id.btn_team_cnt_datefv2).performClick();
		// Months are passed 1-based here; pick subtracts one for DatePickerDialog, whose months
		// start at zero.
		pick(2026, 3, 7);
		teams.findViewById(R.id.btn_team_cnt_destv2).performClick();
		// choose(0) picks the first area, and the area button's text then shows the choice.
		choose(0);
		assertEquals("1 집결지", ((TextView) teams.findViewById(R.id.btn_team_cnt_destv2)).getText().toString());
		assertEquals("2026-03-07", ((TextView) teams.findViewById(R.id.btn_team_cnt_datefv2)).getText().toString());
		teams.findViewById(R.id.btn_team_cnt_chasuv2).performClick();
		choose(0);
		ListView list = (ListView) teams.findViewById(R.id.lv_items_team_cnt_listv2);
		host.until("a team row", () -> list.getCount() == 1);
		// The columns are team, then start, local, destination and total counts; the total is
		// their sum, as in 1+0+0 = 1 here and 1+1+0 = 2 for team A below.
		assertEquals("C 1 0 0 1", row(list, 0));
		host.stack.get(host.stack.size() - 1).pause().resume();   // back from another screen: all stays
		assertEquals(1, list.getCount());
		assertEquals("2026-03-07", ((TextView) teams.findViewById(R.id.btn_team_cnt_datefv2)).getText().toString());

		teams.findViewById(R.id.btn_team_cnt_datefv2).performClick();
		pick(2026, 12, 16);
		teams.findViewById(R.id.btn_team_cnt_chasuv2).performClick();
		choose(0);
		// A different date with the first round gives two team rows in place of one.
		host.until("today's rows", () -> list.getCount() == 2);
		assertEquals("A 1 1 0 2", row(list, 0));
		assertEquals("B 1 0 0 1", row(list, 1));
	}

	/**
	 * Reads the five team-count columns, not the order columns that ListsTest.row reads.
	 */
	static String row(ListView list, int position) {
		return ListsTest.texts(list.getAdapter().getView(position, null, list), R.id.tv_item_team_defv2, R.id.tv_item_team_startcntv2,
				R.id.tv_item_team_localcntv2, R.id.tv_item_team_destcntv2, R.id.tv_item_team_allcntv2);
	}

	/** Taps a preference on the settings screen and returns the dialog it opens. */
	AlertDialog open(QConfig config, int key) {
		host.pump();
		Preference p = config.getPreferenceScreen().findPreference(config.getString(key));
		ListView list = config.getListView();
		// Finds the preference's row by identity in the screen's list adapter, so the key must be
		// shown on the screen.
		int position = 0;
		while (list.getAdapter().getItem(position) != p)
			position++;
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// The tap opens the preference's dialog, which then becomes the latest dialog.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void settingsSetVolumeTextSizeSoundAndSort() {
		login(ATTENDING_RIDER);
		tab(QMainForm.TAG_TAB_MENU);
		item(4);
		host.until("the settings", () -> host.top() instanceof QConfig);
		QConfig config = (QConfig) host.top();

		AlertDialog volume = open(config, R.string.key_sound_volume);
		((SeekBar) volume.findViewById(R.id.seekbar)).setProgress(3);
		AudioManager audio = (AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE);
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		host.click(volume, DialogInterface.BUTTON_POSITIVE);

		open(config, R.string.key_order_text_size);
		choose(3);   // 28
		assertEquals(28, QAppMgr.g_AppMgr.m_nOrderTextSize);
		// The size is also stored as an int in the QtechPrefs file under the preference's key.
		assertEquals(28, host.app.getSharedPreferences("QtechPrefs", 0).getInt(config.getString(R.string.key_order_text_size), 0));

		// The service's private sound pool is reached by reflection through SessionTest.field, so
		// host.service must already be running.
		SoundPool pool = (SoundPool) SessionTest.field(SessionTest.field(host.service.get(), "m_Sound"), "m_SoundPool");
		open(config, R.string.key_order_sound);
		choose(2);      // sound 3
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.sound_order3));
		open(config, R.string.key_order_sound);
		choose(5);      // vibration, 2 s
		// The vibration choice must start the vibrator for 2000 ms.
		assertEquals(2000, shadowOf((Vibrator) host.app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

		open(config, R.string.key_order_sort);
		choose(2);
		// The sort choice is held as an int by the app manager and as the string "2" by the
		// ListPreference.
		assertEquals(2, QAppMgr.g_AppMgr.m_nOrderSort);
		assertEquals("2", ((ListPreference) config.findPreference(config.getString(R.string.key_order_sort))).getValue());

		config.onBackPressed();
		tab(QMainForm.TAG_TAB_ORDER);
		ListView rows = ListsTest.list(host.current());
		host.until("the rows", () -> rows.getCount() > 0);
		TextView shop = (TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_item_ssname);
		// The chosen size reaches newly built order rows, whose shop text is now 28 pixels instead
		// of the 24 seen before.
		assertEquals(28f, shop.getTextSize(), 0.01);
	}
}
