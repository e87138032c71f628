/*
 * Starts the whole application against the PostgreSQL test database and checks it end to end.
 * Config files are written into a temporary directory, and a probe filter is placed ahead of the
 * others to see whether the request-scoped cache is emptied after a request. The test then checks
 * the wiring of the Spring context, a mail's PDF preview, a DAO query, the licence check, the
 * login realm and a BlazeDS push round trip. The application is stopped in finally so a failed
 * assertion still shuts it down.
 */
package com.renrotix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renrotix.auth.LicenseManager;
import com.renrotix.caching.CacheGrabber;
import com.renrotix.dao.util.TypeDAOHolder;
import com.renrotix.files.locate.AttachmentLocator;
import com.renrotix.files.utils.PreviewRetriever;
import com.renrotix.messaging.RenrotixServerPush;
import com.renrotix.model.RenrotixAttachment;

import flex.messaging.io.amf.client.AMFConnection;
import flex.messaging.messages.CommandMessage;
import flex.messaging.messages.Message;
import flex.messaging.util.UUIDUtils;

import grails.util.Holders;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import javax.servlet.Filter;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.FilterMapping;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.ApplicationContext;

class ApplicationTest {

	@Test
	void startsAgainstTheTestDatabaseAndClearsTheCachePerRequest(@TempDir Path dir) throws Exception {
		// Each database setting comes from a system property or environment variable when set,
		// else from the default shown.
		Path applicationYml = Files.writeString(dir.resolve("application.yml"), "dataSource:\n"
				+ "    url: " + setting("url", "jdbc:postgresql://localhost:5432/renrotix_test") + "\n"
				+ "    username: " + setting("user", "renrotix") + "\n"
				+ "    password: " + setting("password", "renrotix") + "\n");
		// The file storage directory lies inside the temporary directory, so stored files and
		// previews vanish with it.
		Path configProperties = Files.writeString(dir.resolve("renrotix-config.properties"),
				"file.storagedir=" + dir.resolve("storage") + "\napp.internalUrl=http://localhost/renrotix\n");

		// Port 0 leaves the choice of port to the server; the test reads the real one back through
		// getPort.
		Application application = Application.start(applicationYml, configProperties, 0);
		try {
			// Runs ahead of the cache filter: leaves an entry in the request thread's cache and,
			// once the chain is done, notes whether the cache filter emptied it.
			AtomicBoolean cleared = new AtomicBoolean();
			FilterHolder probe = new FilterHolder((Filter) (request, response, chain) -> {
				// Any insert-list entry will do; ids 1 and 2 and the current date only make the
				// list non-empty.
				CacheGrabber.getCache().getDateEntryFillingBuffer().addToInsertList(1L, 2L, new Date());
				chain.doFilter(request, response);
				// Read after doFilter returns, i.e. after every later filter in the chain has
				// finished with the request.
				cleared.set(CacheGrabber.getCache().getDateEntryFillingBuffer().isInsertListEmpty());
			});
			probe.setName("probe");
			FilterMapping mapping = new FilterMapping();
			mapping.setFilterName("probe");
			mapping.setPathSpec("/*");
			application.getContextHandler().getServletHandler().addFilter(probe);
			// Prepending the mapping puts the probe first in the chain, so it wraps the cache
			// filter; addFilter alone only registers it.
			application.getContextHandler().getServletHandler().prependFilterMapping(mapping);

			HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
					URI.create("http://localhost:" + application.getPort() + "/renrotix/")).build(), HttpResponse.BodyHandlers.ofString());

			// The context root answers 404, yet the chain still ran, which is all the cache check
			// needs.
			assertEquals(404, response.statusCode());
			assertTrue(cleared.get());

