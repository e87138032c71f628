/*
 * Reads a deployment's settings from its WEB-INF directory: version and build from
 * classes/application.properties, and the database password from jetty-env.xml. The instance is
 * valid only if both files exist, and the two readers are created only in that case. The getters
 * and flush therefore work only after isValid has returned true.
 */
package com.renrotix.system.config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

public class ScopeGrails2Config implements IScopeGrailsConfig
	{
		private ApplicationProperties applicationProperties;
		private JettyEnv jettyEnv;
		private final boolean valid;


		public ScopeGrails2Config(String webInfDir)
			{
				Path applicationPropertiesFile = Path.of(webInfDir, "classes" + File.separator + "application.properties");
				Path jettyEnvFile = Path.of(webInfDir, "jetty-env.xml");

				valid = Files.exists(applicationPropertiesFile) && Files.exists(jettyEnvFile);
				if (valid)
					{
						applicationProperties = new ApplicationProperties(applicationPropertiesFile);
						jettyEnv = new JettyEnv(jettyEnvFile);
					}
			}

		@Override
		public boolean isValid()
			{
				return valid;
			}

		@Override
		public String getScopeVersion()
			{
				return applicationProperties.getScopeVersion();
			}

		@Override
		public String getScopeBuild()
			{
				return applicationProperties.getScopeBuild();
			}

		@Override
		public String getDatabasePassword()
			{
				return jettyEnv.getDatabasePassword();
			}

		@Override
		public boolean flush()
			{
				// The && stops after a failed properties write, so jetty-env.xml is written only
				// if the first write succeeded.
				return applicationProperties.flush() && jettyEnv.flush();
			}
	}
