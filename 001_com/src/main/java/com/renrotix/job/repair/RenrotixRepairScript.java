/*
 * Base for repair scripts. Subclasses implement repair(). clear() resets the name cache, proxy
 * cache and world change lists, then schedules a snapshot restore job. Beans are fetched by name
 * and type from the Grails main application context.
 */
package com.renrotix.job.repair;

import com.renrotix.locale.I18n;
import com.renrotix.model.GlobalWorldChangeList;
import com.renrotix.model.cache.NameCache;
import com.renrotix.model.proxy.ProxyCacheManager;
import com.renrotix.system.QuartzJobList;
import com.renrotix.util.MaintenanceModeUtils;
import com.renrotix.util.RenrotixJobUtils;

import grails.util.Holders;

public abstract class RenrotixRepairScript {

	public final <T> T getBeanFromApplicationContext(String beanName, Class<T> beanClass) {
		return Holders.getGrailsApplication().getMainContext().getBean(beanName, beanClass);
	}

	public abstract void repair();

	protected void clear() {
		// Resetting is allowed only in maintenance mode. Otherwise nothing is touched and an
		// IllegalStateException with a localized message is raised.
		if (MaintenanceModeUtils.isMaintenanceModeActive()) {
			getBeanFromApplicationContext("nameCache", NameCache.class).rebuild();
			getBeanFromApplicationContext("proxyCacheManager", ProxyCacheManager.class).clear();
			getBeanFromApplicationContext("worldChangeList", GlobalWorldChangeList.class).clearLists();
			RenrotixJobUtils.scheduleJob("RestoreSnapshotJob", getBeanFromApplicationContext("quartzJobList", QuartzJobList.class));
		} else {
			throw new IllegalStateException(I18n.message("admin.importExport.xml.maintenanceModeNeededDesc"));
		}
	}

}
