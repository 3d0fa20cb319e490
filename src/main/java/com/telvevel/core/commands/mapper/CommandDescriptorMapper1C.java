/*
 * Updates an RFdevice from a response with command ID 28, and records an error status when an ID 0
 * error response names command 28. setModel must supply the RFdevice before
 * mapCommandDescriptorToModel runs, because that method writes into it with no null check. The
 * static buildCmdString goes the other way: it writes the device's six settings as
 * semicolon-separated text, in the same order the response items are read.
 */
package com.telvevel.core.commands.mapper;

import com.telvevel.core.commands.CommandItem;
import com.telvevel.core.device.RFdevice;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CmdDesc mapper for RF device config command
 *
 */
public class CommandDescriptorMapper1C extends CommandDescriptorMapperAbstract {
	private static final Logger m_logger = LoggerFactory.getLogger(CommandDescriptorMapper1C.class);

	//Source RFD
	RFdevice mRfDevice;
	
	@Override
	public void setModel(Object rfd) {
		// Passing anything other than an RFdevice throws ClassCastException here.
		mRfDevice = (RFdevice)rfd;

	}

	@Override
	public Object getModel() {
		return mRfDevice;
	}

	@Override
	public void mapModelToCommandDescriptor(int src, int dest) {
	}

	@Override
	public void mapCommandDescriptorToModel() {
		m_logger.info("mapCommandDescriptorToModel()");
		// Items 0 to 5 are read by position. A response with fewer than six items throws
		// IndexOutOfBoundsException part-way, and the setters already called stay applied.
		if(mCmdDescriptor.getCommandID() == 28){
			// valid response
			ArrayList<CommandItem> params = mCmdDescriptor.getCommandItems();
			mRfDevice.setStatus(params.get(0).getInteger());
			mRfDevice.setChannel(params.get(1).getInteger());
			mRfDevice.setNetworkId(params.get(2).getInteger());
			mRfDevice.setRfDevType(params.get(3).getInteger());
			mRfDevice.setNetworkMode(params.get(4).getInteger());
			mRfDevice.setPowerLevel(params.get(5).getInteger());
		}
		else if(mCmdDescriptor.getCommandID() == 0) {
			// command error response
			ArrayList<CommandItem> params = mCmdDescriptor.getCommandItems();
			if(params.get(0).getInteger() == 28) {
				// Item 1 of the error response is stored as the error status only when item 0
				// names command 28.
				getParsedCmdResult().setCmdErrorStatus(params.get(1).getInteger());

			}				
		}
		
	}

	@Override
	public byte[] commandDescriptorToCmdString() {
		// No-op
		return null;
	}
	
	public static String buildCmdString(RFdevice rfd) {
		// Status 1, channel 11, network ID 5, type 2, mode 0 and power 3 give "1;11;5;2;0;3", with
		// no trailing separator.
		String cmdStr = Integer.toString(rfd.getStatus()) + ";"
				+ Integer.toString(rfd.getChannel()) + ";"
				+ Integer.toString(rfd.getNetworkId()) + ";"
				+ Integer.toString(rfd.getRfDevType()) + ";"
				+ Integer.toString(rfd.getNetworkMode()) + ";"
				+ Integer.toString(rfd.getPowerLevel());
		return cmdStr;
	}
}
