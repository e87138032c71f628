package com.renrotix;

import com.renrotix.auth.RenrotixSessionUtils;
import com.renrotix.dao.util.DatasheetDAOHolder;
import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.dao.util.SystemDAOHolder;
import com.renrotix.dao.util.TypeDAOHolder;
import com.renrotix.datasheet.DatasheetEnvironment;
import com.renrotix.datasheet.db.AbstractSheetFillingRepository;
import com.renrotix.model.authorization.api.IElementUser;
import com.renrotix.model.authorization.dao.RenrotixUserRightDAO;
import com.renrotix.model.cache.NameCache;
import com.renrotix.system.SystemUser;

import javax.sql.DataSource;

/**
 * Base of the services: gives access to the DAOs and caches of one datasheet environment and to the
 * user of the current session.
 */
public class BaseService {

	private final DatasheetEnvironment datasheetEnvironment;
	private final DataSource dataSource;

	public BaseService(DatasheetEnvironment datasheetEnvironment, DataSource dataSource) {
		this.datasheetEnvironment = datasheetEnvironment;
		this.dataSource = dataSource;
	}

	public DatasheetEnvironment getDatasheetEnvironment() {
		return datasheetEnvironment;
	}

	public ElementDAOHolder getElementDAOHolder() {
		return datasheetEnvironment.getElementDAOHolder();
	}

	public DatasheetDAOHolder getDatasheetDAOHolder() {
		return datasheetEnvironment.getDatasheetDAOs();
	}

	public TypeDAOHolder getTypeDAOs() {
		return datasheetEnvironment.getTypeDAOHolder();
	}

	public SystemDAOHolder getSystemDAOs() {
		return datasheetEnvironment.getSystemDAOs();
	}

	public NameCache getNameCache() {
		return datasheetEnvironment.getNameCache();
	}

	public AbstractSheetFillingRepository getSheetRepository() {
		return datasheetEnvironment.getSheetRepository();
	}

	public IElementUser getElementUser() {
		return datasheetEnvironment.getElementUser();
	}

	/**
	 * A new DAO on each call, over the service's data source.
	 */
	public RenrotixUserRightDAO createUserRightDAO() {
		return new RenrotixUserRightDAO(dataSource);
	}

	/**
	 * The user logged in to the current session.
	 */
	public SystemUser getCurrentUser() {
		return RenrotixSessionUtils.getCurrentUser(getSystemDAOs());
	}
}
