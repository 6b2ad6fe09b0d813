package com.zalvadex;

import avsserver.AvsServer;

import com.sun.net.httpserver.HttpServer;
import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.urltools.URLTools;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

/** The vendor's server stand-in on a free loopback port, started once for the tests; the programs reach it through the "server" setting. */
public final class ServerStandIn {

	private static HttpServer server;

	private ServerStandIn() {
	}

	public static synchronized void start() {
		TestHome.init();
		// Started once a JVM. Later calls only make sure the test home exists.
		if (server == null) {
			try {
				// Port 0 lets the system choose a free port. The real port is read back below.
				server = AvsServer.start(0, new File("stubs/server-data"), Files.createTempDirectory("avs-server").toFile());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			String address = "localhost:" + server.getAddress().getPort();
			// Both the "server" setting and the URLTools session get the address, so code reading
			// either reaches this server.
			Config.config.setProperty("server", address);
			URLTools.createSession().setServer(address);
		}
	}
}
