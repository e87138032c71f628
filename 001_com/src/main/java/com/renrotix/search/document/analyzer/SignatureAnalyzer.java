package com.renrotix.search.document.analyzer;

import com.renrotix.dao.util.SystemDAOHolder;
import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.formatter.SignatureFormatter;
import com.renrotix.model.element.RenrotixElement;

import java.util.List;

/**
 * Indexes a signature as the real names of its signers; a signature that is not valid gives no
 * text.
 */
public class SignatureAnalyzer extends EntryValueAnalyzer {

	private final SignatureFormatter formatter;

	public SignatureAnalyzer(SystemDAOHolder systemDAOs, RenrotixElement element, DatasheetEntryValue value,
			List<DatasheetEntryValue> allValues) {
		super(value);
		this.formatter = new SignatureFormatter(systemDAOs);
	}

	@Override
	public String toText() {
		if (value.getEvaluatedValue() == null) {
			return "";
		}
		return formatter.format(value.getEntry(), value).replace('\n', ' ');
	}
}
