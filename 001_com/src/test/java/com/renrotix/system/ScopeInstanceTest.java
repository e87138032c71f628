/*
 * Drives RenrotixServer and ScopeInstance with user.home pointed at a JUnit temp dir, so the rc
 * file, installs and storage all land there. Install archives are zip files made by the zip helper
 * from entry paths and text contents. The first test walks through port picking, install, flush,
 * rereading from disk, renaming, and a war install that fetches jetty from a local HttpServer. The
 * other tests check the RMI port that goes with the HTTP port and read version, build number and
 * database password from two config layouts.
 */
package com.renrotix.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renrotix.system.config.RenrotixServer;
import com.renrotix.system.config.ScopeInstanceConfigFile;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Instances are managed under a temporary home (rc file, links) and storage dir; the jetty zip
 * comes from a local HTTP server.
 */
class ScopeInstanceTest {

	/**
	 * A fresh directory is injected for every test method.
	 */
	@TempDir
	Path home;
	private String realHome;

	/**
	 * user.home is swapped before each test and restored after it, so every RenrotixServer made in
	 * a test works under the temporary home.
	 */
	@BeforeEach
	void useTemporaryHome() {
		realHome = System.getProperty("user.home");
		System.setProperty("user.home", home.toString());
	}

	@AfterEach
	void restoreHome() {
		System.setProperty("user.home", realHome);
		// The download URL property is cleared so a value set in one test cannot reach another.
		System.clearProperty(RenrotixServer.JETTY_DOWNLOAD_URL_PROPERTY);
	}

	@Test
	void installsBuildsListsThemWithPortsAndRenames() throws Exception {
		// A new storage dir: the first flush creates its configs folder.
		RenrotixServer server = new RenrotixServer();
		// With nothing installed, the first port offered is 7070.
		assertEquals(7070L, server.getNextPort());
		// The alpha config holds a storage dir and both URLs, which the rename below must rewrite.
		assertTrue(server.install(zip("alpha.zip", Map.of("jetty/webapps/alpha/WEB-INF/classes/renrotix-config.properties",
				"file.storagedir=x\napp.internalUrl=http://localhost:7070/alpha\napp.publicUrl=https://example.org/alpha\n")), "alpha"));
		ScopeInstance alpha = new ScopeInstance("alpha", server);
		alpha.setPort("7080");
		assertTrue(alpha.flush());
		// The port is picked before the install: a new instance reads as the default port until set.
		String port = String.valueOf(server.getNextPort());
		// alpha now uses 7080, so the next free port is one above it.
		assertEquals("7081", port);
		assertTrue(server.install(zip("beta.zip", Map.of("jetty/webapps/beta/WEB-INF/classes/renrotix-config.properties", "")), "beta"));
		ScopeInstance beta = new ScopeInstance("beta", server);
		beta.setPort(port);
		assertTrue(beta.flush());
		// server.flush writes the server settings to disk, which the reread below depends on.
		assertTrue(server.flush());

		// MAINSCRIPT is appended to the rc file in the temporary home, and a new RenrotixServer
		// must pick it up.
		Files.writeString(home.resolve(".rewoorc"), "MAINSCRIPT=" + home.resolve("run.sh") + "\n", StandardOpenOption.APPEND);
		RenrotixServer reread = new RenrotixServer();
		assertEquals(home.resolve("run.sh").toString(), reread.getMainScript());
		assertEquals(List.of("alpha", "beta"), reread.getInstalledScopeInstances().stream().map(ScopeInstance::getName).collect(Collectors.toList()));
		assertEquals(List.of(7080L, 7081L), reread.getUsedPorts());
		// Used ports are 7080 and 7081, so the next one is 7082.
		assertEquals(7082L, reread.getNextPort());

		// Renaming moves the storage and the jetty config and rewrites the URLs, also of an
		// instance whose config is loaded first by the rename.
		alpha = new ScopeInstance("alpha", server);
		// snapshots() runs before the rename, and the snapshots folder is then expected under the
		// new storage name.
		alpha.snapshots();
		alpha.setName("gamma");
		assertTrue(alpha.flush());
		assertTrue(Files.isDirectory(Path.of(server.getStorageDir(), "storage", "gamma", "snapshots")));
		assertFalse(Files.exists(Path.of(server.getStorageDir(), "storage", "alpha")));
		// The jetty config for gamma carries the new name in its pid file name, and the config
		// file for alpha is gone.
		assertTrue(Files.readString(Path.of(server.getScopeServerConfigPath("gamma"))).contains("jetty_gamma.pid"));
		assertFalse(Files.exists(Path.of(server.getScopeServerConfigPath("alpha"))));
		// The install folder under home keeps the name alpha; only the settings inside the config
		// file change.
		ScopeInstanceConfigFile config = new ScopeInstanceConfigFile(home + "/alpha/jetty/webapps/alpha/WEB-INF/classes/renrotix-config.properties");
		// The port 7080 stays and only the path segment changes from alpha to gamma; the public
		// URL keeps its host likewise.
		assertEquals("http://localhost:7080/gamma", config.getInternalUrl());
		assertEquals("https://example.org/gamma", config.getPublicUrl());
		assertEquals(Path.of(server.getStorageDir(), "storage", "gamma").toString(), config.getStorageDir());

		// A war build gets a jetty from the download URL setting, here a local server.
		HttpServer downloads = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		byte[] jetty = Files.readAllBytes(zip(RenrotixServer.JETTY_ZIP, Map.of("jetty/bin/jetty.sh", "#!/bin/sh\n")).toPath());
		// Every path under /jetty/ answers with the same zip, whatever file name the installer
		// asks for.
		downloads.createContext("/jetty/", exchange -> {
			exchange.sendResponseHeaders(200, jetty.length);
			exchange.getResponseBody().write(jetty);
			exchange.close();
		});
		downloads.start();
		try {
			System.setProperty(RenrotixServer.JETTY_DOWNLOAD_URL_PROPERTY, "http://127.0.0.1:" + downloads.getAddress().getPort() + "/jetty/");
			assertTrue(server.install(zip("delta.war", Map.of("WEB-INF/web.xml", "<web-app/>")), "delta"));
		} finally {
			// The server is stopped in finally, so a failed install does not leave the port bound.
			downloads.stop(0);
		}
		assertTrue(Files.exists(home.resolve("delta/jetty/bin/jetty.sh")));
		// The war contents go under delta/jetty/webapps, next to the jetty unpacked from the
		// download.
		assertTrue(Files.exists(home.resolve("delta/jetty/webapps/WEB-INF/web.xml")));
	}

