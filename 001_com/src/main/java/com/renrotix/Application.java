package com.renrotix;

import com.renrotix.auth.LicenseManager;
import com.renrotix.auth.RealmSecurityManagerFactory;
import com.renrotix.caching.GlobalTableViewCache;
import com.renrotix.dao.impl.datasheet.ButtonDefinitionDAO;
import com.renrotix.dao.impl.datasheet.TableViewColumnDefinitionDAO;
import com.renrotix.dao.impl.system.ConfigDAO;
import com.renrotix.dao.util.DatasheetDAOHolder;
import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.dao.util.SystemDAOHolder;
import com.renrotix.dao.util.TypeDAOHolder;
import com.renrotix.datasheet.DatasheetEnvironment;
import com.renrotix.datasheet.db.SheetFillingRepository;
import com.renrotix.datasheet.process.DatasheetUpdateProcess;
import com.renrotix.eval.SimpleGlobalFinder;
import com.renrotix.files.converter.mailToPDF.MailToPDFConverter;
import com.renrotix.files.utils.DefaultConverterFactory;
import com.renrotix.files.utils.PreviewRetriever;
import com.renrotix.license.system.MachineInfo;
import com.renrotix.license.system.RenrotixLicenseParameters;
import com.renrotix.license.validation.MultipleLicenseChecker;
import com.renrotix.model.GlobalWorldChangeList;
import com.renrotix.model.cache.NameCache;
import com.renrotix.messaging.RenrotixServerPush;
import com.renrotix.model.proxy.ProxyCacheManager;
import com.renrotix.search.core.RenrotixIndexManager;
import com.renrotix.search.core.RenrotixIndexReader;
import com.renrotix.servlet.RenrotixCacheFilter;
import com.renrotix.system.IncompleteUploadList;
import com.renrotix.system.QuartzJobList;
import com.renrotix.system.UserTriggeredTaskList;
import com.renrotix.system.config.ApplicationYaml;
import com.renrotix.system.config.ScopeInstanceConfigFile;
import com.renrotix.util.RenrotixConfigHolder;
import com.renrotix.util.RenrotixStorageDirManager;

import flex.messaging.MessageBrokerServlet;

import grails.core.DefaultGrailsApplication;
import grails.util.Environment;
import grails.util.Holders;

import java.io.File;
import java.net.URI;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.EnumSet;
import java.util.List;

import javax.servlet.DispatcherType;
import javax.servlet.ServletException;
import javax.sql.DataSource;

import liquibase.Contexts;
import liquibase.LabelExpression;
import liquibase.Liquibase;
import liquibase.database.Database;
import liquibase.database.DatabaseFactory;
import liquibase.database.jvm.JdbcConnection;
import liquibase.resource.ClassLoaderResourceAccessor;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.shiro.SecurityUtils;
import org.apache.shiro.mgt.DefaultSecurityManager;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.config.BeanDefinitionCustomizer;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * Starts the server: reads the data source from a Grails 4 style application.yml and the instance
 * settings from renrotix-config.properties, brings the schema up to date, creates the shared beans
 * in a Spring context that Holders hands out as the Grails main context, and serves the cache
 * filter and the BlazeDS message broker on an embedded Jetty. The HTTP port is jetty.http.port
 * (7071 if unset); the context path is the path of app.internalUrl. Logins go through the Shiro
 * security manager of {@link RealmSecurityManagerFactory}, with the realm plug-in jars of the
 * folder renrotix.realm.pluginDir (unset: none); the licences are checked against the key store
 * license/license.keystore of the storage dir.
 */
public class Application {

	private static final Logger logger = LoggerFactory.getLogger(Application.class);

	private static final String CHANGELOG = "db/changelog.xml";
	private static final String SERVICES_CONFIG = "classpath:/flex/services-config.xml";
	private static final String LICENSE_KEYSTORE = "license.keystore";

	private final GenericApplicationContext context;
	private final Server server;
	private final DefaultSecurityManager securityManager;

	private Application(GenericApplicationContext context, Server server, DefaultSecurityManager securityManager) {
		this.context = context;
		this.server = server;
		this.securityManager = securityManager;
	}

	public static void main(String[] args) throws Exception {
		if (args.length != 2) {
			System.err.println("usage: Application <application.yml> <renrotix-config.properties>");
			System.exit(2);
		}
		if (!org.apache.log4j.Logger.getRootLogger().getAllAppenders().hasMoreElements()) {
			BasicConfigurator.configure();
			org.apache.log4j.Logger.getRootLogger().setLevel(Level.INFO);
		}
		Application application = start(Path.of(args[0]), Path.of(args[1]), Integer.getInteger("jetty.http.port", 7071));
		// Ctrl-C ends the JVM through the shutdown hook, which stops Jetty before the beans go.
		Runtime.getRuntime().addShutdownHook(new Thread(application::stop));
		application.server.join();
	}

