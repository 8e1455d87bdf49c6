/*
 * Static helpers for Unity: showToast shows a short toast, ClearCookie removes all WebView
 * cookies, and Resume hands over schemeURL.
 */
package com.valvirio.kenja.unityplugin;

import android.app.Activity;
import android.webkit.CookieManager;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

public class WebViewPlugin {
	static public String schemeURL = "";

	public static void showToast(final String message) {
	    final Activity activity = UnityPlayer.currentActivity;
	    // Toasts must be created on the UI thread, not the calling Unity thread.
	    activity.runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
	            Toast.makeText(activity, message,
	                    Toast.LENGTH_SHORT).show();
	        }
	    });
	}

	public static void ClearCookie()
	{
		CookieManager	manager	= CookieManager.getInstance();
		manager.removeAllCookie();
	}

	public static String Resume()
	{
		// Read-and-clear: each stored URL is returned once, then "" until schemeURL is set again.
		String	tmp	= schemeURL;
		schemeURL	= "";
		return tmp;
	}
}
