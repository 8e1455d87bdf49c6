/*
 * Hosts the game and relays Android callbacks to plug-in code. Static fields hold the live
 * activity and a list of registered utilities, so they are shared across activity instances.
 * Activity results go to the utilities in registration order until one returns true. Destroying
 * the activity disposes every utility and clears the list. A data URI from the launching intent or
 * from a new intent is copied into WebViewPlugin.schemeURL.
 */
package com.valvirio.kenja;

import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;
import com.valvirio.kenja.unityplugin.WebViewPlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's activity. It hands activity results to the registered utilities and keeps the URL
 * the app was opened with for WebViewPlugin.
 */
public class NativeActivity extends UnityPlayerActivity {
	private static NativeActivity gInstance = null;
	/**
	 * Because it is static, the list outlives a single activity, and onDestroy empties it.
	 * Utilities must therefore register again for the next activity.
	 */
	private static final List<IUtilityInterface> gUtilityClasses = new ArrayList<IUtilityInterface>();

	public static NativeActivity getInstances() {
		return gInstance;
	}

	public static void addUtilityClass(IUtilityInterface utility) {
		gUtilityClasses.add(utility);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gInstance = this;
		setSchemeURL(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setSchemeURL(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		for (IUtilityInterface utility : gUtilityClasses) {
			if (utility.requestAction(requestCode, resultCode, data)) {
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		for (IUtilityInterface utility : gUtilityClasses) {
			utility.dispose();
		}
		gUtilityClasses.clear();
		gInstance = null;
		super.onDestroy();
	}

	private static void setSchemeURL(Intent intent) {
		// An intent without data leaves the previous URL in place rather than clearing it.
		if (intent != null && intent.getData() != null) {
			WebViewPlugin.schemeURL = intent.getDataString();
		}
	}
}
