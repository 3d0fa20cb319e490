package com.telvevel.core.commands.mapper;

import com.telvevel.core.commands.CommandItem;

import java.util.ArrayList;

/**
 * Only the acknowledge for command 7 is handled; nothing is mapped, so setModel, getModel and
 * commandDescriptorToCmdString do nothing.
 */
public class CommandDescriptorMapper07 extends CommandDescriptorMapperAbstract {
	public CommandDescriptorMapper07() {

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
		//only the acknowledge is handled
		if (this.mCmdDescriptor.getCommandID() == 0) {
			// parse command. this command has to be long command, assume it is the case
			ArrayList<CommandItem> cmdItems = this.mCmdDescriptor.getCommandItems();
			// Item 0 must be 7; item 1 becomes the parsed error status.
			if (cmdItems.get(0).getInteger()==7)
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
