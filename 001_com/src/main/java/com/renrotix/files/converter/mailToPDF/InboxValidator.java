package com.renrotix.files.converter.mailToPDF;

import com.renrotix.files.utils.FileUtils;

import java.util.List;

/**
 * Static helper functions for verification of inbox files
 *
 */
public final class InboxValidator
{
	//use eml in parallel to msg
	public static final List<String> SUPPORTED_INBOX_FORMATS = List.of(".msg", ".eml");

	/**
	 * Matches only when the extension equals ".msg" or ".eml" exactly; List.contains is
	 * case-sensitive.
	 */
	public static boolean isValidFile(final String fileName)
	{
		final String extension = FileUtils.getFileExtension(fileName);
		return SUPPORTED_INBOX_FORMATS.contains(extension);
	}
}
