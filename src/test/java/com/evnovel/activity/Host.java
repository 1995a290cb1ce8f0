package com.evnovel.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Application;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.widget.TabHost;

import com.evnovel.manager.QAppMgr;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Does Android's part for the app under Robolectric, and no more: launches the activities it asks
 * for, creates and stops its service, idles the main looper while the network answers, runs the
 * real TabHost, and ends the process after exit.
 */
public class Host {
	final Application app = RuntimeEnvironment.getApplication();
	/** The back stack, top last. */
	final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/** Intents for other apps (browser, installer, dialer, map), as Android would hand them on. */
	public final List<Intent> external = new ArrayList<>();
	public ServiceController<QBaseService> service;
	public boolean processEnded;

	public Host() {
		new File(Environment.getExternalStorageDirectory(), "download").mkdirs();
	}

	/** Starts the launcher, with the given device line number (null: none). */
	public Host launch(String line1Number) {
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setLine1Number(line1Number);
		shadowOf(tm).setSimCountryIso("kr");   // a Korean SIM: phone numbers are read as Korean ones
		Intent intent = new Intent(Intent.ACTION_MAIN).setClass(app, QLoading.class).addCategory(Intent.CATEGORY_LAUNCHER);
		start(intent);
		pump();
		return this;
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** The activity the app manager talks to now (a tab's activity inside QMainForm). */
	public QBaseActivity current() {
		return QAppMgr.g_AppMgr == null ? null : QAppMgr.g_AppMgr.m_Activity;
	}

	/** The GPS chip's first fix and a position, as Android hands them to the app. */
	public void gps(double latitude, double longitude) {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		((LegacyGpsStatus) Shadow.extract(lm)).event(GpsStatus.GPS_EVENT_FIRST_FIX);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		shadowOf(lm).simulateLocation(here);
		pump();
	}

	/** Runs what is due on the main looper and does what the app asked of Android. */
	public void pump() {
		for (int round = 0; round < 50; round++) {
			// a frame's worth of time, so that what waits for the next frame runs too
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
			boolean acted = false;
			Intent next;
			while ((next = shadowOf(app).getNextStartedActivity()) != null) {
				start(next);
				acted = true;
			}
			while ((next = shadowOf(app).getNextStartedService()) != null) {
				if (service == null)
					service = Robolectric.buildService(QBaseService.class, next).create().startCommand(0, 1);
				acted = true;
			}
			while ((next = shadowOf(app).getNextStoppedService()) != null) {
				if (service != null)
					service.destroy();
				service = null;
				acted = true;
			}
			acted |= removeFinished();
			acted |= endProcessAfterExit();
			if (!acted && shadowOf(Looper.getMainLooper()).isIdle())
				return;
		}
	}

	/** Pumps until the condition holds, as the network answers; fails after the time given (10 s). */
	public void until(String what, BooleanSupplier condition) {
		until(condition, what, 10000);
	}

	public void until(BooleanSupplier condition, String what, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			pump();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits for an alert dialog other than the one given and returns it. */
	public AlertDialog nextDialog(AlertDialog after) {
		until("a dialog", () -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d != after && d.isShowing();
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	public static AlertDialog latestDialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	public void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		pump();
	}

	public void clickOK(AlertDialog dialog) {
		click(dialog, DialogInterface.BUTTON_POSITIVE);
	}

	void start(Intent intent) {
		String cls = intent.getComponent() == null ? null : intent.getComponent().getClassName();
		if (cls == null || !cls.startsWith("com.evnovel.")) {
			external.add(intent);
			return;
		}
		Class<? extends Activity> type = activityClass(cls);
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			// the existing instance and all above it go; a standard activity is then made anew
			for (int i = 0; i < stack.size(); i++) {
				if (stack.get(i).get().getClass() == type) {
					while (stack.size() > i)
						stack.remove(stack.size() - 1).pause().stop().destroy();
					break;
				}
			}
		}
		if (!stack.isEmpty())
			stack.get(stack.size() - 1).pause().stop();
		stack.add(Robolectric.buildActivity(type, intent).setup());
	}

	static Class<? extends Activity> activityClass(String name) {
		try {
			return Class.forName(name).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	boolean removeFinished() {
		boolean acted = false;
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = stack.get(i);
			if (c.get().isFinishing()) {
				boolean wasTop = i == stack.size() - 1;
				stack.remove(i);
				if (wasTop) {
					c.pause().stop();
					if (!stack.isEmpty())
						stack.get(stack.size() - 1).restart().start().resume();
				}
				c.destroy();
				acted = true;
			}
		}
		return acted;
	}

	/** QLoading's exit starts a thread that waits for Android to end the process: end it. */
	boolean endProcessAfterExit() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().equals("Process Killer")) {
				t.stop();
				processEnded = true;
				while (!stack.isEmpty())
					stack.remove(stack.size() - 1).pause().stop().destroy();
				reset();
				return true;
			}
		}
		return false;
	}

	/** Android's fresh process: no app manager, and the app's static state as at class loading. */
	public static void reset() {
		if (QAppMgr.g_AppMgr != null && QAppMgr.g_AppMgr.m_NetMgr != null)
			QAppMgr.g_AppMgr.destroyApp();
		QAppMgr.g_AppMgr = null;
		QAppMgr.m_Auto_Chasu = 0;
		QAppMgr.m_maxchsu = 0;
		QAppMgr.OrderCnt = 0;
		QOrderList.Select_Chasu = 0;
	}

	// ------------------------------------------------------------------ the real TabHost

	/** These let the platform's own code run instead of Robolectric's bare stand-ins. */
	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealActivityGroup {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** An app that targets Android 2.3 may listen to GpsStatus (and stop), which Robolectric refuses past R. */
	@Implements(LocationManager.class)
	public static class LegacyGpsStatus extends ShadowLocationManager {
		public final List<GpsStatus.Listener> listeners = new ArrayList<>();

		@Implementation
		protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
			listeners.add(listener);
			return true;
		}

		@Implementation
		protected void removeGpsStatusListener(GpsStatus.Listener listener) {
			listeners.remove(listener);
		}

		/** What the GPS chip reports, as Android hands it to the listeners. */
		public void event(int event) {
			for (GpsStatus.Listener l : listeners)
				l.onGpsStatusChanged(event);
		}
	}

	/** Runs each tab's activity as the platform's LocalActivityManager would: one per tab id. */
	@Implements(LocalActivityManager.class)
	public static class TabActivities {
		final Map<String, ActivityController<? extends Activity>> tabs = new LinkedHashMap<>();
		ActivityController<? extends Activity> current;
		boolean resumed = true;

		@Implementation
		protected Window startActivity(String id, Intent intent) {
			ActivityController<? extends Activity> c = tabs.get(id);
			if (current != null && current != c && resumed)
				current.pause();
			if (c == null) {
				c = Robolectric.buildActivity(activityClass(intent.getComponent().getClassName()), intent).create().start().postCreate(null).resume();
				tabs.put(id, c);
			} else if (c != current) {
				c.resume();
			}
			current = c;
			return c.get().getWindow();
		}

		@Implementation
		protected Activity getActivity(String id) {
			ActivityController<? extends Activity> c = tabs.get(id);
			return c == null ? null : c.get();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current == null ? null : current.get();
		}

		@Implementation
		protected void dispatchResume() {
			if (current != null && !resumed)
				current.resume();
			resumed = true;
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
			if (current != null && resumed)
				current.pause();
			resumed = false;
		}

		@Implementation
		protected void dispatchDestroy(boolean finishing) {
			for (ActivityController<? extends Activity> c : tabs.values())
				c.stop().destroy();
			tabs.clear();
			current = null;
		}
	}
}
