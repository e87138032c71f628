package com.renrotix.system;

import com.renrotix.files.utils.ProcessLauncher;
import com.renrotix.system.config.IScopeGrailsConfig;
import com.renrotix.system.config.RenrotixServer;
import com.renrotix.system.config.ScopeGrails2Config;
import com.renrotix.system.config.ScopeGrails4Config;
import com.renrotix.system.config.ScopeInstanceConfigFile;
import com.renrotix.system.config.ScopeJettyConfigFile;
import com.renrotix.util.Log4JOutputStreamAdapter;
import com.renrotix.util.NumberUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A ScopeInstance represents a single Scope instance installed on a Jetty server.
 * It controls the configuration files of that instance.
 * To create a ScopeInstance you need a RenrotixServer on which the instance is installed.
 */
public class ScopeInstance {
    /**
     * Logs go to the logger named "ServerController", not to one named after this class. Output of
     * jetty.sh is written there too.
     */
    private static final Logger logger = LoggerFactory.getLogger("ServerController");

    private String name;
    private final RenrotixServer renrotixServer;
    private final ScopeJettyConfigFile jettyConfigFile;
    private final File jettyPid;
    /**
     * Created lazily by getScopeGrailsConfig and stays null until then, and flush skips it while
     * null.
     */
    private IScopeGrailsConfig scopeGrailsConfig;
    /**
     * Created lazily by getScopeInstanceConfigFile; flush skips it while null.
     */
    private ScopeInstanceConfigFile scopeInstanceConfigFile;

    /**
     * Initializes the ScopeInstance with the provided name and a default RenrotixServer.
     * @param name the name of the ScopeInstance
     */
    public ScopeInstance(String name) {
        this(name, new RenrotixServer());
    }

    /**
     * The instance must already be installed on the server under this name, otherwise construction
     * fails. The Jetty config and pid file paths are fixed here from the name.
     */
    public ScopeInstance(String name, RenrotixServer renrotixServer) {
        if(renrotixServer == null || !renrotixServer.isInstalled(name)) {
            throw new IllegalArgumentException("Bad configuration");
        }
        this.name = name;
        this.renrotixServer = renrotixServer;
        this.jettyConfigFile = new ScopeJettyConfigFile(renrotixServer.getScopeServerConfigPath(name));
        this.jettyPid = new File(this.jettyConfigFile.getJettyPidPath());
    }

    /**
     * Flushes current configuration files to the disk.
     * @return true if the files were successfully written
     */
    public boolean flush() {
        // The && short-circuits, so if the Jetty config fails, the other files are not written. A
        // config that was never loaded counts as flushed.
        return this.jettyConfigFile.flush() &&
                (scopeGrailsConfig == null || this.scopeGrailsConfig.flush()) &&
                (scopeInstanceConfigFile == null || this.scopeInstanceConfigFile.flush());

    }

    /**
     * Starts the Scope Instance by calling the jetty start command.
     * @return true if the command exited with a returnCode of 0
     */
    public boolean start() {
        // A running instance counts as started even if it is disabled; the enabled check only
        // guards a real start.
        if(this.isRunning()) {
            return true;
        } else if(!this.isEnabled()) {
            return false;
        }
        return callJetty("start");
    }

    /**
     * Stops the server by calling the jetty stop command.
     * @return true if the command exited with a returnCode of 0
     */
    public boolean stop() {
        // Stopping an instance that is not running succeeds without calling jetty.sh.
        if(!this.isRunning()) {
            return true;
        }
        return callJetty("stop");
    }

    /**
     * Returns a list of all files in {@link ScopeInstance#getSnapshotsDir() snapshotsDir}
     * @return a list of all snapshot file names that have been created for the instance
     */
    public List<String> snapshots() {
        // Stays empty if listing fails, since the IOException is swallowed. The snapshots
        // directory is created as a side effect, and only non-directory entries are returned,
        // sorted by name.
        List<String> snapshots = new ArrayList<>();
        try {
            Path snapshotsDir = Path.of(this.getSnapshotsDir());
            Files.createDirectories(snapshotsDir);
            try (Stream<Path> stream = Files.list(snapshotsDir)) {
                snapshots = stream
                        .filter(file -> !Files.isDirectory(file))
                        .map(Path::getFileName)
                        .map(Path::toString)
                        .sorted()
                        .collect(Collectors.toList());
            }
        } catch (IOException ignored) {
        }
        return snapshots;
    }

