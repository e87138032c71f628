/*
 * Parses a header of the form strategy(name) into a lower-cased strategy and a name, then
 * classifies it as create, copy or match by the strategy's prefix.
 */
package com.renrotix.imports;

public class ImportHeader {

	private String strategy = "";
	private String name = "";
	
	public ImportHeader(String header) {
		if (header != null) {
			String[] headerSplit = header.split("\\(", 2);
			if (headerSplit.length > 0) {
				strategy = headerSplit[0].toLowerCase();
			}
			if (headerSplit.length > 1) {
				// The last character is assumed to be the closing parenthesis and is dropped. For
				// example, 'Copy(Base)' gives strategy 'copy' and name 'Base'.
				name = headerSplit[1].substring(0, headerSplit[1].length() - 1);
			}
		}
	}
	
	public boolean doCreate() {
		return strategy.startsWith("create");
	}
	
	public boolean doCopy() {
		return strategy.startsWith("copy");
	}
	
	public boolean doMatch() {
		// Any other strategy means match, including an empty or null header.
		return !doCopy() && !doCreate();
	}
	
	public String getName() {
		return name;
	}
	
}