	/**
	 * Port 0 picks a free port; {@link #getPort()} tells which.
	 */
	public static Application start(Path applicationYml, Path configProperties, int port) throws Exception {
		ScopeInstanceConfigFile instanceConfig = new ScopeInstanceConfigFile(configProperties.toString());
		RenrotixStorageDirManager.setStorageDir(new File(instanceConfig.getStorageDir()));

		DriverManagerDataSource dataSource = createDataSource(applicationYml);
		updateSchema(dataSource);

		// Holders hands out the context before its beans are made, so they read the config table.
		GenericApplicationContext context = createContext(dataSource);
		DefaultGrailsApplication grailsApplication = new DefaultGrailsApplication();
		grailsApplication.setMainContext(context);
		Holders.setGrailsApplication(grailsApplication);
		context.refresh();

		String realmPluginDir = System.getProperty("renrotix.realm.pluginDir");
		DefaultSecurityManager securityManager = RealmSecurityManagerFactory.create(context.getBean("systemDAOs", SystemDAOHolder.class),
				realmPluginDir != null ? new File(realmPluginDir) : null);
		SecurityUtils.setSecurityManager(securityManager);

		Server server = new Server(port);
		ServletContextHandler handler = new ServletContextHandler(ServletContextHandler.SESSIONS);
		String internalUrl = instanceConfig.getInternalUrl();
		handler.setContextPath(internalUrl != null ? URI.create(internalUrl).getPath() : "/");
		handler.addFilter(RenrotixCacheFilter.class, "/*", EnumSet.allOf(DispatcherType.class));
		ServletHolder broker = handler.addServlet(MessageBrokerServlet.class, "/messagebroker/*");
		broker.setInitParameter("services.configuration.file", SERVICES_CONFIG);
		server.setHandler(handler);
		server.start();

		// The broker starts here rather than with the context, so a broken messaging setup is
		// logged and the rest of the server keeps running.
		try {
			broker.getServlet();
		} catch (ServletException e) {
			logger.error("Message broker failed to start: {}", e.getMessage());
		}
		logger.info("Renrotix started on port {}, public URL {}", ((ServerConnector) server.getConnectors()[0]).getLocalPort(),
				instanceConfig.getPublicUrl());
		return new Application(context, server, securityManager);
	}