    private boolean callJetty(String param) {
        boolean success = false;
        try(OutputStream stdOutStream = new Log4JOutputStreamAdapter(ScopeInstance.logger, JobInfoPriority.INFO, StandardCharsets.UTF_8);
            OutputStream errStream = new Log4JOutputStreamAdapter(ScopeInstance.logger, JobInfoPriority.ERROR, StandardCharsets.UTF_8)) {
            String appToLaunch = this.getJettyBinDir() + File.separatorChar + "jetty.sh";
            // 5 * 60 * 1000 = 300000 ms.
            long maxTimeBeforeKill = 5L * 60L * 1000L; // 5 min
            List<String> args = Arrays.asList(appToLaunch, param);
            Process process = ProcessLauncher.waitForOrKillForcibly(args, maxTimeBeforeKill, stdOutStream, errStream);
            // exitValue is read only once the process has ended, because it throws while the
            // process is alive. A process still alive after the timeout counts as failure.
            if (!process.isAlive()) {
                ScopeInstance.logger.info("Finished execution of jetty.sh with return code " + process.exitValue());
                success = process.exitValue() == 0;
            } else {
                ScopeInstance.logger.warn("Unable to finish execution of jetty.sh (it is probably still running!)");
            }
        } catch (Exception e) {
            // Any exception, including one from closing the log adapters, is logged and turns into
            // a false result.
            ScopeInstance.logger.error("Execution of jetty.sh failed!", e);
        }
        return success;
    }

    // setter and getter

    /**
     * @return the name of the ScopeInstance which is also the unique identifier of the ScopeInstance
     */
    public String getName() {
        return this.name;
    }

    /**
     * Sets the name of the Scope Instance. Stops the instance if it is running and updates the Jetty config,
     * the storage folder and the internal and public urls accordingly.
     * @param newName New Scope Instance's name
     */
    public void setName(String newName) throws IOException {

        // execute only if the name is changing
        if(!Objects.equals(newName, this.name)) {
            // The result of stop is not checked; the rename continues even if jetty.sh fails.
            if(this.isRunning()) { // stop the server if it is running
                this.stop();
            }

            // remember the storage folder of the old name
            File oldStorageDir = new File(this.getStorageDir());
            // the instance config stays in the webapps folder of the old name, so it is loaded first
            ScopeInstanceConfigFile configFile = this.getScopeInstanceConfigFile();

            // -- change the names --
            // set the instance name
            this.name = newName;

            // set the name in the Jetty config
            this.jettyConfigFile.setName(newName);

            // update storageDir
            String newStorageDir = ScopeInstance.createStorageDirPath(this.renrotixServer.getStorageDir(), newName);
            this.setStorageDir(newStorageDir);

            // rename storage folder (including snapshots directory)
            if(oldStorageDir.exists()) {
                // commons-io moveDirectory throws if the target directory already exists.
                FileUtils.moveDirectory(oldStorageDir, new File(newStorageDir));
            }

            // update internal scope url
            String oldInternalUrl = configFile.getInternalUrl();
            String newInternalUrl = oldInternalUrl.substring(0, oldInternalUrl.lastIndexOf("/") + 1) + newName;
            configFile.setInternalUrl(newInternalUrl);

            // update public url
            String oldPublicUrl = configFile.getPublicUrl();
            String newPublicUrl = oldPublicUrl.substring(0, oldPublicUrl.lastIndexOf("/") + 1) + newName;
            this.getScopeInstanceConfigFile().setPublicUrl(newPublicUrl);
        }
    }

    /**
     * Sets the storage dir of the server in renrotix-config.properties
     * @param storageDir the new storage dir of the server
     */
    public void setStorageDir(String storageDir) throws IOException {
        this.getScopeInstanceConfigFile().setStorageDir(storageDir);
    }

    /**
     * Returns a String that contains the absolute path of the storage folder
     * @return absolute path of storage folder
     */
    public static String createStorageDirPath(String renrotixStorageDir, String instanceName) {
        // Must build the same path as getStorageDir. For example, "/opt/x" and "a" give
        // "/opt/x/storage/a" on a system that uses "/" as the separator.
        return renrotixStorageDir + File.separatorChar + "storage" + File.separatorChar + instanceName;
    }

    /**
     * Returns the name of the server's database
     * @return the name of the server's database
     */
    public static String createDatabaseName(String name) {
        // For example, "a" gives "adb".
        return name + "db";
    }

    public String getDatabaseName() {
        return createDatabaseName(this.name);
    }

    /**
     * Returns the port of the server that the server is running on.
     * @return port
     */
    public String getPort() {
        return this.jettyConfigFile.getPort();
    }

    /**
     * Sets the port the server runs on
     * @param port the port in String format
     */
    public void setPort(String port) {
        if(!port.equals(getPort())) {
            this.jettyConfigFile.setPort(port);
            this.getScopeInstanceConfigFile().setInternalUrl("http://localhost:" + port + "/" + this.name);
        }
    }

    /**
     * Returns the port number of the server
     * @return the port number of the server
     */
    public Long getPortNumber() {
        return NumberUtils.parseId(this.getPort());
    }

    /**
     * Returns the Scope version of the instance.
     * @return the version of the instance or an empty string if no config is available
     */
    public String getVersion() {
        IScopeGrailsConfig config = getScopeGrailsConfig();
        if(config != null) {
            return config.getScopeVersion();
        }
        return "";
    }

    /**
     * Returns the Scope build of the instance.
     * @return the build of the instance or an empty string if no config is available
     */
    public String getBuild() {
        IScopeGrailsConfig config = getScopeGrailsConfig();
        if(config != null) {
            return config.getScopeBuild();
        }
        return "";
    }