	@Test
	void movesTheRmiPortAlongWithTheHttpPort() throws Exception {
		RenrotixServer server = new RenrotixServer();
		assertTrue(server.install(zip("alpha.zip", Map.of("jetty/webapps/alpha/WEB-INF/classes/renrotix-config.properties", "")), "alpha"));
		ScopeInstance alpha = new ScopeInstance("alpha", server);
		alpha.setPort("7080");
		assertTrue(alpha.flush());
		// For HTTP port 7080 the server config holds RMI port 5060; the trailing space in the
		// expected text makes sure 5060 is the whole value.
		assertTrue(Files.readString(Path.of(server.getScopeServerConfigPath("alpha"))).contains("-Dcom.renrotix.rmi.port=5060 "));
	}

	@Test
	void readsVersionBuildAndDatabasePasswordOfGrails2AndGrails4Instances() throws Exception {
		RenrotixServer server = new RenrotixServer();
		// The yml holds two documents split by "---"; the expected password is the one under the
		// production environment, not the top-level dataSource one.
		server.install(zip("g4.zip", Map.of("jetty/webapps/g4/WEB-INF/classes/application.yml",
				"info:\n    app:\n        version: '7.2'\n        buildNumber: 1234\ndataSource:\n    password: dev\n"
						+ "---\nenvironments:\n    production:\n        dataSource:\n            password: s3cret\n")), "g4");
		// The older layout keeps version and build number in application.properties and the
		// password in jetty-env.xml, where the spaces around the value are expected to be trimmed.
		server.install(zip("g2.zip", Map.of(
				"jetty/webapps/g2/WEB-INF/classes/application.properties", "app.name=renrotix\napp.version=6.9\napp.buildNumber=987\n",
				"jetty/webapps/g2/WEB-INF/jetty-env.xml", "<?xml version=\"1.0\"?>\n"
						+ "<!DOCTYPE Configure PUBLIC \"-//Jetty//Configure//EN\" \"http://www.eclipse.org/jetty/configure_9_3.dtd\">\n"
						+ "<Configure class=\"org.eclipse.jetty.webapp.WebAppContext\"><New class=\"org.eclipse.jetty.plus.jndi.Resource\">"
						+ "<Arg>jdbc/renrotix</Arg><Arg><New class=\"org.postgresql.ds.PGSimpleDataSource\">"
						+ "<Set name=\"user\">g2</Set><Set name=\"password\"> geheim </Set></New></Arg></New></Configure>\n")), "g2");

		ScopeInstance g4 = new ScopeInstance("g4", server);
		assertEquals("7.2", g4.getVersion());
		assertEquals(1234L, g4.getBuildNumber());
		assertEquals("s3cret", g4.getDatabasePassword());
		ScopeInstance g2 = new ScopeInstance("g2", server);
		assertEquals("6.9", g2.getVersion());
		assertEquals(987L, g2.getBuildNumber());
		assertEquals("geheim", g2.getDatabasePassword());
		// Flushing the g2 instance succeeds even though nothing was changed on it.
		assertTrue(g2.flush());
	}

	private File zip(String name, Map<String, String> entries) throws IOException {
		File zip = home.resolve(name).toFile();
		// try-with-resources closes the stream, so the archive is complete on disk before the file
		// is returned.
		try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip.toPath()))) {
			for (Map.Entry<String, String> entry : entries.entrySet()) {
				out.putNextEntry(new ZipEntry(entry.getKey()));
				out.write(entry.getValue().getBytes(StandardCharsets.UTF_8));
			}
		}
		return zip;
	}
}
