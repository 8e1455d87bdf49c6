package com.valvirio.kenja;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.webkit.CookieManager;

import com.google.android.gms.games.Games;
import com.valvirio.kenja.achievement.AchevementUtil;
import com.valvirio.kenja.unityplugin.GetBattery;
import com.valvirio.kenja.unityplugin.WebViewPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the game's C# scripts: starts NativeActivity with a URL and calls what the scripts call.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void run() {
		Intent opened = new Intent(Intent.ACTION_VIEW, Uri.parse("kenja://open?stage=3"));
		// setup() runs create, start and resume, so onCreate has already copied the URI into
		// WebViewPlugin.schemeURL for the Resume calls at the end.
		ActivityController<NativeActivity> controller = Robolectric.buildActivity(NativeActivity.class, opened).setup();
		NativeActivity activity = controller.get();
		System.out.println("start: " + NativeActivity.getInstances());

		AchevementUtil.Initialize();
		System.out.println("SignIn: " + AchevementUtil.SignIn());
		// Status is printed before and after idle(), because the connect result is posted to the
		// main looper and only changes the status once the looper runs.
		System.out.println("GetSigninStatus: " + AchevementUtil.GetSigninStatus());
		idle();
		System.out.println("GetSigninStatus after connect: " + AchevementUtil.GetSigninStatus());
		AchevementUtil.UnlockAchievement("achievement_first_clear");
		AchevementUtil.UnlockAchievement("achievement_all_stages");
		System.out.println("unlocked: " + Games.Achievements.getUnlocked());
		AchevementUtil.ShowAchievements();
		System.out.println("ShowAchievements started: " + shadowOf(activity).getNextStartedActivityForResult().requestCode);
		System.out.println("SignOut: " + AchevementUtil.SignOut() + ", status " + AchevementUtil.GetSigninStatus());

		GetBattery battery = new GetBattery();
		battery.SetBatteryNum();
		activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 80)
				.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
		idle();
		System.out.println("GetBatteryNum: " + battery.GetBatteryNum() + ", GetBatteryStatus: " + battery.GetBatteryStatus());

		WebViewPlugin.showToast("Saved");
		idle();
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		CookieManager.getInstance().setCookie("https://example.com", "session=1");
		WebViewPlugin.ClearCookie();
		System.out.println("cookies after ClearCookie: " + CookieManager.getInstance().hasCookies());
		// Resume is called twice: the first call gives the stored URI and the second an empty
		// string, as NativeActivityTest asserts.
		System.out.println("Resume: \"" + WebViewPlugin.Resume() + "\", again: \"" + WebViewPlugin.Resume() + "\"");
		controller.close();
	}
}