    /**
     * Returns the build number of the instance.
     * @return the build number of the instance as Long
     */
    public Long getBuildNumber() {
        return NumberUtils.parseId(this.getBuild());
    }


    public boolean isEnabled() {
        return this.renrotixServer.isEnabled(this.name);
    }

    /**
     * Checks whether the server is currently running or not.
     * @return true if the server is currently running
     */
    public boolean isRunning() {
        // Running is inferred only from the pid file existing, so a pid file left behind still
        // reads as running.
        return this.jettyPid.exists();
    }

    /**
     * Returns the time since the instance is running
     * @return since when instance is running in milliseconds, or null if it is not running
     */
    public Long getRunningSince() {
        // Returns the pid file's modification time in epoch milliseconds, which serves as the
        // start time.
        return this.isRunning() ? this.jettyPid.lastModified() : null;
    }

    /**
     * Returns the response time of the server.
     * @return always 0
     */
    public int getResponseTime() {
        return 0;
    }

    /**
     * Returns the absolute path of the storage folder.
     * @return the absolute path of the storage folder
     */
    public String getStorageDir() {
        return this.renrotixServer.getStorageDir() + File.separatorChar + "storage" + File.separatorChar + this.name;
    }

    /**
     * Returns the absolute path of the snapshots folder.
     * @return the absolute path of the snapshots folder
     */
    public String getSnapshotsDir() {
        return this.getStorageDir() + File.separatorChar + "snapshots";
    }

    /**
     * Returns the absolute path of the jetty folder.
     * @return the absolute path of the jetty folder
     */
    public String getJettyDir() {
        return this.renrotixServer.getSymbolicLinkToServer(this.name) + File.separatorChar + "jetty";
    }

    /**
     * Returns the absolute path of the jetty/bin folder.
     * @return the absolute path of the jetty/bin folder
     */
    public String getJettyBinDir() {
        return this.getJettyDir() + File.separatorChar + "bin";
    }

    /**
     * Returns the absolute path of the WEB-INF folder of the Scope instance in jetty/webapps/[SERVER_NAME]/WEB-INF.
     * @return the absolute path of the WEB-INF folder
     */
    public String getWebInfDir() {
        return this.getJettyDir() + File.separatorChar + "webapps" + File.separatorChar + this.name + File.separatorChar + "WEB-INF";
    }

    /**
     * Returns the absolute path of the classes folder inside the WEB-INF folder of the Scope instance.
     * @return the absolute path of the classes folder
     */
    public String getClassesDir() {
        return this.getWebInfDir() + "/classes";
    }

    /**
     * Returns all entries that are not directories in the directory containing the current build of the
     * instance and whose name matches '[SERVER_NAME]-[ANY NUMBER]'.
     * @return the matching paths, or an empty list if they could not be collected
     */
    public List<Path> getBuildDirs() {
        try {
            Path symbolicLink = Path.of(this.renrotixServer.getSymbolicLinkToServer(this.name));
            // toRealPath follows the symbolic link, and the builds sit next to its target. The
            // name is used as a regular expression, so name "a" matches "a-1234".
            Path buildsDir = symbolicLink.toRealPath().getParent();
            try (Stream<Path> stream = Files.list(buildsDir)) {
                return stream
                        .filter(file -> !Files.isDirectory(file) && file.getFileName().toString().matches(this.name + "-\\d+"))
                        .collect(Collectors.toList());
            }
        } catch (IOException e) {
            ScopeInstance.logger.warn("Failed to collect build directories of instance '" + this.name + "'. ", e);
            return new ArrayList<>();
        }
    }

    /**
     * Returns the Grails config of the Scope instance, trying a Grails 4 config first and a Grails 2 config second.
     * @return the Grails config of the instance
     * @throws IllegalStateException if neither config is valid
     */
    public IScopeGrailsConfig getScopeGrailsConfig() {
        // Grails 4 is probed first. Once a valid config is found it is cached for the lifetime of
        // this object.
        if(this.scopeGrailsConfig == null) {
            this.scopeGrailsConfig = new ScopeGrails4Config(this.getWebInfDir());
            if(!this.scopeGrailsConfig.isValid()) {
                this.scopeGrailsConfig = new ScopeGrails2Config(this.getWebInfDir());
                if(!this.scopeGrailsConfig.isValid()) {
                    throw new IllegalStateException("The server is neither a grails 2 nor a grails 4 server.");
                }
            }
        }
        return this.scopeGrailsConfig;
    }

    /**
     * Returns the database password from the Grails config.
     * @return the database password
     */
    public String getDatabasePassword() {
        return this.getScopeGrailsConfig().getDatabasePassword();
    }

    public ScopeInstanceConfigFile getScopeInstanceConfigFile() {
        if(this.scopeInstanceConfigFile == null) {
            // Cached after the first call; the path is derived from the name at that moment.
            this.scopeInstanceConfigFile = new ScopeInstanceConfigFile(this.getClassesDir() + File.separatorChar + "renrotix-config.properties");
        }
        return this.scopeInstanceConfigFile;
    }
}
