/*
 * Looks up how many channels a device has by chaining two asynchronous GET requests to a remote
 * API. The first request fetches a nonce and request id. The second sends those, the device id and
 * an MD5 verify value. The client and the device id live in static fields that
 * getDeviceChannelCount sets and the later callbacks read, so a second call before the first
 * finishes replaces both. Results and HTTP failures go to the static listener, if one is set.
 */
package com.dalvafen.util;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.security.MessageDigest;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceApi {

	private static final String GET_REQUEST = "https://openapi.example/message/nonce?method=get";
	private static String GET_DEVICE_INFO = "https://openapi.example/device/device?method=info&request_id=%1$s&verify=%2$s&eseeid=%3$s";

	private static AsyncHttpClient api;
	private static String essId;
	
	public static DeviceApiListener  mDeviceApiListener = null;

	/**
	 * Returns the lowercase hex MD5 of the string's default-charset bytes, two characters per
	 * digest byte (32 in all), or null if the digest throws.
	 */
	private static final String md5(String encryStr) {
		String result = null;
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			byte[] strTemp = encryStr.getBytes();
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(strTemp);
			byte[] md = mdTemp.digest();
			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// The unsigned shift plus the mask keeps negative bytes in 0..15, high nibble
				// first; for example byte 0xAB (-85) gives 'a' then 'b'.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			result = new String(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static void getDeviceChannelCount(String ess) {
		// Each call builds a fresh client on the standard HTTP and HTTPS ports, and the nonce
		// callback below reaches the second request through this shared field.
		api = new AsyncHttpClient(false, 80, 443);
		essId = ess;
		getReuestId();
	}

	private static void getReuestId() {
		Log.d("api", "start");
		api.get(GET_REQUEST, null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				Log.d("api", response.toString());
				Log.d("api", "statusCode:" + statusCode);
				// Only status 200 moves on to the second request; any other success status ends
				// the chain without telling the listener.
				if (statusCode == 200) {
					String nonce = null;
					String request_id = null;
					try {
						nonce = response.getString("nonce");
						request_id = response.getString("request_id");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Log.d("api", "nonce:" + nonce);
					Log.d("api", "request_id:" + request_id);
					getChannelCount(nonce, request_id);					
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				if(mDeviceApiListener!=null)
					mDeviceApiListener.onFaile(statusCode);
			}

		});
	}

	private static void getChannelCount(String nonce, String request_id) {
		final String SOUT = "YOUR_API_SALT";
		// verify = md5(upper(nonce + eseeid + request_id) + salt)
		String keystring = nonce + essId + request_id;
		keystring = keystring.toUpperCase();
		keystring += SOUT;
		keystring = md5(keystring);

		String url = String.format(Locale.getDefault(), GET_DEVICE_INFO,
				request_id, keystring, essId);
		api.get(url, null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				Log.d("api", response.toString());
				Log.d("api", "statusCode:" + statusCode);
				if (statusCode == 200) {
					int count = 0;
					try {
						// If channel_count is missing, the listener still receives the default 0.
						count = response.getInt("channel_count");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(mDeviceApiListener!=null)
						mDeviceApiListener.onDeviceInfo(count);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				if(mDeviceApiListener!=null)
					mDeviceApiListener.onFaile(statusCode);
			}

		});
	}
}
