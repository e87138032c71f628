/*
 * Checks login through the database realm. A user row with a freshly computed password hash is
 * written straight into system_user. The test then builds a security manager from
 * RealmSecurityManagerFactory, fails with a wrong password and succeeds with the right one. Inside
 * the logged-in subject, the session utilities must find the same user and session.
 */
package com.renrotix.auth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.renrotix.dao.TestDatabase;
import com.renrotix.dao.util.SystemDAOHolder;
import com.renrotix.system.SystemUser;
import com.renrotix.usersecurity.PasswordSecurityFactory;
import com.renrotix.util.RenrotixStorageDirManager;

import java.io.File;

import javax.sql.DataSource;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.mgt.DefaultSecurityManager;
import org.apache.shiro.subject.Subject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.jdbc.core.JdbcTemplate;

public class SystemDbRealmTest {

	@Test
	public void aStoredSystemUserLogsInWithHisPasswordOnly(@TempDir File storage) throws Exception {
		RenrotixStorageDirManager.setStorageDir(storage);
		SystemUser anna = new SystemUser();
		anna.setUsername("realm-test-anna");
		// Fills the user's hash version and password hash, the two values the insert below stores.
		PasswordSecurityFactory.createForNewHashes().updateUserHash("Secret-1", anna);
		DataSource dataSource = TestDatabase.get();
		JdbcTemplate jdbc = new JdbcTemplate(dataSource);
		// Deleting the username first lets the test run again on the same database.
		jdbc.update("delete from system_user where username = ?", anna.getUsername());
		jdbc.update("insert into system_user (username, hash_version, password_hash, account_type, date_created)"
				+ " values (?, ?, ?, 'STANDARD', now())", anna.getUsername(), anna.getHashVersion(), anna.getPasswordHash());
		SystemDAOHolder systemDAOs = new SystemDAOHolder(dataSource, null);

		// A null plug-in directory leaves the database realm as the way to log in.
		DefaultSecurityManager securityManager = RealmSecurityManagerFactory.create(systemDAOs, null);
		Subject subject = new Subject.Builder(securityManager).buildSubject();
		assertThrows(AuthenticationException.class, () -> subject.login(new UsernamePasswordToken(anna.getUsername(), "Secret-2")));
		subject.login(new UsernamePasswordToken(anna.getUsername(), "Secret-1"));

		// Captured outside so that the lookup inside execute can be compared with it.
		String sessionId = subject.getSession().getId().toString();
		// execute binds the subject to the current thread, which the session utilities need to
		// find the current user and session.
		subject.execute(() -> {
			assertEquals(anna.getUsername(), RenrotixSessionUtils.getCurrentUser(systemDAOs).getUsername());
			assertEquals(sessionId, RenrotixSessionUtils.findSessionById(sessionId).getId());
		});
	}
}
