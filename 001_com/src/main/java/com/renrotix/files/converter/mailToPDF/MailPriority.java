/*
 * Three priority levels, with ordinals from LOW (0) to HIGH (2).
 */
package com.renrotix.files.converter.mailToPDF;

public enum MailPriority
{
	LOW,
	NORMAL,
	HIGH
}
