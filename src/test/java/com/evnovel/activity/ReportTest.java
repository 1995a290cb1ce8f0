/*
 * Exercises the two reports reached through menu item 3: the daily detail list, whose rows give a
 * round and two counts, and the statistics screen, which totals a date range. The detail test
 * picks a date, reads each row's three count texts, and opens one round onto the order tab. It
 * then comes back through that tab's button, which rebuilds the report and searches again. The
 * statistics test checks the formatted totals and the toast for each refused range. Its search
 * helper reports whether a request counted as code 4103 in server.received went out.
 */
package com.evnovel.activity;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.Calendar;
import java.util.Collections;

/** Jobs 12 and 13: the daily detail report and the daily statistics. */
public class ReportTest extends AppTest {
	/** Opens the report choice of the menu and takes 일별내역 (OK) or 일별통계 (neutral). */
	void openReport(int button) {
		// Menu item 3 raises a dialog with the two reports as buttons, and latestDialog takes that
		// dialog.
		tab(QMainForm.TAG_TAB_MENU);
		item(3);
		host.click(Host.latestDialog(), button);
	}

	static String counts(ListView list) {
		// Concatenates the round and its two counts for each row, with rows separated by spaces.
		// For example "110 201 300" means round 1 has counts 1 and 0, round 2 has 0 and 1, and
		// round 3 has 0 and 0. An empty list gives "".
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			// A null convertView makes the adapter build a fresh view for every row.
			View v = list.getAdapter().getView(i, null, list);
			for (int id : new int[] { R.id.tv_item_ordercnt_chasu, R.id.tv_item_ordercnt_scnt, R.id.tv_item_ordercnt_dcnt })
				s.append(((TextView) v.findViewById(id)).getText());
			s.append(' ');
		}
		return s.toString().trim();
	}

	@Test
	public void dailyReportCountsRoundsAndOpensOne() {
		login(ATTENDING_RIDER);
		openReport(DialogInterface.BUTTON_POSITIVE);
		host.until("the report", () -> host.top() instanceof QReportList);
		QReportList report = (QReportList) host.top();
		ListView list = (ListView) report.findViewById(R.id.lv_items_report_list);

		// The start-date button opens a date picker that pick answers; the chosen day then shows
		// on the button as yyyy-MM-dd.
		report.findViewById(R.id.btn_report_list_date_f).performClick();
		pick(2026, 3, 7);
		assertEquals("2026-03-07", DetailTest.text(report, R.id.btn_report_list_date_f));
		report.findViewById(R.id.btn_report_list_search1).performClick();
		host.until("that day's counts", () -> counts(list).equals("110 201 300"));

		// Today's data differs from March 7's, so the new counts prove that the second search
		// replaced the rows.
		Calendar today = Calendar.getInstance();
		report.findViewById(R.id.btn_report_list_date_f).performClick();
		pick(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
		report.findViewById(R.id.btn_report_list_search1).performClick();
		host.until("today's counts", () -> counts(list).equals("131 211 302"));

		// round 1's row view, reused for round 2 as the list scrolls
		list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list).findViewById(R.id.tv_item_ordercnt_scnt).performClick();
		// Exactly one row, 104, shows that the click took round 2's data, although the view it was
		// on had first been built for round 1.
		host.until("round 2 on the order tab", () -> host.current() instanceof QOrderList
				&& ListsTest.list(host.current()).getCount() == 1 && ListsTest.orderId(ListsTest.list(host.current()), 0) == 104);
		QOrderList orders = (QOrderList) host.current();
		assertEquals("되돌아 가기", ((TextView) orders.findViewById(R.id.btn_chasu)).getText().toString());

		// The search count is taken before the click, so the wait below demands exactly one new
		// report search.
		int searches = Collections.frequency(server.received, 4103);
		orders.findViewById(R.id.btn_chasu).performClick();
		// A new QReportList instance, one more search and today's counts together show the report
		// was rebuilt and searched again rather than resumed.
		host.until("the report again, replayed", () -> host.top() instanceof QReportList && host.top() != report
				&& Collections.frequency(server.received, 4103) == searches + 1
				&& counts((ListView) host.top().findViewById(R.id.lv_items_report_list)).equals("131 211 302"));

		host.top().findViewById(R.id.btn_report_list_close).performClick();
		host.until("the menu", () -> host.current() instanceof QMainMenu && host.top() instanceof QMainForm);
	}

	/** Sets the statistics' start or end date and searches; true when a search went out. */
	boolean search(QReportList1 stats, int[] from, int[] to) {
		// The count before the clicks lets a refused search be told apart from an accepted one.
		int before = Collections.frequency(server.received, 4103);
		stats.findViewById(R.id.btn_report_list_date_f).performClick();
		pick(from[0], from[1], from[2]);
		stats.findViewById(R.id.btn_report_list_date_t).performClick();
		pick(to[0], to[1], to[2]);
		stats.findViewById(R.id.btn_report_list_search2).performClick();
		// pump lets the click's queued work run before the wait starts.
		host.pump();
		try {
			// A timeout here is the expected sign of a refused search: the AssertionError is
			// caught and turned into false, so each refusal costs about one second.
			host.until(() -> Collections.frequency(server.received, 4103) > before, "a search", 1000);
			return true;
		} catch (AssertionError none) {
			return false;
		}
	}

	static int[] day(Calendar c, int plusDays) {
		// Works on a clone so the caller's Calendar is untouched; add rolls over months and years.
		// For example, March 7 with -7 gives February 28. The month gets +1 because Calendar
		// months start at 0.
		Calendar d = (Calendar) c.clone();
		d.add(Calendar.DAY_OF_MONTH, plusDays);
		return new int[] { d.get(Calendar.YEAR), d.get(Calendar.MONTH) + 1, d.get(Calendar.DAY_OF_MONTH) };
	}

	@Test
	public void statisticsTotalARangeAndRefuseBadOnes() {
		login(ATTENDING_RIDER);
		openReport(DialogInterface.BUTTON_NEUTRAL);
		host.until("the statistics", () -> host.top() instanceof QReportList1);
		QReportList1 stats = (QReportList1) host.top();
		Calendar today = Calendar.getInstance();

		// Three days back through today is accepted and totals 4 orders worth 44,500원: 2 cash and
		// 2 credit.
		assertEquals(true, search(stats, day(today, -3), day(today, 0)));
		host.until("the totals", () -> DetailTest.text(stats, R.id.tv_item_report_type1_tcost).equals("44,500원"));
		assertEquals("4건", DetailTest.text(stats, R.id.tv_item_report_type1_tcnt));
		assertEquals("2건", DetailTest.text(stats, R.id.tv_item_report_type1_tcashcnt));
		assertEquals("2건", DetailTest.text(stats, R.id.tv_item_report_type1_tcreditcnt));
		assertEquals("1건", DetailTest.text(stats, R.id.tv_item_report_type1_scnt));
		assertEquals("8,500원", DetailTest.text(stats, R.id.tv_item_report_type1_scost));
		assertEquals("1건", DetailTest.text(stats, R.id.tv_item_report_type1_dcnt));
		assertEquals("15,000원", DetailTest.text(stats, R.id.tv_item_report_type1_dcost));

		// A fixed past range in March 2026 gives its own total, 7,000원.
		assertEquals(true, search(stats, new int[] { 2026, 3, 1 }, new int[] { 2026, 3, 7 }));
		host.until("March's totals", () -> DetailTest.text(stats, R.id.tv_item_report_type1_tcost).equals("7,000원"));

		// A start date in the future is refused with the start-date message.
		assertEquals(false, search(stats, day(today, 1), day(today, 1)));
		assertEquals("시작일이 잘못되었습니다.\n이전 날짜를 선택해 주세요.", DetailTest.toast());
		// An end date after today is refused on its own with the end-date message.
		assertEquals(false, search(stats, day(today, 0), day(today, 1)));
		assertEquals("종료일 잘못되었습니다.\n이전 날짜를 선택해 주세요.", DetailTest.toast());
		// An end date before the start gets the message naming both dates.
		assertEquals(false, search(stats, day(today, -1), day(today, -2)));
		assertEquals("시작일과 종료일이 잘못되었습니다.", DetailTest.toast());
		// A span of 40 days is refused by the 31-day limit.
		assertEquals(false, search(stats, day(today, -40), day(today, 0)));
		assertEquals("31일 이내로 선택해 주세요.", DetailTest.toast());
		// 31 days back through today is still accepted, so the limit includes a 31-day difference.
		assertEquals(true, search(stats, day(today, -31), day(today, 0)));
	}
}
