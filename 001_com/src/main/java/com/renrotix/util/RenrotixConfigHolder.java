package com.renrotix.util;

import com.renrotix.dao.impl.system.ConfigDAO;

import grails.core.GrailsApplication;
import grails.util.Holders;

import javax.sql.DataSource;

import org.springframework.context.ApplicationContext;

/**
 * Hands out the one {@link ScopeConfigReader} of the server. It reads the config table over the
 * data source bean of the Grails main context once that is there; before (and without a server)
 * every setting reads as its default.
 */
public final class RenrotixConfigHolder {

	private static final ScopeConfigReader CONFIG = new ScopeConfigReader(RenrotixConfigHolder::findConfigDAO);

	private RenrotixConfigHolder() {
	}

	public static ScopeConfigReader getConfig() {
		return CONFIG;
	}

	private static ConfigDAO findConfigDAO() {
		GrailsApplication application = Holders.findApplication();
		ApplicationContext context = application == null ? null : application.getMainContext();
		if (context == null || !context.containsBean("dataSource")) {
			return null;
		}
		return new ConfigDAO(context.getBean("dataSource", DataSource.class));
	}
}
