/*
 * Common read and write access to a deployment's version, build number and database password.
 */
package com.renrotix.system.config;

public interface IScopeGrailsConfig
	{
		boolean isValid();

		String getScopeVersion();

		String getScopeBuild();

		String getDatabasePassword();

		boolean flush();
	}
