/*
 * Checks DeviceApi's channel‑count lookup against a local OpenApiServer. A listed device gives its
 * count, an unknown id gives 404, and a server set up with another salt refuses the request with
 * 403.
 */
package com.dalvafen.util;

import static com.rallavex.rallavex_co_il.DeviceApiExample.lookUp;
import static org.junit.Assert.assertEquals;

import openapi.OpenApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DeviceApiTest {

	@Test
	public void aKnownDeviceGivesItsChannelCountAndAnUnknownOne404() throws Exception {
		OpenApiServer server = new OpenApiServer("stubs/openapi.properties").start();
		try {
			assertEquals("count 4", lookUp("100000001"));
			assertEquals("failed 404", lookUp("123"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void aSignatureWithAnotherSaltIsRefused() throws Exception {
		File settings = File.createTempFile("openapi", ".properties");
		// The settings still list device 100000001 with 4 channels, so the expected 403 ties the
		// refusal to the salt and not to an unknown device.
		Files.writeString(settings.toPath(), "salt=ANOTHER_SALT\ndevice.100000001=4\n");
		OpenApiServer server = new OpenApiServer(settings.getPath()).start();
		try {
			assertEquals("failed 403", lookUp("100000001"));
		} finally {
			server.stop();
		}
	}
}
