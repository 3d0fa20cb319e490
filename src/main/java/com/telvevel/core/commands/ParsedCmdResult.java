/*
 * Holds one command packet, its descriptor and two int statuses, with plain getters and setters.
 * Both constructors reset the statuses through init, and the no-argument one also leaves the
 * packet and descriptor null. The fields are package-private, so classes in this package can read
 * them without the accessors.
 */
package com.telvevel.core.commands;

public class ParsedCmdResult {
	CommandPacket cmdPkt;
	CommandDescriptor cmdDescriptor;
	int cmdCommunicationStatus;
	int cmdErrorStatus;
	
	public ParsedCmdResult() {
		cmdPkt = null;
		cmdDescriptor =null;
		init();
	}
	
	public ParsedCmdResult(CommandPacket cmdPkt, CommandDescriptor cmdDescriptor) {
		this.cmdPkt = cmdPkt;
		this.cmdDescriptor = cmdDescriptor;
		init();
	}
	
	/**
	 * 0 matches the value of CommandRespondCodes.NO_ERROR.
	 */
	private void init() {
		cmdCommunicationStatus = 0;
		cmdErrorStatus = 0;
	}
	
	public void setCommandPacket(CommandPacket cmdPkt) {
		this.cmdPkt = cmdPkt;
	}

	public CommandPacket getCommandPacket() {
		return cmdPkt;
	}

	public void setCommandDescriptor(CommandDescriptor cmdDescriptor) {
		this.cmdDescriptor = cmdDescriptor;
	}

	public CommandDescriptor getCommandDescriptor() {
		return cmdDescriptor;
	}


	public void setCmdCommunicationStatus(int cmdCommunicationStatus) {
		this.cmdCommunicationStatus = cmdCommunicationStatus;
	}

	public int getCmdCommunicationStatus() {
		return cmdCommunicationStatus;
	}

	
	public void setCmdErrorStatus(int cmdErrorStatus) {
		this.cmdErrorStatus = cmdErrorStatus;
	}

	public int getCmdErrorStatus() {
		return cmdErrorStatus;
	}

}