			ApplicationContext context = Holders.getGrailsApplication().getMainContext();
			// Each named bean must exist in the main context; the name is passed as the failure
			// message.
			for (String bean : new String[] {"typeDAOs", "nameCache", "proxyCacheManager", "worldChangeList", "quartzJobList",
					"globalTableViewCache", "renrotixIndexManager", "renrotixIndexReader", "previewRetriever", "datasheetUpdateProcess"}) {
				assertNotNull(context.getBean(bean), bean);
			}
			// a mail's preview is a PDF holding its subject
			RenrotixAttachment mail = new RenrotixAttachment();
			mail.setId(1L);
			mail.setOriginalFileName("note.eml");
			// A minimal mail with CRLF line ends: headers, a blank line, then the body; the
			// subject is what the PDF must show.
			mail.setFile(Files.writeString(dir.resolve("note.eml"), "Subject: Pump inspection\r\nFrom: ann@example.com\r\n\r\nCheck the valve.\r\n").toFile());
			try (PDDocument pdf = Loader.loadPDF(context.getBean("previewRetriever", PreviewRetriever.class)
					.retrieveOrCreatePreview(new AttachmentLocator(mail), "pdf"))) {
				assertTrue(new PDFTextStripper().getText(pdf).contains("Pump inspection"));
			}
			// typeDAOs as PerSessionCache reaches it through Holders, asking the database for the aspect types.
			assertNotNull(((TypeDAOHolder) context.getBean("typeDAOs")).getAspectType().findAll());
			// no licence installed: the numbers are invalid; the login realm refuses an unknown user
			assertFalse(context.getBean("licenseManager", LicenseManager.class).licenseNumbersAreValid());
			// The security manager comes from the running application, so this exercises its
			// configured realm.
			assertThrows(AuthenticationException.class,
					() -> SecurityUtils.getSecurityManager().authenticate(new UsernamePasswordToken("nobody", "wrong")));

			// A BlazeDS client pings, subscribes to the push destination and polls back what is pushed.
			AMFConnection amf = new AMFConnection();
			amf.connect("http://localhost:" + application.getPort() + "/renrotix/messagebroker/amfpolling");
			// The ping's reply carries the client id that the subscribe and poll messages must
			// send back.
			Object flexClientId = ((Message) amf.call("null", command(CommandMessage.CLIENT_PING_OPERATION, "nil")))
					.getHeader(Message.FLEX_CLIENT_ID_HEADER);
			amf.call("null", command(CommandMessage.SUBSCRIBE_OPERATION, flexClientId));
			RenrotixServerPush push = context.getBean(RenrotixServerPush.class);
			push.push("first");
			push.push("second");
			// The poll returns the pushed messages in push order; each body is compared with the
			// pushed string.
			List<?> polled = (List<?>) ((Message) amf.call("null", command(CommandMessage.POLL_OPERATION, flexClientId))).getBody();
			assertEquals(List.of("first", "second"), polled.stream().map(m -> ((Message) m).getBody()).collect(Collectors.toList()));
			amf.close();
		} finally {
			application.stop();
		}
	}

	/**
	 * Every command targets the push destination with the same client id and endpoint header, so
	 * subscribe and poll refer to one subscription; each gets a fresh message id.
	 */
	private static CommandMessage command(int operation, Object flexClientId) {
		CommandMessage message = new CommandMessage(operation);
		message.setDestination(RenrotixServerPush.DESTINATION);
		message.setClientId("subscriber");
		message.setMessageId(UUIDUtils.createUUID());
		message.setHeader(Message.FLEX_CLIENT_ID_HEADER, flexClientId);
		message.setHeader(Message.ENDPOINT_HEADER, "my-polling-amf");
		return message;
	}

	/**
	 * The system property renrotix.test.db.<name> wins, then the environment variable, e.g. "url"
	 * gives RENROTIX_TEST_DB_URL; with neither set the default is used.
	 */
	private static String setting(String name, String defaultValue) {
		String value = System.getProperty("renrotix.test.db." + name, System.getenv("RENROTIX_TEST_DB_" + name.toUpperCase()));
		return value != null ? value : defaultValue;
	}
}
