/*
 * Runs a QR scanner: once the camera permission is granted and the preview surface exists, the
 * camera streams preview frames into onPreviewFrame. Each frame is decoded as greyscale. A frame
 * without a code is skipped. The first decoded text goes to the BarCodeResultHandler singleton,
 * and then the activity finishes. The camera is opened in onResume or after the permission answer,
 * and released in onPause.
 */
package com.nordatra.odm.qr;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.nordatra.eseeplugin.utils.MResource;

import java.io.IOException;

/**
 * Shows the camera's preview and decodes its frames until a QR code is found; the code's text
 * goes to BarCodeResultHandler and the scanner closes.
 */
public class BarCodeActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private static final int REQUEST_CAMERA = 1;

	private final QRCodeReader reader = new QRCodeReader();
	private SurfaceHolder holder;
	private Camera camera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(this, "layout", "barcode"));
		SurfaceView preview = (SurfaceView) findViewById(MResource.getIdByName(this, "id", "preview"));
		preview.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On every resume the permission is checked again, because onPause has released the
		// camera.
		if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			openCamera();
		} else {
			requestPermissions(new String[] { Manifest.permission.CAMERA }, REQUEST_CAMERA);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An empty result array or a refusal closes the scanner, since there is nothing to scan
		// with.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			openCamera();
		} else {
			finish();
		}
	}

	private void openCamera() {
		// onResume and the permission answer can both reach this, so a camera that is already open
		// is kept.
		if (camera != null)
			return;
		camera = Camera.open();
		camera.setPreviewCallback(this);
		startPreview();
	}

	private void startPreview() {
		// The preview needs both the camera and the surface, which arrive in either order; this
		// method runs from both openCamera and surfaceCreated, so the later of the two starts it.
		if (camera == null || holder == null)
			return;
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			Log.e("BarCodeActivity", "no preview", e);
		}
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// The callback is removed before release so that no frame arrives for a released
			// camera. The field is cleared so that the next onResume opens the camera again.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Reads the first width×height bytes as luminance, which is the Y plane of the preview's
		// default NV21 layout, over the whole frame without mirroring.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		Result result;
		try {
			result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// A frame without a readable code just waits for the next one; the finally block still
			// resets the reader.
			return;
		} finally {
			reader.reset();
		}
		// The callback is cleared first so that frames already queued cannot send a second result
		// before finish takes effect.
		camera.setPreviewCallback(null);
		BarCodeResultHandler.getInstance().sendResult(result.getText());
		finish();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.holder = holder;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Dropping the holder keeps a later startPreview from binding to a destroyed surface.
		this.holder = null;
	}
}
