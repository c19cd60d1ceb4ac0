/*
 * Drives the QR scanning screen under Robolectric. scan() grants the camera permission, runs the
 * ScanQrCode action through CordovaHost, and keeps the callback id, the activity the plugin asked
 * Android to start, and that activity's camera. frame() builds preview bytes, which the tests push
 * through the shadow camera's preview callback. A frame with a code must yield an OK result
 * carrying the decoded text as JSON and finish the scanner. A blank frame must yield no result and
 * leave it open. scan() has to run before frame(), because frame() reads the camera's preview
 * size.
 */
package com.nordatra.odm.qr;

import static com.rallavex.rallavex_co_il.Probe.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.rallavex.rallavex_co_il.CordovaHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BarCodeTest {

	private CordovaHost host;
	private String callbackId;
	private BarCodeActivity scanner;
	private Camera camera;

	private void scan() throws Exception {
		// Granted before the action runs, so the test covers the path where the camera permission
		// is already held.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		host = new CordovaHost();
		callbackId = host.exec("ScanQrCode", new JSONArray());
		// The cast fails if the plugin asked for a screen other than the scanner.
		scanner = (BarCodeActivity) host.startRequested();
		// Read reflectively through Probe.field, which searches the class and its superclasses for
		// the private field.
		camera = (Camera) field(scanner, "camera");
	}

	/** A preview frame (NV21) of a white picture, with a QR code of the text unless it is null. */
	private byte[] frame(String text) throws Exception {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// NV21 holds a full luminance plane plus interleaved chroma at a quarter resolution, hence
		// 3/2; a 640x480 preview gives 307200 + 153600 = 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, (byte) 0xFF);
		if (text != null) {
			// The code is square and sized to the shorter side, drawn from the top-left corner.
			int side = Math.min(size.width, size.height);
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
			for (int y = 0; y < side; y++)
				for (int x = 0; x < side; x++)
					if (code.get(x, y))
						frame[y * size.width + x] = 0;
		}
		return frame;
	}

	@Test
	public void aScannedCodeReachesThePageAsJson() throws Exception {
		scan();
		// Quotes and a backslash check that escaping survives the trip into JSON and back.
		String text = "door \"7\" \\ side";
		shadowOf(camera).invokePreviewCallback(frame(text));
		CordovaHost.idle();
		// Each result holds the callback id, the status and the payload, in that order.
		String[] result = host.results.get(host.results.size() - 1);
		assertEquals(callbackId, result[0]);
		assertEquals("OK", result[1]);
		// The payload is a JSON string literal whose content is itself a JSON object; wrapping it
		// in brackets lets JSONArray unquote it before JSONObject parses it.
		String page = new JSONArray("[" + result[2] + "]").getString(0);
		assertEquals(text, new JSONObject(page).getString("barCode"));
		assertTrue(scanner.isFinishing());
	}

	@Test
	public void aFrameWithoutACodeGivesNothingAndTheScannerStaysOpen() throws Exception {
		scan();
		shadowOf(camera).invokePreviewCallback(frame(null));
		CordovaHost.idle();
		// Neither a success nor an error result may be sent for a frame without a code.
		assertTrue(host.results.isEmpty());
		assertFalse(scanner.isFinishing());
	}
}
