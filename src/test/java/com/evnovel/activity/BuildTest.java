package com.evnovel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.evnovel.manager.QAppMgr;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BuildTest {

	@After
	public void reset() {
		QAppMgr.g_AppMgr = null;
	}

	@Test
	public void launcherAsksForThePhoneNumber() {
		Robolectric.buildActivity(QLoading.class).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertEquals("전화번호 입력", org.robolectric.Shadows.shadowOf(dialog).getTitle().toString());
	}

	@Test
	public void everyLayoutInflates() throws Exception {
		LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
		for (java.lang.reflect.Field f : R.layout.class.getFields()) {
			String name = f.getName();
			if (RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "layout", "com.evnovel.activity") == 0)
				continue;
			assertNotNull(name, inflater.inflate(f.getInt(null), null));
		}
		TextView toast = (TextView) inflater.inflate(R.layout.toast_default, null).findViewById(R.id.tv_toast_msg);
		assertNotNull(toast);
	}
}
