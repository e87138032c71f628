/*
 * Renders a signature value as a comma-separated list of who signed and when. All signers are
 * fetched in one DAO call and looked up by id, and a user that is not found falls back to the raw
 * id. Null, empty or non-signature values give an empty string.
 */
package com.renrotix.datasheet.formatter;

import com.renrotix.dao.util.SystemDAOHolder;
import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.locale.I18n;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.proxy.SignatureProxy;
import com.renrotix.system.SystemUser;
import com.renrotix.util.SystemUserUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Map;

import org.springframework.context.i18n.LocaleContextHolder;

public class SignatureEntryFormatter implements IEntryValueFormatter {

	private final SystemDAOHolder systemDAOHolder;

	/**
	 * The pattern comes from the datasheet.dateFormat message and the locale current at
	 * construction; both stay fixed for this instance.
	 */
	private final DateFormat dateFormat;

	public SignatureEntryFormatter(SystemDAOHolder systemDAOHolder) {
		super();
		this.systemDAOHolder = systemDAOHolder;
		this.dateFormat = new SimpleDateFormat(
				I18n.message("datasheet.dateFormat"),
				LocaleContextHolder.getLocale());
	}

	@Override
	public String format(DatasheetEntry entry, DatasheetEntryValue value) {
		if (value == null || value.isEmptyValue() || !(value.getEvaluatedValue() instanceof SignatureProxy)) {
			return "";
		}

		SignatureProxy signature = (SignatureProxy) value.getEvaluatedValue();
		Map<Long, SystemUser> users = SystemUserUtils.toMap(systemDAOHolder.getUser().getAll(signature.getUserIds()));
		StringBuilder result = new StringBuilder();
		String signedOn = I18n.message("datasheet.export.signedOn");
		// Timestamps are read at the same index as user ids, so the timestamp list must be at
		// least as long. Each part reads name, translated signed-on text and date, and parts after
		// the first are preceded by a comma.
		for (int i = 0, numUsers = signature.getUserIds().size(); i < numUsers; i++) {
			if (i > 0) {
				result.append(", ");
			}
			SystemUser user = users.get(signature.getUserIds().get(i));

			result.append(user != null ? user.getRealName() : String.valueOf(signature.getUserIds().get(i)))
					.append(" ")
					.append(signedOn)
					.append(" ")
					.append(dateFormat.format(signature.getTimestamps().get(i)));
		}

		return result.toString();
	}
}
