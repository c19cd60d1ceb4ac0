package com.nordatra.odm.qr;

/**
 * Carries the scanner's decoded text to whoever asked for a scan.
 */
public class BarCodeResultHandler {

	private static final BarCodeResultHandler INSTANCE = new BarCodeResultHandler();

	private BarCodeResultListener listener;

	public static BarCodeResultHandler getInstance() {
		return INSTANCE;
	}

	public void setListener(BarCodeResultListener listener) {
		this.listener = listener;
	}

	public void sendResult(String text) {
		if (listener != null)
			listener.result(text);
	}
}
