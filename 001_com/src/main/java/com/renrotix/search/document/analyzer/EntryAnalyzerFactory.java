/*
 * Picks an analyzer for a datasheet entry value by testing its entry type in a fixed order: file
 * types, buttons, signatures, element links, choices, dates, and finally the generic
 * EntryValueAnalyzer. The DAO holder and name cache given at construction go only to the signature
 * and node-link analyzers that use them.
 */
package com.renrotix.search.document.analyzer;

import com.renrotix.dao.util.SystemDAOHolder;
import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.cache.NameCache;
import com.renrotix.model.element.RenrotixElement;

import java.util.List;

/**
 * A factory that creates the specific format analyzers to generate text content and metadata (IndexField objects) for indexing
 */
public class EntryAnalyzerFactory {

	private final SystemDAOHolder DAO;
	private final NameCache nameCache;

	public EntryAnalyzerFactory(SystemDAOHolder DAO, NameCache nameCache) {
		this.DAO = DAO;
		this.nameCache = nameCache;
	}

	public IEntryAnalyzer createEntryValueAnalyzer(RenrotixElement element, DatasheetEntryValue entryValue, List<DatasheetEntryValue> allEntries) {
		EDatasheetType type = entryValue.getEntry().getType();

		// The tests run in sequence, so a type that passes more than one test gets the analyzer of
		// the first test it passes.
		if (type.hasFiles()) {
			return new FileLinkAnalyzer(entryValue);
		}
		else if (type.isButton()) {
			return new ButtonAnalyzer(entryValue);
		}
		else if (type.equals(EDatasheetType.SIGNATURE)) {
			return new SignatureAnalyzer(DAO, element, entryValue, allEntries);
		}
		else if (type.isElementLinksType()) {
			return new NodeLinkAnalyzer(entryValue, nameCache);
		}
		else if (type.equals(EDatasheetType.CHOICE)) {
			return new ChoiceAnalyzer(entryValue);
		} else if (type.equals(EDatasheetType.DATE)) {
			return new DateAnalyzer(entryValue);
		}
		return new EntryValueAnalyzer(entryValue);
	}

}
