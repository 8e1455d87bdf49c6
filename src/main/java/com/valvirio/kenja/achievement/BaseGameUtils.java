package com.valvirio.kenja.achievement;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.valvirio.kenja.Debug;

/**
 * Sign-in helpers: start a connection failure's resolution, or tell the user why sign-in failed.
 */
public class BaseGameUtils {
	// Play Games' activity result for a failed sign-in.
	private static final int RESULT_SIGN_IN_FAILED = 10002;

	/**
	 * Starts the failure's resolution for requestCode and returns true; without one, or when it
	 * can't start, shows fallbackErrorMessage and returns false.
	 */
	public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client,
			ConnectionResult result, int requestCode, String fallbackErrorMessage) {
		if (result.hasResolution()) {
			try {
				result.startResolutionForResult(activity, requestCode);
				return true;
			} catch (IntentSender.SendIntentException ex) {
				Debug.logError(ex.toString());
			}
		}
		showAlert(activity, fallbackErrorMessage);
		return false;
	}

	public static void showActivityResultError(Activity activity, int requestCode, int resultCode,
			int signinFailureId, int errCodeId) {
		final int messageId = resultCode == RESULT_SIGN_IN_FAILED ? signinFailureId : errCodeId;
		showAlert(activity, activity.getString(messageId));
	}

	private static void showAlert(Activity activity, String message) {
		new AlertDialog.Builder(activity).setMessage(message)
				.setNeutralButton(android.R.string.ok, null).show();
	}
}
