/*
 * Turns a signature entry value into the real names of the users who signed it, as a list or as
 * one newline-joined string. formatAsList yields nothing unless the state is VALID and the
 * evaluated value, cast to SignatureProxy, holds user ids, which are resolved in one batch through
 * the injected DAO holder.
 */
package com.renrotix.datasheet.formatter;

import com.renrotix.dao.util.SystemDAOHolder;
import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.EntryValueState;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.proxy.SignatureProxy;
import com.renrotix.system.SystemUser;

import java.util.ArrayList;
import java.util.List;

public class SignatureFormatter extends EntryValueFormatter implements IListEntryContentFormatter {
	private final SystemDAOHolder systemDAOs;
	
	public SignatureFormatter(SystemDAOHolder systemDAOs) {
		this.systemDAOs = systemDAOs;
	}

	@Override
	public String format(DatasheetEntry entry, DatasheetEntryValue value) {
		// An invalid or unsigned value gives an empty list, so the joined result is an empty
		// string.
		return String.join("\n", formatAsList(entry, value));
	}

	@Override
	public List<String> formatAsList(DatasheetEntry entry,
			DatasheetEntryValue value) {
		if (!value.getState().equals(EntryValueState.VALID)) {
			return new ArrayList<>();
		}
			
		List<Long> userIds = ((SignatureProxy) value.getEvaluatedValue()).getUserIds(); 
		
		if (userIds.isEmpty()) {
			return new ArrayList<>();
		}
		
		List<String> names = new ArrayList<>();
		for (SystemUser user : systemDAOs.getUser().getAll(userIds)) {
			// Users that the lookup returns as null are skipped, so fewer names than ids can come
			// back.
			if (user != null) {
				names.add(user.getRealName());
			}
		}
		return names;
	}

}
