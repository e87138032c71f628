/*
 * Declares a single operation that turns an input string into an output string.
 */
package com.renrotix.anonymization.commands;

public interface EntryCommand {

	String execute(String input);	
}
