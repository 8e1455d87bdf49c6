/*
 * Drives AchevementUtil through NativeActivity. The client's connect answer is posted on the main
 * looper, so tests idle the looper before reading the outcome. Status 0 means not signed in, 1
 * means connecting and 2 means connected. GoogleApiClient.setNextConnectFailure makes the next
 * connect fail, which lets tests steer the resolution flow: a resolution starts for request code
 * 9001, its result is fed back with receiveResult, and the alert text is compared with string
 * resources looked up by name.
 */
package com.valvirio.kenja.achievement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.valvirio.kenja.IUtilityInterface;
import com.valvirio.kenja.NativeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AchevementUtilTest {
	/**
	 * receiveResult matches this intent to find the request code it was started with.
	 */
	private static final Intent RESOLUTION = new Intent("com.google.android.gms.games.SIGN_IN");

	private ActivityController<NativeActivity> mController;
	private NativeActivity mActivity;

	@Before
	public void setUp() {
		// Each test gets a fresh activity. Closing it in tearDown disposes and clears the
		// registered utilities, so each test's Initialize starts from scratch.
		mController = Robolectric.buildActivity(NativeActivity.class).setup();
		mActivity = mController.get();
	}

	@After
	public void tearDown() {
		mController.close();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void signIn() {
		AchevementUtil.Initialize();
		AchevementUtil.SignIn();
		idle();
	}

	// Signs in with a failure that has a resolution, and checks the resolution started for 9001.
	private ShadowActivity signInToResolution() {
		AchevementUtil.Initialize();
		// The failure carries a resolution intent, so sign-in should start that intent rather than
		// show an alert.
		GoogleApiClient.setNextConnectFailure(new ConnectionResult(4, "sign in required", RESOLUTION));
		AchevementUtil.SignIn();
		idle();
		ShadowActivity shadow = shadowOf(mActivity);
		assertEquals(9001, shadow.getNextStartedActivityForResult().requestCode);
		return shadow;
	}

	private String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private String string(String name) {
		// Resolves a string resource by its name in the app's package, for example signin_failure.
		return mActivity.getString(mActivity.getResources().getIdentifier(name, "string", mActivity.getPackageName()));
	}

	@Test
	public void signInGoesFromConnectingToSignedIn() {
		AchevementUtil.Initialize();
		assertEquals(0, AchevementUtil.GetSigninStatus());
		assertTrue(AchevementUtil.SignIn());
		assertEquals(1, AchevementUtil.GetSigninStatus());
		// A second SignIn while the first connect is still pending returns false.
		assertFalse(AchevementUtil.SignIn());
		idle();
		assertEquals(2, AchevementUtil.GetSigninStatus());
		assertTrue(AchevementUtil.IsOKAchievement());

		// Already connected: accepted, and no new connect starts.
		assertTrue(AchevementUtil.SignIn());
		assertEquals(2, AchevementUtil.GetSigninStatus());
	}

	@Test
	public void unlockAndShowReachPlayGamesOnlyWhenSignedIn() {
		AchevementUtil.Initialize();
		// Before sign-in, unlock and show do nothing: the id is not recorded and no activity
		// starts.
		AchevementUtil.UnlockAchievement("early");
		AchevementUtil.ShowAchievements();
		assertFalse(Games.Achievements.getUnlocked().contains("early"));
		assertNull(shadowOf(mActivity).getNextStartedActivity());

		AchevementUtil.SignIn();
		idle();
		AchevementUtil.UnlockAchievement("first_clear");
		assertTrue(Games.Achievements.getUnlocked().contains("first_clear"));
	}

	@Test
	public void achievementsScreenResult10001Disconnects() {
		signIn();
		AchevementUtil.ShowAchievements();
		ShadowActivity.IntentForResult shown = shadowOf(mActivity).getNextStartedActivityForResult();
		assertEquals(9002, shown.requestCode);
		// Feeding result code 10001 for request 9002 is expected to drop the sign-in and bring the
		// status back to 0.
		shadowOf(mActivity).receiveResult(shown.intent, 10001, null);
		assertFalse(AchevementUtil.IsOKAchievement());
		assertEquals(0, AchevementUtil.GetSigninStatus());
	}

	@Test
	public void resultsOtherThanItsOwnPassToLaterUtilities() {
		signIn();
		final List<Integer> passed = new ArrayList<Integer>();
		// This utility is registered after AchevementUtil's, so it only sees results the earlier
		// one does not claim.
		NativeActivity.addUtilityClass(new IUtilityInterface() {
			public void setEnableDebugLog(boolean enable) {
			}

			public void dispose() {
			}

			public boolean requestAction(int requestCode, int resultCode, Intent data) {
				passed.add(requestCode);
				return true;
			}
		});
		// The achievement utility claims 9002 even when cancelled, so sign-in remains and only
		// 1234 reaches the added utility.
		shadowOf(mActivity).callOnActivityResult(9002, Activity.RESULT_CANCELED, null);
		assertTrue(AchevementUtil.IsOKAchievement());
		shadowOf(mActivity).callOnActivityResult(1234, Activity.RESULT_OK, null);
		assertEquals(List.of(1234), passed);
	}

	@Test
	public void signOutLeavesPlayGames() {
		signIn();
		assertTrue(AchevementUtil.SignOut());
		assertFalse(AchevementUtil.IsOKAchievement());
		assertEquals(0, AchevementUtil.GetSigninStatus());
	}

	@Test
	public void resolutionOkReconnects() {
		ShadowActivity shadow = signInToResolution();
		assertEquals(1, AchevementUtil.GetSigninStatus());
		// After RESULT_OK the utility connects again, and idle lets that connect succeed, moving
		// the status from 1 to 2.
		shadow.receiveResult(RESOLUTION, Activity.RESULT_OK, null);
		idle();
		assertEquals(2, AchevementUtil.GetSigninStatus());
	}

	@Test
	public void resolutionFailureShowsItsMessage() {
		signInToResolution().receiveResult(RESOLUTION, Activity.RESULT_CANCELED, null);
		// A cancelled resolution shows signin_other_error and resets the status to 0. Result 10002
		// instead shows signin_failure, matching BaseGameUtils.showActivityResultError.
		assertEquals(string("signin_other_error"), dialogMessage());
		assertEquals(0, AchevementUtil.GetSigninStatus());

		signInToResolution().receiveResult(RESOLUTION, 10002, null);
		assertEquals(string("signin_failure"), dialogMessage());
	}

	@Test
	public void failureAfterTheFirstAttemptOpensNoResolution() {
		ShadowActivity shadow = signInToResolution();
		// This failure is armed after the first resolution, so the reconnect triggered by
		// RESULT_OK also fails. The test expects no second resolution and a status of 0.
		GoogleApiClient.setNextConnectFailure(new ConnectionResult(4, "sign in required", RESOLUTION));
		shadow.receiveResult(RESOLUTION, Activity.RESULT_OK, null);
		idle();
		assertNull(shadow.getNextStartedActivityForResult());
		assertEquals(0, AchevementUtil.GetSigninStatus());
	}

	@Test
	public void failureWithoutResolutionShowsOtherError() {
		AchevementUtil.Initialize();
		// A failure with no resolution intent goes straight to the alert.
		GoogleApiClient.setNextConnectFailure(new ConnectionResult(7, "network error", null));
		AchevementUtil.SignIn();
		idle();
		assertEquals(string("signin_other_error"), dialogMessage());
		assertEquals(0, AchevementUtil.GetSigninStatus());
	}

	@Test
	public void metaDataDisablesPlayGames() {
		Bundle metaData = new Bundle();
		metaData.putBoolean("DisableGooglePlayGameService", true);
		// Writes the app's manifest meta-data through Robolectric's package manager so Initialize
		// sees it. With the flag set, SignIn refuses and the status stays 0.
		shadowOf(mActivity.getPackageManager()).getInternalMutablePackageInfo(mActivity.getPackageName())
				.applicationInfo.metaData = metaData;
		AchevementUtil.Initialize();
		assertFalse(AchevementUtil.SignIn());
		assertEquals(0, AchevementUtil.GetSigninStatus());
	}
}
