/*
 * Copies classpath resources into a target directory, extracting each file only if it does not
 * exist there yet, so files already on disk are returned unchanged. Resource names are resolved
 * under an optional resource directory prefix.
 */
package com.renrotix.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.codehaus.groovy.runtime.ResourceGroovyMethods;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResourceExtractor
{
	private static final Logger logger = LoggerFactory.getLogger(ResourceExtractor.class.getName());

	private final File targetDir;
	private final String resourceDir;

	public ResourceExtractor(File targetDir)
	{
		this(targetDir, "");
	}

	public ResourceExtractor(File targetDir, String resourceDir)
	{
		this.targetDir = targetDir;
		// Normalizes the prefix to end with a slash unless empty: "web" becomes "web/", while ""
		// and "web/" stay as they are; a null resourceDir throws.
		this.resourceDir = resourceDir.length() == 0 || resourceDir.endsWith("/") ? resourceDir : resourceDir + "/";
	}

	public void getResources(List<String> resourceNames) throws IOException
	{
		for (String resourceName : resourceNames)
		{
			getResource(resourceName);
		}
	}

	public File getResource(String resourceName) throws IOException
	{
		final File resourceFile = new File(this.targetDir, resourceName);

		if (!resourceFile.exists())
		{
			String resourcePath = this.resourceDir + resourceName;
			// The class loader resolves paths from the classpath root, so the prefix takes no
			// leading slash.
			InputStream resourceStream = this.getClass().getClassLoader().getResourceAsStream(resourcePath);
			// Try-with-resources accepts a null resource, so the missing-resource case reaches the
			// log call without an exception.
			try (InputStream stream = resourceStream)
			{
				if (resourceStream == null)
				{
					logger.error("Failed to access resource '" + resourcePath + "'");
				}
				else
				{
					// Both failures are only logged. The returned file may then be missing; a
					// partly written file is removed so a later call extracts it again.
					ResourceGroovyMethods.append(resourceFile, resourceStream);
				}
			}
			catch (IOException e)
			{
				logger.error("Failed to write resource file '" + resourceFile + "'", e);
				resourceFile.delete();
			}
		}

		return resourceFile;
	}
}
