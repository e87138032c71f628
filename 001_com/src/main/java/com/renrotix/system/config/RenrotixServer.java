/*
 * Manages local server installations under the storage directory named in RenrotixRCFile. Build
 * archives sit in zips, unpacked installs in builds, per-server config files in configs, and each
 * server has a link in the user's home directory. Archives are found by file name and sorted by
 * build number. install unpacks an archive, registers and enables the name, and points the home
 * link at the install. delete stops the server, removes these pieces and drops its database.
 * Installed and enabled state comes from the rc file, and port data comes from the ScopeInstance
 * built for each installed name.
 */
package com.renrotix.system.config;

import com.renrotix.dao.util.DatabaseManager;
import com.renrotix.files.utils.FileUtils;
import com.renrotix.system.ScopeInstance;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.lingala.zip4j.ZipFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RenrotixServer
	{
		private static final Logger logger = LoggerFactory.getLogger("ServerController");

		/**
		 * System property with the base URL the jetty zip is downloaded from (ending in "/").
		 */
		public static final String JETTY_DOWNLOAD_URL_PROPERTY = "renrotix.jetty.downloadUrl";
		private static final String DEFAULT_JETTY_DOWNLOAD_URL = "https://vendor.example/downloads/jetty/";
		public static final String JETTY_ZIP = "jetty-home-11.0.7.zip";
		/**
		 * These are the copyURLToFile timeouts: 60 seconds to connect and 300 seconds to read.
		 */
		private static final int REQUEST_TIMEOUT_MS = 60_000;
		private static final int DOWNLOAD_TIMEOUT_MS = 300_000;

		/**
		 * The storage paths and the installed and enabled lists all come from this one rc file
		 * object, which is read once when it is constructed.
		 */
		private final RenrotixRCFile renrotixRCFile;

		public RenrotixServer()
			{
				renrotixRCFile = new RenrotixRCFile();
			}

		public String getStorageDir()
			{
				return renrotixRCFile.getStorageDir();
			}

		public String getMainScript()
			{
				return renrotixRCFile.getMainScript();
			}

		private String getConfigsDir()
			{
				return renrotixRCFile.getStorageDir() + File.separatorChar + "configs";
			}

		public String getScopeServerConfigPath(String serverName)
			{
				return getConfigsDir() + File.separatorChar + serverName + ".conf";
			}

		public String getJettyDir()
			{
				return renrotixRCFile.getStorageDir() + File.separatorChar + "jetty";
			}

		public String getBuildsDir()
			{
				return renrotixRCFile.getStorageDir() + File.separatorChar + "builds";
			}

		public String getInstallFilesDir()
			{
				return renrotixRCFile.getStorageDir() + File.separatorChar + "zips";
			}

		private File getJettyZip()
			{
				File jettyZip = new File(getInstallFilesDir(), JETTY_ZIP);
				FileUtils.deleteFiles(jettyZip.getParentFile(), "jetty-home-", ".zip");
				try
					{
						URL downloadUrl = new URL(System.getProperty(JETTY_DOWNLOAD_URL_PROPERTY, DEFAULT_JETTY_DOWNLOAD_URL) + JETTY_ZIP);
						org.apache.commons.io.FileUtils.copyURLToFile(
								downloadUrl,
								jettyZip,
								REQUEST_TIMEOUT_MS,
								DOWNLOAD_TIMEOUT_MS);
					}
				catch (IOException e)
					{
						e.printStackTrace();
					}

				// The method returns null when no file exists at the target path after the
				// download attempt.
				if (jettyZip.exists())
					{
						return jettyZip;
					}

				return null;
			}

		public List<Long> getBuildNumbers()
			{
				// A lower bound of 1 leaves out an archive numbered 0.
				return getBuildNumbersGreaterEqualThan(1L);
			}

		public List<Long> getBuildNumbersGreaterEqualThan(Long min)
			{
				List<Long> buildNumbers = new ArrayList<>(getBuildsGreaterEqualThan(min).keySet());
				// Sorting ascending puts the oldest build first.
				buildNumbers.sort(Long::compare);

				return buildNumbers;
			}

		public File getBuild(Long buildNumber)
			{
				// The directory is listed again on every call. The result is null when no archive
				// has that number.
				return getBuilds().get(buildNumber);
			}

		public Map<Long, File> getBuilds()
			{
				return getBuildsGreaterEqualThan(1L);
			}

		public Map<Long, File> getBuildsGreaterEqualThan(Long min)
			{
				Map<Long, File> builds = new HashMap<>();
				File dir = new File(getInstallFilesDir());
				// A missing directory, or one that listFiles cannot read, yields an empty map.
				if (!dir.exists())
					{
						return builds;
					}

				File[] files = dir.listFiles();
				if (files == null)
					{
						return builds;
					}
				// Accepts names such as renrotix-1234.war or renrotix-1234.zip, giving 1234. A zip and a
				// war with the same number share one key, and the last one listed wins. A digit
				// run beyond the long range makes parseLong throw.
				Pattern pattern = Pattern.compile("rewoo-(\\d+)\\.(zip|war)");
				for (File file : files)
					{
						Matcher matcher = pattern.matcher(file.getName());
						if (matcher.matches())
							{
								long buildNumber = Long.parseLong(matcher.group(1));
								if (buildNumber >= min)
									{
										builds.put(buildNumber, file);
									}
							}
					}

				return builds;
			}

		public List<ScopeInstance> getInstalledScopeInstances()
			{
				List<ScopeInstance> serverList = new ArrayList<>();
				for (String serverName : renrotixRCFile.getInstallations())
					{
						// A new list of ScopeInstance objects is built on each call, in the rc
						// file's stored order of installation names.
						serverList.add(new ScopeInstance(serverName, this));
					}

				return serverList;
			}

		public List<Long> getUsedPorts()
			{
				List<Long> ports = new ArrayList<>();

				for (ScopeInstance server : getInstalledScopeInstances())
					{
						ports.add(server.getPortNumber());
					}

				return ports;
			}

		public Long getNextPort()
			{
				List<ScopeInstance> installedServers = getInstalledScopeInstances();
				// When nothing is installed, the first port is 7070. Otherwise gaps are never
				// reused: installed ports 7070 and 7072 give 7073.
				if (installedServers.isEmpty())
					{
						return 7070L;
					}

				List<Long> ports = new ArrayList<>();
				for (ScopeInstance server : installedServers)
					{
						ports.add(server.getPortNumber());
					}
				// Sorting ascending makes the last element the highest port.
				ports.sort(Long::compare);

				// one above the highest port in use
				return ports.get(ports.size() - 1) + 1;
			}

		public boolean isInstalled(String serverName)
			{
				return renrotixRCFile.isInstalled(serverName);
			}

		public boolean isEnabled(String serverName)
			{
				return renrotixRCFile.isEnabled(serverName);
			}

		/**
		 * enable and disable write the rc file immediately. enable returns false for a name that
		 * is not installed.
		 */
		public boolean enable(String serverName)
			{
				return renrotixRCFile.enable(serverName);
			}

		public boolean disable(String serverName)
			{
				return renrotixRCFile.disable(serverName);
			}

		public boolean delete(String serverName, DatabaseManager databaseManager)
			{
				// A ScopeInstance built from the name alone supplies the stop action, the database
				// name, the build directories and the storage directory used below.
				ScopeInstance server = new ScopeInstance(serverName);
				try
					{
						Path symbolicLink = Path.of(getSymbolicLinkToServer(serverName));
						Path configFile = Path.of(getScopeServerConfigPath(serverName));

						// Short-circuit order: each step runs only if the one before succeeded.
						// A missing link or config file does not stop the chain before the
						// database is dropped.
						if (!server.stop() || !renrotixRCFile.remove(serverName))
							{
								return false;
							}
						// deleteIfExists tolerates missing files. Any other IO failure ends in the
						// catch and returns false, after the rc file entry has already been
						// removed and written.
						Files.deleteIfExists(symbolicLink);
						Files.deleteIfExists(configFile);
						// Directories are deleted first. The database is dropped only if every
						// directory deletion succeeded.
						return deleteDirectories(server)
								&& databaseManager.dropDatabase(server.getDatabaseName());
					}
				catch (IOException e)
					{
						logger.error("Failed to delete server '" + serverName + "'. ", e);
					}

				return false;
			}

		private boolean deleteDirectories(ScopeInstance server)
			{
				// This stays false if any deletion throws, and directories after the failing one
				// are left in place.
				boolean success = false;
				try
					{
						for (Path build : server.getBuildDirs())
							{
								org.apache.commons.io.FileUtils.deleteDirectory(build.toFile());
							}
						File storageDir = new File(server.getStorageDir());
						org.apache.commons.io.FileUtils.deleteDirectory(storageDir);
						success = true;
					}
				catch (IOException e)
					{
						logger.error("Failed to delete build directories of instance '" + server.getName() + "'. ", e);
					}

				return success;
			}

		public String getSymbolicLinkToServer(String serverName)
			{
				return org.apache.commons.io.FileUtils.getUserDirectoryPath() + "/" + serverName;
			}

		public boolean install(File build, String name)
			{
				boolean success = false;
				try
					{
						Path installDir = Path.of(getBuildsDir(), name);
						Files.createDirectories(installDir);
						// For a war, the downloaded Jetty archive is extracted into the install
						// directory first, and the war then goes into jetty/webapps beneath it.
						// Any other archive is extracted directly into the install directory.
						if (build.getName().endsWith("war"))
							{
								new ZipFile(getJettyZip()).extractAll(installDir.toString());
								new ZipFile(build).extractAll(installDir + File.separator + "jetty" + File.separatorChar + "webapps");
							}
						else
							{
								new ZipFile(build).extractAll(installDir.toString());
							}

						// The name is registered and enabled without writing. The rc file stays
						// dirty until flush is called, so the change is not on disk until then.
						if (!isInstalled(name))
							{
								renrotixRCFile.install(name, false);
								renrotixRCFile.enable(name, false);
							}

						Path symbolicLink = Path.of(getSymbolicLinkToServer(name));
						// The old link is removed first because createSymbolicLink fails when the
						// path already exists. Reinstalling a name therefore repoints its link.
						Files.deleteIfExists(symbolicLink);
						Files.createSymbolicLink(symbolicLink, installDir);

						success = true;
					}
				catch (IOException e)
					{
						logger.error("Failed to install server '" + name + "' with build " + build.getName() + ". ", e);
					}

				return success;
			}

		public boolean flush()
			{
				// Writes pending rc file changes, such as those left by install, and returns true
				// when nothing was pending.
				return renrotixRCFile.flush();
			}
	}
