/*
 * Handles only the acknowledge for command 4 and keeps no model. When a response with ID 0 names
 * command 4 in item 0, it copies item 1 into the parsed result's error status.
 */
package com.telvevel.core.commands.mapper;

import com.telvevel.core.commands.CommandItem;

import java.util.ArrayList;

public class CommandDescriptorMapper04 extends CommandDescriptorMapperAbstract {
	public CommandDescriptorMapper04() {

	}

	@Override
	public void setModel(Object model) {
	}

	@Override
	public Object getModel() {
		return null;
	}


	@Override
	public void mapModelToCommandDescriptor(int cmdSource, int cmdDest) {

	}

	@Override
	public void mapCommandDescriptorToModel() {
		if (this.mCmdDescriptor.getCommandID() == 0) {
			// parse command. this command has to be long command, assume it is the case
			ArrayList<CommandItem> cmdItems = this.mCmdDescriptor.getCommandItems();
			// Acknowledges for other commands are ignored, and the error status keeps its earlier
			// value.
			if (cmdItems.get(0).getInteger()==4)
			{
				int cmdErrorStatus = cmdItems.get(1).getInteger();
				getParsedCmdResult().setCmdErrorStatus(cmdErrorStatus);
			}
		}
	}

	@Override
	public byte[] commandDescriptorToCmdString() {
		return null;
	}

}
