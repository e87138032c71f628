package com.renrotix.model.authorization;

import com.renrotix.model.LocalWorldChangeList;

/**
 * What a user-right update needs besides the elements: the change list to record into, and
 * whether the elements came from an import and the update runs in its own save transaction.
 */
public class RightUpdateInformation {

	private final LocalWorldChangeList changeList;
	private final boolean createdByImport;
	private final boolean withSaveTransaction;

	public RightUpdateInformation(LocalWorldChangeList changeList, boolean createdByImport, boolean withSaveTransaction) {
		this.changeList = changeList;
		this.createdByImport = createdByImport;
		this.withSaveTransaction = withSaveTransaction;
	}

	public LocalWorldChangeList getChangeList() {
		return changeList;
	}

	public boolean isCreatedByImport() {
		return createdByImport;
	}

	public boolean isWithSaveTransaction() {
		return withSaveTransaction;
	}
}
