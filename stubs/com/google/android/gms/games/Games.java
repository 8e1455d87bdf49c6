// Stand-in for Play Games services' Games: sign-out and achievements, kept on this device.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

public final class Games {
	public static final Object API = new Object();
	public static final Object SCOPE_GAMES = new Object();

	public static void signOut(GoogleApiClient client) {
		client.disconnect();
	}

	public static final class Achievements {
		private static final List<String> gUnlocked = new ArrayList<String>();

		// The ids unlocked so far, for the example and tests.
		public static List<String> getUnlocked() {
			return gUnlocked;
		}

		public static void unlock(GoogleApiClient client, String id) {
			gUnlocked.add(id);
		}

		public static Intent getAchievementsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
		}
	}
}
