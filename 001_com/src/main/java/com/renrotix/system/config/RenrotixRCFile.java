package com.renrotix.system.config;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RenrotixRCFile extends AbstractConfigFile
	{
		private static final Logger logger = LoggerFactory.getLogger("ServerController");
		private static final String VERSION = "VERSION";
		private static final String STORAGE = "STORAGE";
		private static final String INSTALLATIONS = "INSTALLATIONS";
		private static final String ENABLED = "ENABLED";
		private static final String MAINSCRIPT = "MAINSCRIPT";
		private static final String APACHE_PROXY_PASS = "APACHEPROXYPASS";

		private String version;
		private String storageDir;
		private final List<String> installations;
		private final Set<String> enabledServer;
		private String mainScript;
		private String apacheProxyPass;
		private boolean isDirty = false;

		public RenrotixRCFile()
			{
				Map<String, String> config = readConfigFile(getFilePath());

				version = config.get(VERSION);
				if (version == null || version.length() == 0)
					{
						version = "3";
					}

				storageDir = config.get(STORAGE);
				if (storageDir == null || storageDir.length() == 0)
					{
						storageDir = FileUtils.getUserDirectoryPath() + File.separatorChar + "renrotix-admin";
					}

				installations = parseScopeServerList(config.get(INSTALLATIONS));
				enabledServer = new HashSet<>(parseScopeServerList(config.get(ENABLED)));

				mainScript = config.get(MAINSCRIPT);
				if (mainScript == null || mainScript.length() == 0)
					{
						mainScript = getStorageDir() + File.separatorChar + "scripts" + File.separatorChar + "main.sh";
					}

				apacheProxyPass = config.get(APACHE_PROXY_PASS);
				if (apacheProxyPass == null)
					{
						apacheProxyPass = "";
					}
			}

		public String getVersion()
			{
				return version;
			}

		public String getStorageDir()
			{
				return storageDir;
			}

		public void setStorageDir(String newStorageDir)
			{
				if (!Objects.equals(storageDir, newStorageDir))
					{
						storageDir = newStorageDir;
						isDirty = true;
					}
			}

		public String getMainScript()
			{
				return mainScript;
			}

		public void setMainScript(String newMainScript)
			{
				if (!Objects.equals(mainScript, newMainScript))
					{
						mainScript = newMainScript;
						isDirty = true;
					}
			}

		public String getApacheProxyPass()
			{
				return apacheProxyPass;
			}

		public void setApacheProxyPass(String newProxyPass)
			{
				if (!Objects.equals(apacheProxyPass, newProxyPass))
					{
						apacheProxyPass = newProxyPass;
						isDirty = true;
					}
			}

		public List<String> getInstallations()
			{
				return installations;
			}

		public boolean isInstalled(String serverName)
			{
				return installations.contains(serverName);
			}

		public boolean isEnabled(String serverName)
			{
				return enabledServer.contains(serverName);
			}

		public boolean install(String serverName)
			{
				return install(serverName, true);
			}

		public boolean install(String serverName, boolean write)
			{
				if (isInstalled(serverName))
					{
						return true;
					}

				installations.add(serverName);

				isDirty = true;

				return !write || flush();
			}

		public boolean enable(String serverName)
			{
				return enable(serverName, true);
			}

		public boolean enable(String serverName, boolean write)
			{
				if (!isInstalled(serverName))
					{
						return false;
					}

				if (isEnabled(serverName))
					{
						return true;
					}

				enabledServer.add(serverName);

				isDirty = true;

				return !write || flush();
			}

		public boolean disable(String serverName)
			{
				if (!isInstalled(serverName))
					{
						return false;
					}

				if (!isEnabled(serverName))
					{
						return true;
					}

				enabledServer.remove(serverName);

				isDirty = true;

				return flush();
			}

		public boolean remove(String serverName)
			{
				installations.remove(serverName);
				enabledServer.remove(serverName);

				isDirty = true;

				return flush();
			}

		public boolean flush()
			{
				if (!isDirty)
					{
						return true;
					}

				StringBuilder content = new StringBuilder();
				content.append("# Renrotix config file\n");
				content.append("# modified ").append(new Date()).append("\n");
				content.append("# !!! WARNING !!!  PLEASE DO NOT EDIT BY HAND\n\n");
				content.append(VERSION).append("=").append(version).append("\n");
				content.append(STORAGE).append("=").append(storageDir).append("\n");
				content.append(INSTALLATIONS).append("=").append(printScopeServerList(installations)).append("\n");
				content.append(ENABLED).append("=").append(printScopeServerList(enabledServer)).append("\n");
				content.append(MAINSCRIPT).append("=").append(mainScript).append("\n");
				if (apacheProxyPass.length() > 0)
					{
						content.append(APACHE_PROXY_PASS).append("=").append(apacheProxyPass).append("\n");
					}

				File file = new File(getFilePath());
				try
					{
						FileUtils.write(file, content.toString(), StandardCharsets.UTF_8);

						isDirty = false;
					}
				catch (IOException e)
					{
						logger.error("Failed to write file .rewoorc", e);
					}

				return !isDirty;
			}

		private static List<String> parseScopeServerList(String input)
			{
				if (input == null || input.length() <= 4) // input is expected like "( )"
					{
						return new ArrayList<>();
					}

				return new ArrayList<>(Arrays.asList(input.substring(2, input.length() - 2).split(" ")));
			}

		private static String printScopeServerList(Collection<String> input)
			{
				return "( " + String.join(" ", input) + " )";
			}

		private String getFilePath()
			{
				return FileUtils.getUserDirectoryPath() + File.separatorChar + ".rewoorc";
			}
	}
