/*
 * Stand-in for the Unity engine's player activity (the engine is not rebuilt): a plain activity
 * that a Unity game's activities extend; the scene it would render is not there.
 */
package com.unity3d.player;

import android.app.Activity;

/**
 * Unity's activity creates and shows the player view; this stub's body is empty, a plain Activity.
 */
public class UnityPlayerActivity extends Activity {
}
