// Stand-in for Play Games services' ConnectionResult: a failed connect, maybe with a resolution.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public class ConnectionResult {
	private final int mErrorCode;
	private final String mErrorMessage;
	private final Intent mResolution;

	public ConnectionResult(int errorCode, String errorMessage, Intent resolution) {
		mErrorCode = errorCode;
		mErrorMessage = errorMessage;
		mResolution = resolution;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}

	public boolean hasResolution() {
		return mResolution != null;
	}

	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		// This starts the intent directly, whereas the library sends a PendingIntent through
		// startIntentSenderForResult.
		activity.startActivityForResult(mResolution, requestCode);
	}
}
