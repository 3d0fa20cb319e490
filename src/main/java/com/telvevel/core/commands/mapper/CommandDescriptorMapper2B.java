/*
 * Renames one sensor in a list from a command-43 response: item 0 is the sensor index and item 1
 * is read as a string for the new name. Any ID 0 error response stores item 1 as the error status,
 * whatever command its first item names. The list must be supplied through setModel before
 * mapping. commandDescriptorToCmdString returns null, and no text builder is provided here.
 */
package com.telvevel.core.commands.mapper;

import com.telvevel.core.commands.CommandItem;
import com.telvevel.core.sensors.Sensor;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CmdDesc mapper for sensor name command
 */
public class CommandDescriptorMapper2B extends CommandDescriptorMapperAbstract {
	private static final Logger m_logger = LoggerFactory.getLogger(CommandDescriptorMapper2B.class);
	//Source sensors
    ArrayList<Sensor> m_sensors;

	@Override
	public void setModel(Object extSrc) {
		m_sensors = (ArrayList<Sensor>) extSrc;
	}

	@Override
	public Object getModel() {
		return m_sensors;
	}

	@Override
	public void mapModelToCommandDescriptor(int src, int dest) {
	}

	@Override
	public void mapCommandDescriptorToModel() {
		m_logger.info("mapCommandDescriptorToModel()");
		if(mCmdDescriptor.getCommandID() == 43){
			ArrayList<CommandItem> params = mCmdDescriptor.getCommandItems();
			int cellIdx = params.get(0).getInteger();
			// update the loadcell idx with returned name
			if(cellIdx < m_sensors.size()) {
				Sensor sensor = m_sensors.get(cellIdx);
				sensor.setName(params.get(1).getString());
			}
		}
		else if(mCmdDescriptor.getCommandID() == 0) {
			// command error response
			ArrayList<CommandItem> params = mCmdDescriptor.getCommandItems();
			// Item 0 is not compared with 43 here, so an error for any command is recorded.
			getParsedCmdResult().setCmdErrorStatus(params.get(1).getInteger());
		}			
	}

	@Override
	public byte[] commandDescriptorToCmdString() {		
		return null;
	}
	
}
