/*
 * Contract for reading and writing a MailPriority value.
 */
package com.renrotix.files.converter.mailToPDF;

public interface MailPriorityMapper
{

	MailPriority readPriority();

	void writePriority(MailPriority prio);
}
