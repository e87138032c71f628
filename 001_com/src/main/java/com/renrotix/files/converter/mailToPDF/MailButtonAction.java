/*
 * Declares the two mail button action choices, DIALOG and DIRECT.
 */
package com.renrotix.files.converter.mailToPDF;

public enum MailButtonAction
{
	DIALOG, DIRECT
}
