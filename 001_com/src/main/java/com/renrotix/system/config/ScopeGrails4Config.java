/*
 * Reads a deployment's version, build number and database password from one file,
 * WEB-INF/classes/application.yml. Validity depends only on that file existing. If it is missing
 * the reader stays null, so the getters and flush work only after isValid has returned true.
 */
package com.renrotix.system.config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

public class ScopeGrails4Config implements IScopeGrailsConfig
	{
		private ApplicationYaml applicationYaml;
		private final boolean valid;

		public ScopeGrails4Config(String webInfDir)
			{
				Path applicationYamlFile = Path.of(webInfDir, "classes" + File.separator + "application.yml");
				valid = Files.exists(applicationYamlFile);
				if (valid)
					{
						applicationYaml = new ApplicationYaml(applicationYamlFile);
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
				return applicationYaml.getScopeVersion();
			}

		@Override
		public String getScopeBuild()
			{
				return applicationYaml.getScopeBuild();
			}

		@Override
		public String getDatabasePassword()
			{
				return applicationYaml.getDatabasePassword();
			}

		@Override
		public boolean flush()
			{
				return applicationYaml.flush();
			}
	}
