/*
 * Checks three Unity-facing helpers against a running NativeActivity. GetBattery should read level
 * and status from the battery broadcast. WebViewPlugin.showToast, called from a background thread,
 * should show on the UI thread, and WebViewPlugin.ClearCookie should remove every cookie.
 * Broadcasts and posted work only run when the test idles the main looper.
 */
package com.valvirio.kenja.unityplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.webkit.CookieManager;
import android.widget.Toast;

import com.valvirio.kenja.NativeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnityPluginTest {
	private ActivityController<NativeActivity> mController;

	@Before
	public void setUp() {
		mController = Robolectric.buildActivity(NativeActivity.class).setup();
	}

	@After
	public void tearDown() {
		mController.close();
	}

	@Test
	public void batteryReadsTheBatteryBroadcast() {
		GetBattery battery = new GetBattery();
		battery.SetBatteryNum();
		shadowOf(Looper.getMainLooper()).idle();
		// Both readings are -1 until an ACTION_BATTERY_CHANGED broadcast arrives.
		assertEquals(-1, battery.GetBatteryNum());
		assertEquals(-1, battery.GetBatteryStatus());

		// The broadcast is sticky, so the receiver registered earlier gets it once the looper
		// idles, and later registrations would still see it.
		mController.get().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 42)
				.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(42, battery.GetBatteryNum());
		assertEquals(BatteryManager.BATTERY_STATUS_CHARGING, battery.GetBatteryStatus());
	}

	@Test
	public void toastFromAnotherThreadShowsOnTheUiThread() throws InterruptedException {
		Thread script = new Thread(new Runnable() {
			@Override
			public void run() {
				WebViewPlugin.showToast("saved");
			}
		});
		script.start();
		// join only ensures that showToast has returned; the toast itself appears after the main
		// looper idles.
		script.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("saved", ShadowToast.getTextOfLatestToast());
		// showToast is expected to use the short duration.
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
	}

	@Test
	public void clearCookieRemovesEveryCookie() {
		CookieManager.getInstance().setCookie("https://example.com", "session=1");
		WebViewPlugin.ClearCookie();
		assertFalse(CookieManager.getInstance().hasCookies());
	}
}
