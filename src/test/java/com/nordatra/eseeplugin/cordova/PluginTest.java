/*
 * Drives EseeLivePlugin through a real Cordova PluginManager inside CordovaHost, a new host per
 * test. Assertions read the results Cordova hands back, the plug‑in's connection map through
 * reflection, and the intents it asks Android to start. The XmlUtil conversions are also checked
 * directly.
 */
package com.nordatra.eseeplugin.cordova;

import static com.rallavex.rallavex_co_il.Probe.field;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.nordatra.eseeplugin.utils.XmlUtil;
import com.nordatra.odm.media.ImageVideoActivity;
import com.nordatra.odm.yiselie.MainActivity;
import com.nordatra.playback.PlaybackActivity;
import com.rallavex.rallavex_co_il.CordovaHost;
import com.rallavex.rallavex_co_il.Probe;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PluginTest {

	private final CordovaHost host = new CordovaHost();

	private String[] last() {
		return host.results.get(host.results.size() - 1);
	}

	private Map<?, ?> connected() throws Exception {
		Object plugin = host.webView.getPluginManager().getPlugin(CordovaHost.SERVICE);
		// Reaches through the plug‑in's mEseeLive object to its connected map, so a test can see
		// which logins are open.
		return (Map<?, ?>) field(field(plugin, "mEseeLive"), "connected");
	}

	/**
	 * Logs in first, because Live and PlayBack take the login's details, then returns the next
	 * intent started from the host activity.
	 */
	private Intent opened(String action, String args) throws Exception {
		host.exec("Login", new JSONArray(Probe.LOGIN));
		host.exec(action, new JSONArray(args));
		return shadowOf(host.activity).getNextStartedActivity();
	}

	@Test
	public void loginByAddressOrIdConnectsAndAnswersOk() throws Exception {
		String id = host.exec("Login", new JSONArray(Probe.LOGIN));
		// Cordova JSON‑encodes a string message, so the plain OK result arrives as the quoted text
		// "OK".
		assertArrayEquals(new String[] { id, "OK", "\"OK\"" }, last());
		assertEquals("127.0.0.1:34567", connected().get(0));

		id = host.exec("Login", new JSONArray("[\"800012345\",\"admin\",\"pw\"]"));
		assertArrayEquals(new String[] { id, "OK", "\"OK\"" }, last());
		assertEquals("800012345", connected().get(0));
	}

	@Test
	public void loginWithAnotherArgumentCountConnectsNothing() throws Exception {
		host.exec("Login", new JSONArray("[\"127.0.0.1\",\"admin\"]"));
		assertTrue(connected().isEmpty());
		// A two‑argument Login gives no result at all, so the page's callback would never be
		// answered.
		assertTrue(host.results.isEmpty());
	}

	@Test
	public void deviceStatusesGiveTheirResults() throws Exception {
		int[] codes = { 10, 11, 8, 2 };
		String[] errors = { "{\"error\":2}", "{\"error\":1}", "{\"error\":-1}", "{\"error\":1}" };
		for (int i = 0; i < codes.length; i++) {
			// Calls the PluginManager directly with ids cb0 to cb3, then feeds the status straight
			// to the plug‑in. idle runs whatever the plug‑in posted to the main thread before the
			// result is read. The codes 10, 11, 8 and 2 map in order to error 2, 1, −1 and 1.
			host.webView.getPluginManager().exec(CordovaHost.SERVICE, "Login", "cb" + i, Probe.LOGIN);
			EseeLivePlugin plugin = (EseeLivePlugin) host.webView.getPluginManager().getPlugin(CordovaHost.SERVICE);
			plugin.onStatus(codes[i], 0);
			CordovaHost.idle();
			assertEquals("Error", last()[1]);
			// The message is a JSON‑quoted string, so wrapping it in brackets and reading element
			// 0 decodes it back to the error object's text.
			assertEquals(errors[i], new JSONArray("[" + last()[2] + "]").getString(0));
		}
	}

	@Test
	public void logOffDestroysTheLoginsConnection() throws Exception {
		host.exec("Login", new JSONArray(Probe.LOGIN));
		host.exec("LogOff", new JSONArray());
		assertTrue(connected().isEmpty());
	}

	@Test
	public void sendVconGivesTheDevicesReplyAsJson() throws Exception {
		host.exec("Login", new JSONArray(Probe.LOGIN));
		String id = host.exec("Send_vcon", new JSONArray().put("<juan><encode ch=\"0\" fps=\"25\"/><encode ch=\"1\" fps=\"15\"/></juan>"));
		assertEquals(id, last()[0]);
		assertEquals("OK", last()[1]);
		JSONObject reply = new JSONObject(last()[2]);
		// Repeated encode elements in the reply come back as a JSON array in order, so index 1 is
		// the second one, with fps 15.
		assertEquals(2, reply.getJSONArray("encode").length());
		assertEquals("15", reply.getJSONArray("encode").getJSONObject(1).getString("fps"));
	}

	@Test
	public void liveOpensTheLiveViewWithTheLoginsDetails() throws Exception {
		Intent intent = opened("Live", "[4]");
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		Bundle extras = intent.getExtras();
		assertEquals(4, extras.getInt("channelCount"));
		assertEquals("127.0.0.1", extras.getString("devIdOrIp"));
		assertEquals(34567, extras.getInt("port"));
		assertEquals("admin", extras.getString("user"));
		assertEquals("", extras.getString("pwd"));
	}

	@Test
	public void playBackOpensChannelZeroFromMidnightToNow() throws Exception {
		// The arguments are address, port, user and channel count; the intent asks for channel 0
		// alone.
		Intent intent = opened("PlayBack", "[\"127.0.0.1\",34567,\"admin\",9]");
		assertEquals(PlaybackActivity.class.getName(), intent.getComponent().getClassName());
		Bundle extras = intent.getExtras();
		assertEquals(9, extras.getInt("channelCount"));
		assertArrayEquals(new char[] { 0 }, extras.getCharArray("channel"));
		assertEquals("127.0.0.1", extras.getString("deviceId"));
		Calendar midnight = Calendar.getInstance();
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		// Midnight and now are both expected shifted by the zone offset less the DST offset. The 1
		// s and 5 s tolerances cover the time between the call and the check.
		long shift = midnight.get(Calendar.ZONE_OFFSET) - midnight.get(Calendar.DST_OFFSET);
		assertEquals(midnight.getTimeInMillis() - shift, extras.getLong("startTime"), 1000);
		assertEquals(System.currentTimeMillis() - shift, extras.getLong("endTime"), 5000);
	}

	@Test
	public void showImageAndVideoOpensTheGallery() throws Exception {
		host.exec("showImageAndVideo", new JSONArray());
		assertEquals(ImageVideoActivity.class.getName(),
				shadowOf(host.activity).getNextStartedActivity().getComponent().getClassName());
	}

	private static String json(String xml) throws Exception {
		return XmlUtil.xmlTojson(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void xmlTojsonCollectsKnownTagsAndSkipsWhatPrecedesJuan() throws Exception {
		// Bytes before <juan> are skipped. color and COLOR end up together in one color array. The
		// repeated unknown tag x keeps only its last element as a single object.
		JSONObject o = new JSONObject(json("HTTP/1.1 200 OK\r\n\r\n<juan><color a=\"1\"/><COLOR a=\"2\"/><x b=\"3\"/><x b=\"4\"/></juan>"));
		assertEquals("[{\"a\":\"1\"},{\"a\":\"2\"}]", o.getJSONArray("color").toString());
		assertEquals("{\"b\":\"4\"}", o.getJSONObject("x").toString());
		// A document without a juan root gives an empty object.
		assertEquals("{}", json("<other/>"));
	}

	/** The mode form, on its own thread, so that a parse that never ends fails the test. */
	private static String first(final String xml) throws Exception {
		FutureTask<String> parse = new FutureTask<String>(
				() -> XmlUtil.xmlTojson(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), 0));
		Thread thread = new Thread(parse);
		// The daemon flag lets the JVM exit even when a parse hangs; get gives up after 10 s with
		// a TimeoutException.
		thread.setDaemon(true);
		thread.start();
		return parse.get(10, TimeUnit.SECONDS);
	}

	@Test
	public void xmlTojsonWithModeTakesTheFirstContentTag() throws Exception {
		assertEquals("{\"setup\":{\"id\":\"1\",\"v\":\"a\"}}",
				first("<juan><envload><setup id=\"1\" v=\"a\"/></envload><next z=\"2\"/></juan>"));
		// Without a juan root the mode form gives an empty string, not {}. An empty juan, or an
		// empty envload, gives {}.
		assertEquals("", first("<a/>"));
		assertEquals("{\"status\":{}}", first("<juan><envload><status/></envload></juan>"));
		assertEquals("{}", first("<juan></juan>"));
		assertEquals("{}", first("<juan><envload/></juan>"));
	}

	@Test
	public void xmlParserhttpWrapsTheXmlInAPostWithItsByteLength() throws Exception {
		String body = "<juan><x name=\"é\"/></juan>";
		String request = new String(XmlUtil.xmlParserhttp(body));
		assertTrue(request.startsWith("POST /cgi-bin/gw.cgi HTTP/1.1\r\n"));
		// Content-Length counts bytes: with a UTF‑8 default, é takes two bytes, so the header is
		// one more than body.length().
		assertTrue(request.contains("Content-Length: " + body.getBytes().length + "\r\n"));
		assertTrue(request.endsWith("\r\n\r\n" + body));
	}
}
