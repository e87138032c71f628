/*
 * The first test drives WebDavAttachmentOperations through an add, a replace and a removal for the
 * pair 12/34. It then queries the pending records by pair, user and request, and confirms the
 * success calls clear them. The other two tests check WebDavRequestHelper: reading the session id
 * from a direct file link path, resolving the user of a Shiro session backed by a real system_user
 * row, and returning null for an unknown session or when nobody is logged in. Each Shiro test
 * resets the static security manager to null in finally, so later code does not inherit it.
 */
package com.renrotix.webdav;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renrotix.dao.TestDatabase;
import com.renrotix.dao.util.SystemDAOHolder;
import com.renrotix.model.proxy.FileLinkProxy;
import com.renrotix.system.SystemUser;

import java.lang.reflect.Proxy;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.sql.DataSource;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.mgt.DefaultSecurityManager;
import org.apache.shiro.realm.SimpleAccountRealm;
import org.apache.shiro.subject.Subject;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

class WebDavAttachmentOperationsTest {

	@Test
	void keepsAddedReplacedAndRemovedAttachmentsPerRequestUntilDone() {
		WebDavAttachmentOperations operations = new WebDavAttachmentOperations();
		SystemUser bob = user(7L);
		// The two requests differ in URI and name; the name is also their toString and hash code.
		HttpServletRequest put = request("/renrotix/webdav/12/34/report.docx", "PUT report");
		HttpServletRequest delete = request("/renrotix/webdav/12/34/old.txt", "DELETE old");
		FileLinkProxy oldVersion = new FileLinkProxy(100L, "report.docx");
		FileLinkProxy newVersion = new FileLinkProxy(101L, "report.docx");
		FileLinkProxy removed = new FileLinkProxy(102L, "old.txt");

		// The new version is recorded as added with the old one as its predecessor; the old one is
		// then queued for replacement under the same PUT.
		operations.addAttachment(12L, 34L, newVersion, oldVersion, put, bob);
		operations.replaceAttachment(12L, 34L, oldVersion, put, bob);
		operations.removeAttachmentAtRequestEnd(12L, 34L, removed, delete, bob);

		// The added list holds only the new version, and the removed list holds the replaced old
		// version followed by the removed file.
		assertEquals(List.of(newVersion), operations.findAllAddedAttachmentsFor(12L, 34L));
		assertEquals(List.of(oldVersion, removed), operations.findAllRemovedAttachmentsFor(12L, 34L));
		ChangedWebDavAttachment added = operations.findAllAddedAttachmentsForUser(bob).get(0);
		assertSame(oldVersion, added.getPredecessor());
		// A user with another id sees none of the records.
		assertTrue(operations.findAllAddedAttachmentsForUser(user(8L)).isEmpty());
		// The removal is tied to the DELETE request, so the PUT request finds no removals.
		assertTrue(operations.findRemovedAttachmentsForRequest(put, bob).isEmpty());
		ChangedWebDavAttachment toRemove = operations.findRemovedAttachmentsForRequest(delete, bob).get(0);

		operations.addedSuccessfully(added);
		// findAttachmentsToReplace returns the old version queued by replaceAttachment.
		operations.replacedSuccessfully(operations.findAttachmentsToReplace(12L, 34L, bob).get(0));
		operations.removedSuccessfully(toRemove);
		// After the three success calls, nothing is pending for 12/34.
		assertTrue(operations.findAllAddedAttachmentsFor(12L, 34L).isEmpty());
		assertTrue(operations.findAllRemovedAttachmentsFor(12L, 34L).isEmpty());
	}

	@Test
	void findsTheUserOfTheShiroSessionNamedInADirectFileLink() {
		DataSource dataSource = TestDatabase.get();
		JdbcTemplate jdbc = new JdbcTemplate(dataSource);
		// A leftover row with this username from an earlier run is deleted first, so the insert
		// does not clash with it.
		jdbc.update("delete from system_user where username = ?", "webdav-test-bob");
		jdbc.update("insert into system_user (username, hash_version, account_type, date_created) values (?, 2, 'STANDARD', now())",
				"webdav-test-bob");
		// An in-memory realm holds the same name and password; logging in creates the session
		// whose id goes into the request path.
		SimpleAccountRealm realm = new SimpleAccountRealm();
		realm.addAccount("webdav-test-bob", "pw");
		SecurityUtils.setSecurityManager(new DefaultSecurityManager(realm));
		try {
			Subject subject = new Subject.Builder().buildSubject();
			subject.login(new UsernamePasswordToken("webdav-test-bob", "pw"));
			String sessionId = subject.getSession().getId().toString();
			// The path carries the session id right after /webdavfile/, followed by 12/34 and the
			// file name.
			HttpServletRequest request = request("/renrotix/webdavfile/" + sessionId + "/12/34/report.docx", "GET report");

			assertEquals(sessionId, WebDavRequestHelper.getSessionId(request));
			SystemDAOHolder systemDAOs = new SystemDAOHolder(dataSource, null);
			assertEquals("webdav-test-bob", WebDavRequestHelper.getCurrentUser(request, systemDAOs).getUsername());
			// A session id that matches no session resolves to a null user.
			assertNull(WebDavRequestHelper.getCurrentUser(request("/renrotix/webdavfile/unknown/12/34/x", "GET x"), systemDAOs));
		} finally {
			SecurityUtils.setSecurityManager(null);
		}
	}

	@Test
	void givesTheSessionUserForTheWebDavRoot() {
		// A security manager with no realm leaves the new subject unauthenticated.
		SecurityUtils.setSecurityManager(new DefaultSecurityManager());
		try {
			// nobody is logged in
			assertNull(WebDavRequestHelper.getCurrentUser(request("/webdav", "PROPFIND root"), null));
		} finally {
			SecurityUtils.setSecurityManager(null);
		}
	}

	private static SystemUser user(long id) {
		SystemUser user = new SystemUser();
		user.setId(id);
		return user;
	}

	/**
	 * A request that knows only its URI; its toString, which the fingerprint uses, is the name.
	 */
	private static HttpServletRequest request(String uri, String name) {
		// The proxy answers getRequestURI, getRequestURL, toString, hashCode and equals, with
		// equals comparing by identity. Any other method throws UnsupportedOperationException, so
		// the tests fail if the code under test asks the request for more.
		return (HttpServletRequest) Proxy.newProxyInstance(WebDavAttachmentOperationsTest.class.getClassLoader(),
				new Class<?>[] {HttpServletRequest.class}, (proxy, method, args) -> {
					switch (method.getName()) {
						case "getRequestURI":
							return uri;
						case "getRequestURL":
							return new StringBuffer("http://localhost" + uri);
						case "toString":
							return name;
						case "hashCode":
							return name.hashCode();
						case "equals":
							return proxy == args[0];
						default:
							throw new UnsupportedOperationException(method.getName());
					}
				});
	}
}