	public int getPort() {
		return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	public ServletContextHandler getContextHandler() {
		return (ServletContextHandler) server.getHandler();
	}

	public void stop() {
		try {
			server.stop();
		} catch (Exception e) {
			logger.error("Failed to stop Jetty", e);
		}
		context.close();
		Holders.clear();
		SecurityUtils.setSecurityManager(null);
		securityManager.destroy();
		logger.info("Renrotix stopped");
	}

	/**
	 * Reads dataSource.url, username, password and driverClassName of the current Grails environment.
	 */
	private static DriverManagerDataSource createDataSource(Path applicationYml) {
		ApplicationYaml settings = new ApplicationYaml(applicationYml, Environment.getCurrent().getName());
		DriverManagerDataSource dataSource = new DriverManagerDataSource(settings.get("dataSource.url"),
				settings.get("dataSource.username"), settings.get("dataSource.password"));
		String driverClassName = settings.get("dataSource.driverClassName");
		if (driverClassName != null) {
			dataSource.setDriverClassName(driverClassName);
		}
		return dataSource;
	}

	private static void updateSchema(DataSource dataSource) throws Exception {
		try (Connection connection = dataSource.getConnection()) {
			Database database = DatabaseFactory.getInstance().findCorrectDatabaseImplementation(new JdbcConnection(connection));
			new Liquibase(CHANGELOG, new ClassLoaderResourceAccessor(), database).update(new Contexts(), new LabelExpression());
		}
	}

	/**
	 * The beans the code looks up by name from the Grails main context, built over one data source;
	 * the context is not yet refreshed.
	 */
	private static GenericApplicationContext createContext(DriverManagerDataSource dataSource) {
		TypeDAOHolder typeDAOs = new TypeDAOHolder(dataSource);
		ElementDAOHolder elementDAOs = new ElementDAOHolder(dataSource, typeDAOs);
		DatasheetDAOHolder datasheetDAOs = new DatasheetDAOHolder(dataSource, elementDAOs, typeDAOs);
		SystemDAOHolder systemDAOs = new SystemDAOHolder(dataSource, elementDAOs);

		GenericApplicationContext context = new GenericApplicationContext();
		context.registerBean("dataSource", DataSource.class, () -> dataSource);
		context.registerBean("elementDAOs", ElementDAOHolder.class, () -> elementDAOs);
		context.registerBean("typeDAOs", TypeDAOHolder.class, () -> typeDAOs);
		context.registerBean("datasheetDAOs", DatasheetDAOHolder.class, () -> datasheetDAOs);
		context.registerBean("systemDAOs", SystemDAOHolder.class, () -> systemDAOs);
		NameCache nameCache = new NameCache(elementDAOs, typeDAOs, datasheetDAOs, systemDAOs);
		context.registerBean("nameCache", NameCache.class, () -> nameCache);
		context.registerBean("proxyCacheManager", ProxyCacheManager.class, ProxyCacheManager::new);
		context.registerBean("worldChangeList", GlobalWorldChangeList.class, GlobalWorldChangeList::new);
		context.registerBean("quartzJobList", QuartzJobList.class, () -> new QuartzJobList(RenrotixConfigHolder.getConfig()));
		context.registerBean("userTriggeredTaskList", UserTriggeredTaskList.class, () -> new UserTriggeredTaskList(RenrotixConfigHolder.getConfig()));
		context.registerBean("incompleteUploadList", IncompleteUploadList.class, IncompleteUploadList::new);
		context.registerBean("renrotixServerPush", RenrotixServerPush.class, RenrotixServerPush::new);
		context.registerBean("licenseManager", LicenseManager.class, () -> new LicenseManager(new MultipleLicenseChecker(
				new RenrotixLicenseParameters(new File(RenrotixStorageDirManager.getLicenseDir(), LICENSE_KEYSTORE)),
				new MachineInfo(dataSource.getUrl())), new ConfigDAO(dataSource), systemDAOs));
		context.registerBean("globalTableViewCache", GlobalTableViewCache.class, () -> new GlobalTableViewCache(elementDAOs, typeDAOs, datasheetDAOs));
		// The reader opens the index that the manager has created.
		context.registerBean("renrotixIndexManager", RenrotixIndexManager.class,
				() -> new RenrotixIndexManager(RenrotixStorageDirManager.getIndexDir()), indexAccess("createIndexIfNotExists"));
		context.registerBean("renrotixIndexReader", RenrotixIndexReader.class,
				() -> new RenrotixIndexReader(RenrotixStorageDirManager.getIndexDir()), indexAccess("openIndex"));
		// The element-user and user-right services are the web layer's, which is not part of this
		// repository; the update process runs without them.
		SimpleGlobalFinder finder = new SimpleGlobalFinder(elementDAOs, datasheetDAOs, typeDAOs);
		SheetFillingRepository sheetRepository = new SheetFillingRepository(new JdbcTemplate(dataSource), datasheetDAOs, finder);
		DatasheetEnvironment datasheetEnvironment = new DatasheetEnvironment(datasheetDAOs, elementDAOs, systemDAOs, typeDAOs,
				nameCache, finder, sheetRepository, sheetRepository, null, null,
				new ButtonDefinitionDAO(dataSource, datasheetDAOs.getDatasheetEntryDAO()), new TableViewColumnDefinitionDAO(dataSource,
						datasheetDAOs.getDatasheetEntryDAO(), datasheetDAOs.getDatasheetLayoutDAO()));
		context.registerBean("datasheetEnvironment", DatasheetEnvironment.class, () -> datasheetEnvironment);
		context.registerBean("datasheetUpdateProcess", DatasheetUpdateProcess.class,
				() -> new DatasheetUpdateProcess(datasheetEnvironment, finder));
		// No converter program is configured: pdf and png files are their own previews; mails are converted in process.
		DefaultConverterFactory converterFactory = new DefaultConverterFactory(List.of(new MailToPDFConverter()));
		context.registerBean("previewRetriever", PreviewRetriever.class, () -> {
			PreviewRetriever previewRetriever = new PreviewRetriever();
			previewRetriever.setConverterFactory(converterFactory);
			return previewRetriever;
		});
		return context;
	}

	private static BeanDefinitionCustomizer indexAccess(String initMethod) {
		return definition -> {
			definition.setInitMethodName(initMethod);
			definition.setDestroyMethodName("closeIndex");
		};
	}
}
