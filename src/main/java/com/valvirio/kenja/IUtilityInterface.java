package com.valvirio.kenja;

import android.content.Intent;

/**
 * A utility that NativeActivity holds: it gets the activity results and is disposed with the
 * activity.
 */
public interface IUtilityInterface {
	void setEnableDebugLog(boolean enable);

	void dispose();

	// True when the result was for this utility; later utilities then don't see it.
	boolean requestAction(int requestCode, int resultCode, Intent data);
}
