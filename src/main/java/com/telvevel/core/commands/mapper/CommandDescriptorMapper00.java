/*
 * Turns an acknowledge response (command ID 0) into an error status for one awaited command. The
 * constructor fixes which command ID to match. mapCommandDescriptorToModel copies item 1 into the
 * parsed result only when item 0 names that ID; the other overrides do nothing.
 */
package com.telvevel.core.commands.mapper;

import com.telvevel.core.commands.CommandItem;

import java.util.ArrayList;

//for receive acknowledge 0
public class CommandDescriptorMapper00 extends CommandDescriptorMapperAbstract {
	public CommandDescriptorMapper00(int cmdID) {
		mRespondedCmdID = cmdID;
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
			if (cmdItems.get(0).getInteger()==mRespondedCmdID)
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

	/**
	 * Command ID that item 0 of the acknowledge must equal; it is set once, in the constructor.
	 */
	int mRespondedCmdID;
}
