/*
 * Tests two screens that the server opens by push. The customer detail is pushed over an opened
 * order and rebuilt as from saved state, then checked field by field. It is asked for an external
 * map link carrying device and customer coordinates, and closed both by its button and by Back,
 * each time returning to the order detail. The consignment form is pushed for three orders: one
 * with saved data that a save changes, one empty that a save registers, and one only shown, whose
 * save button is disabled.
 */
package com.evnovel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.text.util.Linkify;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.robolectric.Shadows.shadowOf;

/** Jobs 10 and 11: the customer detail and the consignment, both pushed by the server. */
public class ScreensTest extends AppTest {

	@Test
	public void customerDetailDialsMapsAndReturnsToTheOrder() throws Exception {
		login(ATTENDING_RIDER);
		// The device position is set first; it comes back in the map link's PSLA and PSLO
		// parameters.
		host.gps(37.5, 127.25);
		openFirstOrder();

		server.pushCustomer(0);
		host.until("the customer", () -> host.top() instanceof QCustomerDetail);
		// Recreating the topmost activity means every field checked below must survive the rebuild
		// from saved state.
		host.stack.get(host.stack.size() - 1).recreate();   // as Android rebuilds it from its saved state
		QCustomerDetail customer = (QCustomerDetail) host.top();
		assertEquals("박고객", DetailTest.text(customer, R.id.tv_customer_name));
		assertEquals("서초구 반포동", DetailTest.text(customer, R.id.tv_customer_quarter));
		assertEquals("3,000원", DetailTest.text(customer, R.id.tv_customer_charge));
		assertEquals("반포 1단지 정문", DetailTest.text(customer, R.id.tv_customer_position));
		TextView tel1 = (TextView) customer.findViewById(R.id.tv_customer_tel1);
		TextView tel2 = (TextView) customer.findViewById(R.id.tv_customer_tel2);
		assertEquals("010-5555-6666", tel1.getText().toString());
		assertEquals(Linkify.PHONE_NUMBERS, tel1.getAutoLinkMask());
		assertEquals("02-***-1234", tel2.getText().toString());
		// The masked second number gets no autolink mask, unlike the first.
		assertEquals(0, tel2.getAutoLinkMask());

		customer.findViewById(R.id.btn_customer_pos_view).performClick();
		host.pump();
		// The most recent outside intent is the map launch made by the position button.
		Intent map = host.external.get(host.external.size() - 1);
		Uri uri = map.getData();
		// The coordinates are degrees times 360000: 37.5 × 360000 = 13500000 and 127.25 × 360000 =
		// 45810000.
		assertEquals("shopnavi", uri.getScheme());
		assertEquals("13500000", uri.getQueryParameter("PSLA"));     // 37.5 degrees, the device
		assertEquals("45810000", uri.getQueryParameter("PSLO"));     // 127.25 degrees
		// the customer, from KATEC metres: 37 and 127 degrees, to within a metre or so
		assertEquals(13320000, Integer.parseInt(uri.getQueryParameter("PLAT")), 5);
		// Likewise 37 × 360000 = 13320000 and 127 × 360000 = 45720000, with a delta of 5 units
		// allowed for the conversion's rounding.
		assertEquals(45720000, Integer.parseInt(uri.getQueryParameter("PLON")), 5);

		customer.findViewById(R.id.btn_customer_close).performClick();
		host.until("the order detail", () -> host.top() instanceof QOrderDetail);
		// A second push after closing shows that the screen opens again, and this time Back
		// returns to the order detail.
		server.pushCustomer(0);
		host.until("the customer", () -> host.top() instanceof QCustomerDetail);
		host.top().onBackPressed();
		host.until("the order detail", () -> host.top() instanceof QOrderDetail);
	}

	@Test
	public void consignmentIsFilledChangedRegisteredOrOnlyShown() throws Exception {
		login(ATTENDING_RIDER);
		// Order 101 already has a consignment, so the form opens filled from it.
		server.pushConsign(101);
		host.until("the consignment", () -> host.top() instanceof QConSing);
		QConSing form = (QConSing) host.top();
		assertEquals("C-101", DetailTest.text(form, R.id.et_consign_num));
		assertEquals("강남구 역삼동", DetailTest.text(form, R.id.et_start_pos));
		assertEquals("빠른탁송", DetailTest.text(form, R.id.et_consign_com));
		assertEquals("2026-12-16", DetailTest.text(form, R.id.btn_consign_sdate));
		assertEquals("09:00", DetailTest.text(form, R.id.btn_consign_stime));
		assertEquals("18:30", DetailTest.text(form, R.id.btn_consign_etime));
		((EditText) form.findViewById(R.id.et_car_num)).setText("56다7890");
		form.findViewById(R.id.btn_consign_add).performClick();
		host.until("changed", () -> "탁송정보가 변경되었습니다.".equals(DetailTest.toast()));
		assertEquals("56다7890", server.consigns.get(101).s("car"));
		// The stored end date joins the date button with the end-time button: "2026-12-16" and
		// "18:30" give "2026-12-16 18:30:00".
		assertEquals("2026-12-16 18:30:00", server.consigns.get(101).s("edate"));
		server.pushConsign(101);   // reopened as saved
		// Comparing with the old form makes the wait require a new instance rather than the one
		// still open.
		host.until("the saved consignment", () -> host.top() instanceof QConSing && host.top() != form);
		QConSing saved = (QConSing) host.top();
		assertEquals("2026-12-16", DetailTest.text(saved, R.id.btn_consign_sdate));
		assertEquals("18:30", DetailTest.text(saved, R.id.btn_consign_etime));

		// Order 104 has no consignment, so saving its typed fields registers one instead of
		// changing one.
		server.pushConsign(104);
		host.until("a new consignment", () -> host.top() instanceof QConSing && host.top() != saved);
		QConSing fresh = (QConSing) host.top();
		((EditText) fresh.findViewById(R.id.et_consign_num)).setText("C-104");
		((EditText) fresh.findViewById(R.id.et_consign_com)).setText("K's 탁송");
		fresh.findViewById(R.id.btn_consign_add).performClick();
		host.until("registered", () -> "탁송정보가 등록되었습니다.".equals(DetailTest.toast()));
		assertEquals("C-104", server.consigns.get(104).s("num"));
		// The company name with an apostrophe is stored unchanged.
		assertEquals("K's 탁송", server.consigns.get(104).s("company"));

		server.pushConsign(103);   // stored without seconds: the form starts from now
		host.until("a shown consignment", () -> host.top() instanceof QConSing && host.top() != fresh);
		// The date button falls back to today, formatted in the default locale.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), DetailTest.text(host.top(), R.id.btn_consign_sdate));
		Button add = (Button) host.top().findViewById(R.id.btn_consign_add);
		assertFalse(add.isEnabled());
		add.performClick();
		host.pump();
		// Two requests with code 4102 over the whole test match the two saves above, so the click
		// on the disabled button sent nothing.
		assertEquals(2, java.util.Collections.frequency(server.received, 4102));
		// The stored car number for 103 is unchanged.
		assertTrue(server.consigns.get(103).s("car").equals("34나5678"));
	}
}
