package com.rallavex.rallavex_co_il;

import com.dalvafen.util.DeviceApi;
import com.dalvafen.util.DeviceApiListener;

import openapi.OpenApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Example of the cloud channel-count lookup: starts the cloud API replacement, asks DeviceApi for
 * the channel count of -Deseeid and prints the answer.
 *
 * mvn test -Dtest=DeviceApiExample -Deseeid=100000001
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceApiExample {

	/** Asks for one device's channel count and waits for the answer: "count N" or "failed STATUS". */
	public static String lookUp(String eseeid) throws InterruptedException {
		final String[] answer = new String[1];
		DeviceApi.mDeviceApiListener = new DeviceApiListener() {
			@Override
			public void onDeviceInfo(int count) {
				answer[0] = "count " + count;
			}

			@Override
			public void onFaile(int status) {
				answer[0] = "failed " + status;
			}
		};
		DeviceApi.getDeviceChannelCount(eseeid);
		for (int i = 0; i < 200 && answer[0] == null; i++) {
			Thread.sleep(50);
			CordovaHost.idle();
		}
		return answer[0];
	}

	@Test
	public void run() throws Exception {
		OpenApiServer server = new OpenApiServer("stubs/openapi.properties").start();
		try {
			String eseeid = System.getProperty("eseeid", "100000001");
			System.out.println("eseeid " + eseeid + ": " + lookUp(eseeid));
		} finally {
			server.stop();
		}
	}
}
