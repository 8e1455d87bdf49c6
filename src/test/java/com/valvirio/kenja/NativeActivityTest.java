/*
 * Checks three parts of NativeActivity's lifecycle. It records itself as both the live activity
 * and Unity's current activity. Destroying it clears the registered utilities, so a second
 * activity gets a freshly initialized achievement helper. The scheme URL from launch and from a
 * new intent is handed out once.
 */
package com.valvirio.kenja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.valvirio.kenja.achievement.AchevementUtil;
import com.valvirio.kenja.unityplugin.WebViewPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NativeActivityTest {

	@Test
	public void startMakesTheGamesActivity() {
		ActivityController<NativeActivity> controller = Robolectric.buildActivity(NativeActivity.class).setup();
		assertSame(controller.get(), NativeActivity.getInstances());
		// This is set by UnityPlayerActivity.onCreate, which NativeActivity.onCreate reaches
		// through super.onCreate.
		assertSame(controller.get(), UnityPlayer.currentActivity);
		controller.close();
	}

	@Test
	public void destroyDisposesUtilitiesSoInitializeBuildsAnew() {
		ActivityController<NativeActivity> first = Robolectric.buildActivity(NativeActivity.class).setup();
		AchevementUtil.Initialize();
		first.close();

		ActivityController<NativeActivity> second = Robolectric.buildActivity(NativeActivity.class).setup();
		AchevementUtil.Initialize();
		AchevementUtil.SignIn();
		shadowOf(Looper.getMainLooper()).idle();
		AchevementUtil.ShowAchievements();
		// This passes only if the utility built by the second Initialize signs in and starts its
		// screen from the second activity.
		assertNotNull(shadowOf(second.get()).getNextStartedActivityForResult());
		second.close();
	}

	@Test
	public void schemeUrlIsReadOnceFromStartAndFromNewIntent() {
		Intent opened = new Intent(Intent.ACTION_VIEW, Uri.parse("kenja://open?id=1"));
		ActivityController<NativeActivity> controller = Robolectric.buildActivity(NativeActivity.class, opened).setup();
		assertEquals("kenja://open?id=1", WebViewPlugin.Resume());
		// The second call gets an empty string, so Resume hands each URL out only once.
		assertEquals("", WebViewPlugin.Resume());

		// newIntent drives onNewIntent, which stores the new URI.
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("kenja://back")));
		assertEquals("kenja://back", WebViewPlugin.Resume());
		controller.close();
	}
}
