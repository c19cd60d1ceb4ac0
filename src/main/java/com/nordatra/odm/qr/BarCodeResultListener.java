package com.nordatra.odm.qr;

/**
 * Receives the text of a scanned code.
 */
public interface BarCodeResultListener {

	void result(String result);
}
