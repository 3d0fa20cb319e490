/*
 * Maps a numeric command id to its CommandDescriptor.
 */
package com.telvevel.core.commands;

public interface CommandTable {

	public CommandDescriptor getCommandDescriptor(int commandID);
	
}
