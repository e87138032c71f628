/*
 * Checks that a realm plug-in jar is discovered, loaded and used for login. The test compiles a
 * small realm class at runtime, packs it with its metadata into a jar and hands that jar's
 * directory to RealmSecurityManagerFactory. It then logs in with a matching and a non-matching
 * bearer token and checks that the plug-in class is not on the test's own class path.
 */
package com.renrotix.auth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.renrotix.realm.api.IScopeShiroRealm;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.BearerToken;
import org.apache.shiro.mgt.DefaultSecurityManager;
import org.apache.shiro.subject.Subject;
import org.apache.shiro.util.ByteSource;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class RealmPluginTest {

	/**
	 * The realm accepts a bearer token equal to its config's "token" value and returns an account
	 * whose principal is the config's "user"; any other token yields null.
	 */
	private static final String REALM_SOURCE = "package plugin;\n"
			+ "import java.util.Map;\n"
			+ "import com.renrotix.realm.api.*;\n"
			+ "import org.apache.shiro.authc.*;\n"
			+ "public class TokenRealm implements IScopeShiroRealm<BearerToken> {\n"
			+ "  private final Map<String, String> config;\n"
			+ "  public TokenRealm(Map<String, String> config, Map<String, IRealmDatasource<?>> datasources) {\n"
			+ "    this.config = config;\n"
			+ "  }\n"
			+ "  public Account authenticate(BearerToken token) {\n"
			+ "    return config.get(\"token\").equals(token.getToken())\n"
			+ "        ? new SimpleAccount(config.get(\"user\"), token.getToken(), \"token\") : null;\n"
			+ "  }\n"
			+ "  public Class<BearerToken> getAuthTokenClass() { return BearerToken.class; }\n"
			+ "}\n";

	/**
	 * mainClass names the compiled class; the config map holds the token t-42 and the user anna
	 * that the realm reads.
	 */
	private static final String META = "{\"uniqueName\": \"token\", \"displayName\": \"Token\", "
			+ "\"mainClass\": \"plugin.TokenRealm\", \"realmDatasources\": [], "
			+ "\"config\": {\"token\": \"t-42\", \"user\": \"anna\"}}";

	@Test
	public void aRealmPluginJarIsFoundLoadedAndAskedToAuthenticate(@TempDir File dir) throws Exception {
		File src = new File(dir, "plugin/TokenRealm.java");
		src.getParentFile().mkdirs();
		Files.writeString(src.toPath(), REALM_SOURCE);
		// The compile class path is the code locations holding the realm API, BearerToken and
		// ByteSource, joined with the platform's path separator.
		String classpath = location(IScopeShiroRealm.class) + File.pathSeparator + location(BearerToken.class)
				+ File.pathSeparator + location(ByteSource.class);
		// The compiler returns 0 on success and writes TokenRealm.class next to the source.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", classpath, src.getPath()));

		File pluginDir = new File(dir, "realms");
		pluginDir.mkdir();
		// The jar holds the metadata file at its root and the class under its package path.
		try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(pluginDir, "token.jar")))) {
			jar.putNextEntry(new JarEntry("realm-meta.json"));
			jar.write(META.getBytes(StandardCharsets.UTF_8));
			jar.putNextEntry(new JarEntry("plugin/TokenRealm.class"));
			jar.write(Files.readAllBytes(new File(dir, "plugin/TokenRealm.class").toPath()));
		}

		// With null system DAOs, only the plug-in directory supplies realms beyond what the
		// factory adds itself.
		DefaultSecurityManager securityManager = RealmSecurityManagerFactory.create(null, pluginDir);
		// Two realms: the plug-in's and one not taken from the jar.
		assertEquals(2, securityManager.getRealms().size());

		Subject subject = new Subject.Builder(securityManager).buildSubject();
		subject.login(new BearerToken("t-42"));
		assertEquals("anna", subject.getPrincipal());
		// The realm returns null for t-43, which login reports as an AuthenticationException.
		assertThrows(AuthenticationException.class,
				() -> new Subject.Builder(securityManager).buildSubject().login(new BearerToken("t-43")));
		// the plug-in class lives only in the jar's own class loader
		assertThrows(ClassNotFoundException.class, () -> Class.forName("plugin.TokenRealm"));
	}

	/**
	 * Turns a class's code source URL into a file path for the compiler's class path.
	 */
	private static String location(Class<?> type) throws Exception {
		return new File(type.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
	}
}
