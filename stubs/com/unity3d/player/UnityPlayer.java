// Stand-in for Unity's UnityPlayer: only the activity that the game runs in.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
	public static Activity currentActivity;
}
