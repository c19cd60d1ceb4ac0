package com.rallavex.rallavex_co_il;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Launcher: hosts the plug-in in Cordova's own classes under Robolectric, the way a Cordova app
 * does, and plays the page's and Android's part. Each call of -Dcalls (a JSON array of
 * [action, [args...]]) goes through the PluginManager as the page's cordova.exec sends it; each
 * PluginResult handed back for the page is printed, and each screen that the plug-in asks Android
 * to start is started from its intent and printed with its extras.
 *
 * mvn test -Dtest=CordovaHost -Dcalls='[["Login",["127.0.0.1",34567,"admin",""]],["Live",[4]]]'
 */
@RunWith(RobolectricTestRunner.class)
public class CordovaHost {

	public static final String SERVICE = "EseeLivePlugin";

	public AppCompatActivity activity;
	public CordovaWebViewImpl webView;
	/** What Cordova handed back for the page: [callbackId, status, message]. */
	public final List<String[]> results = new ArrayList<String[]>();
	private int nextCallbackId = 1;

	public CordovaHost() {
		activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
		ConfigXmlParser parser = new ConfigXmlParser();
		parser.parse(activity);
		webView = new CordovaWebViewImpl(CordovaWebViewImpl.createEngine(activity, parser.getPreferences())) {
			@Override
			public void sendPluginResult(PluginResult result, String callbackId) {
				results.add(new String[] { callbackId, PluginResult.StatusMessages[result.getStatus()],
						result.getMessage() });
				System.out.println("result " + callbackId + " " + PluginResult.StatusMessages[result.getStatus()]
						+ " " + result.getMessage());
				super.sendPluginResult(result, callbackId);
			}
		};
		webView.init(new CordovaInterfaceImpl(activity), parser.getPluginEntries(), parser.getPreferences());
	}

	/** Sends one call as cordova.exec does and lets the main thread run what it posted. */
	public String exec(String action, JSONArray args) {
		String callbackId = SERVICE + nextCallbackId++;
		System.out.println("exec " + action + " " + args);
		webView.getPluginManager().exec(SERVICE, action, callbackId, args.toString());
		idle();
		return callbackId;
	}

	/** Starts the activity that the plug-in last asked for, as Android would, or gives null. */
	public Activity startRequested() {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		if (intent == null)
			return null;
		if (intent.getComponent() == null) {
			System.out.println("asked Android " + intent);
			return null;
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Activity started = Robolectric.buildActivity(type, intent).setup().get();
			idle();
			System.out.println("started " + type.getName() + " " + intent.getExtras());
			return started;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void run() throws Exception {
		JSONArray calls = new JSONArray(System.getProperty("calls", "[]"));
		for (int i = 0; i < calls.length(); i++) {
			JSONArray call = calls.getJSONArray(i);
			exec(call.getString(0), call.optJSONArray(1) == null ? new JSONArray() : call.getJSONArray(1));
			while (shadowOf(activity).peekNextStartedActivity() != null)
				startRequested();
		}
	}
}
