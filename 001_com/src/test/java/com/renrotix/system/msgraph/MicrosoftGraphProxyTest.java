/*
 * Starts the Java source file under stubs/msgraph as a child process and points
 * MicrosoftGraphProxy at it through the auth and graph URL system properties. The test uploads a
 * file through the proxy, reads it back with a token fetched directly over HTTP, then deletes it
 * and checks deleting after removal and after close.
 */
package com.renrotix.system.msgraph;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import groovy.json.JsonSlurper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Runs against the Graph stand-in of stubs/msgraph, started as a separate process.
 */
class MicrosoftGraphProxyTest {

	@Test
	void uploadsAFileToTheStandInAndDeletesIt() throws Exception {
		Path standIn = Path.of("").toAbsolutePath().getParent().resolve("stubs/msgraph/GraphStandIn.java");
		// The file runs with the java launcher of the current JVM in source-file mode; its
		// arguments are "0" and the client id and client secret the process accepts.
		Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), standIn.toString(),
				"0", "client", "secret").redirectErrorStream(true).start();
		try {
			// readLine blocks until the process prints its first line, expected as "listening on "
			// followed by the port.
			String line = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)).readLine();
			String base = "http://127.0.0.1:" + line.replace("listening on ", "");
			System.setProperty(MicrosoftGraphProxy.AUTH_URL_PROPERTY, base);
			System.setProperty(MicrosoftGraphProxy.GRAPH_URL_PROPERTY, base + "/v1.0");

			// Wrong client credentials make the constructor throw IOException, so the token is
			// requested when the proxy is built.
			assertThrows(IOException.class, () -> new MicrosoftGraphProxy("tenant-1", "client", "wrong"));
			MicrosoftGraphProxy proxy = new MicrosoftGraphProxy("tenant-1", "client", "secret");
			byte[] content = "quarterly figures".getBytes(StandardCharsets.UTF_8);
			String id = proxy.putSmallFile("site", "", "Reports/2024", "Q1 summary?.txt", content);
			assertNotNull(id);

			HttpClient http = HttpClient.newHttpClient();
			// A token is fetched here with the client credentials grant so the content can be read
			// without going through the proxy.
			String token = ((Map<?, ?>) new JsonSlurper().parseText(http.send(HttpRequest.newBuilder(URI.create(base + "/tenant-1/oauth2/v2.0/token"))
					.POST(HttpRequest.BodyPublishers.ofString("grant_type=client_credentials&client_id=client&client_secret=secret")).build(),
					HttpResponse.BodyHandlers.ofString()).body())).get("access_token").toString();
			HttpRequest read = HttpRequest.newBuilder(URI.create(base + "/v1.0/sites/site/drive/items/" + id + "/content"))
					.header("Authorization", "Bearer " + token).build();
			assertArrayEquals(content, http.send(read, HttpResponse.BodyHandlers.ofByteArray()).body());

			assertTrue(proxy.deleteFile("site", "", id));
			// The first delete returns true and a second delete of the same id returns false.
			assertFalse(proxy.deleteFile("site", "", id));
			assertEquals(404, http.send(read, HttpResponse.BodyHandlers.ofByteArray()).statusCode());
			proxy.close();
			// After close, deleteFile returns false instead of throwing.
			assertFalse(proxy.deleteFile("site", "", id));
		} finally {
			// The properties are cleared and the process destroyed in finally, so a failure does
			// not leave them behind.
			System.clearProperty(MicrosoftGraphProxy.AUTH_URL_PROPERTY);
			System.clearProperty(MicrosoftGraphProxy.GRAPH_URL_PROPERTY);
			process.destroy();
		}
	}
}
