package com.rallavex.rallavex_co_il;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.nordatra.eseeplugin.utils.MResource;

import org.json.JSONArray;

import java.lang.reflect.Field;

/** Test helpers: opens a screen the way the page does, reads state, touches views. */
public final class Probe {

	public static final String LOGIN = "[\"127.0.0.1\",34567,\"admin\",\"\"]";

	/** Login by address, then the action, then the screen that the plug-in asked Android for. */
	public static Activity open(CordovaHost host, String action, String args) throws Exception {
		host.exec("Login", new JSONArray(LOGIN));
		host.exec(action, new JSONArray(args));
		return host.startRequested();
	}

	/** A private field's value, e.g. the state the device stand-in keeps. */
	public static Object field(Object owner, String name) throws Exception {
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				// look further up
			}
		}
		throw new NoSuchFieldException(name);
	}

	public static <T extends View> T view(Activity activity, String name) {
		return activity.findViewById(MResource.getIdByName(activity, "id", name));
	}

	public static int res(Activity activity, String type, String name) {
		return MResource.getIdByName(activity, type, name);
	}

	public static String string(Activity activity, String name) {
		return activity.getString(res(activity, "string", name));
	}

	/** Sends one touch event at (x, y) in the view, at the given time since the gesture began. */
	public static void touch(View view, long downTime, long offset, int action, float x, float y) {
		MotionEvent e = MotionEvent.obtain(downTime, downTime + offset, action, x, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}

	public static long now() {
		return SystemClock.uptimeMillis();
	}
}
