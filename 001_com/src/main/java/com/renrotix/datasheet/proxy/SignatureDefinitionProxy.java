/*
 * Plain holder pairing a signature entry with the entries relevant to it and a password flag, all
 * filled through setters after the no-argument constructor. Until set, signature and
 * relevantEntries are null and requiresPassword is false.
 */
package com.renrotix.datasheet.proxy;

import java.util.List;

/**
 * Server-side signature definition. Basically, describes
 * a signature and what information is required to provide 
 * the signature.
 *
 */
public class SignatureDefinitionProxy {
	
	private DatasheetEntryProxy signature;
	private List<DatasheetEntryProxy> relevantEntries;
	private boolean requiresPassword;
		
	public SignatureDefinitionProxy() {
		super();
	}
	
	public DatasheetEntryProxy getSignature() {
		return signature;
	}

	public void setSignature(DatasheetEntryProxy signature) {
		this.signature = signature;
	}

	public List<DatasheetEntryProxy> getRelevantEntries() {
		return relevantEntries;
	}

	public void setRelevantEntries(List<DatasheetEntryProxy> relevantEntries) {
		this.relevantEntries = relevantEntries;
	}

	/**
	 * getRequiresPassword and isRequiresPassword read the same field.
	 */
	public boolean getRequiresPassword() {
		return requiresPassword;
	}

	public boolean isRequiresPassword() {
		return requiresPassword;
	}

	public void setRequiresPassword(boolean requiresPassword) {
		this.requiresPassword = requiresPassword;
	}

}
