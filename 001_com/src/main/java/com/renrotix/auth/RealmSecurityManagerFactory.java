package com.renrotix.auth;

import com.renrotix.dao.util.SystemDAOHolder;
import com.renrotix.realm.api.IRealmDatasource;
import com.renrotix.realm.api.IScopeShiroRealm;
import com.renrotix.realm.util.RealmMetadata;
import com.renrotix.realm.util.RealmMetadataReader;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.IncorrectCredentialsException;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.authc.credential.AllowAllCredentialsMatcher;
import org.apache.shiro.mgt.DefaultSecurityManager;
import org.apache.shiro.realm.AuthenticatingRealm;
import org.apache.shiro.realm.Realm;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Creates the Shiro security manager of the login. Its first realm checks username and password
 * against the system users through {@link SystemDbRealmAdapter}; the principal is the username.
 * Then comes one realm per plug-in jar of the realm folder that has a realm-meta.json
 * ({@link RealmMetadataReader}). Each jar gets its own class loader (parent: this one, so the
 * realm API and Shiro are shared); its main class implements {@link IScopeShiroRealm} and has a
 * public constructor (Map&lt;String, String&gt; config, Map&lt;String, IRealmDatasource&lt;?&gt;&gt;
 * datasources) that gets the config of its metadata and the datasources it names in
 * realmDatasources. The only datasource offered is {@link #SYSTEM_DB_DATASOURCE}. A jar that
 * cannot be loaded is logged and left out.
 */
public final class RealmSecurityManagerFactory {

	private static final Logger logger = LoggerFactory.getLogger(RealmSecurityManagerFactory.class);

	public static final String SYSTEM_DB_DATASOURCE = "systemDb";

	private RealmSecurityManagerFactory() {
	}

	/**
	 * @param realmPluginDir folder of the realm plug-in jars; null or missing: no plug-ins
	 */
	public static DefaultSecurityManager create(SystemDAOHolder systemDAOHolder, File realmPluginDir) {
		SystemDbRealmAdapter systemDb = new SystemDbRealmAdapter(systemDAOHolder);
		Map<String, IRealmDatasource<?>> datasources = new HashMap<>();
		datasources.put(SYSTEM_DB_DATASOURCE, systemDb);

		List<Realm> realms = new ArrayList<>();
		realms.add(new SystemDbRealm(systemDb));
		File[] jars = realmPluginDir != null ? realmPluginDir.listFiles((dir, name) -> name.endsWith(".jar")) : null;
		if (jars != null) {
			Arrays.sort(jars);
			for (File jar : jars) {
				try {
					Realm realm = loadPlugin(jar, datasources);
					if (realm != null) {
						realms.add(realm);
					}
				} catch (Exception | LinkageError e) {
					logger.error("Could not load realm plug-in " + jar.getAbsolutePath(), e);
				}
			}
		}
		return new DefaultSecurityManager(realms);
	}

	private static Realm loadPlugin(File jar, Map<String, IRealmDatasource<?>> datasources) throws Exception {
		RealmMetadata metadata = RealmMetadataReader.readMetadata(jar);
		if (metadata == null) {
			return null;
		}
		Map<String, IRealmDatasource<?>> wanted = new HashMap<>();
		if (metadata.getRealmDatasources() != null) {
			for (String name : metadata.getRealmDatasources()) {
				if (!datasources.containsKey(name)) {
					throw new IllegalArgumentException("Unknown realm datasource " + name);
				}
				wanted.put(name, datasources.get(name));
			}
		}
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() },
				RealmSecurityManagerFactory.class.getClassLoader());
		IScopeShiroRealm<?> plugin;
		try {
			plugin = (IScopeShiroRealm<?>) Class.forName(metadata.getMainClass(), true, loader)
					.getConstructor(Map.class, Map.class).newInstance(metadata.getConfig(), wanted);
		} catch (Exception | LinkageError e) {
			try {
				loader.close();
			} catch (IOException closeError) {
				e.addSuppressed(closeError);
			}
			throw e;
		}
		logger.info("Loaded realm plug-in " + metadata.getUniqueName() + " from " + jar.getAbsolutePath());
		return new PluginRealm(metadata.getUniqueName(), plugin);
	}

	/**
	 * Username and password against the system users.
	 */
	private static final class SystemDbRealm extends AuthenticatingRealm {

		private final SystemDbRealmAdapter systemDb;

		SystemDbRealm(SystemDbRealmAdapter systemDb) {
			super(new AllowAllCredentialsMatcher());
			this.systemDb = systemDb;
		}

		@Override
		protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken token) {
			UsernamePasswordToken login = (UsernamePasswordToken) token;
			if (login.getUsername() == null || login.getPassword() == null
					|| !systemDb.isCredentialValid(login.getUsername(), new String(login.getPassword()))) {
				throw new IncorrectCredentialsException("Wrong username or password");
			}
			return new SimpleAuthenticationInfo(login.getUsername(), login.getPassword(), getName());
		}
	}

	/**
	 * A plug-in realm: it takes the tokens of its token class and authenticates them itself.
	 */
	private static final class PluginRealm extends AuthenticatingRealm {

		private final IScopeShiroRealm<?> plugin;

		PluginRealm(String name, IScopeShiroRealm<?> plugin) {
			super(new AllowAllCredentialsMatcher());
			setName(name);
			this.plugin = plugin;
		}

		@Override
		public boolean supports(AuthenticationToken token) {
			return plugin.getAuthTokenClass().isInstance(token);
		}

		@Override
		protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken token) {
			return authenticate(plugin, token);
		}

		private static <T extends AuthenticationToken> AuthenticationInfo authenticate(IScopeShiroRealm<T> plugin,
				AuthenticationToken token) {
			AuthenticationInfo account = plugin.authenticate(plugin.getAuthTokenClass().cast(token));
			if (account == null) {
				throw new AuthenticationException("Not authenticated by realm plug-in");
			}
			return account;
		}
	}
}
