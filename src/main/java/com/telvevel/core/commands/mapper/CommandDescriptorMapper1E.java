/*
 * Applies a command-30 response to one sensor in a list of sensors. Item 0 picks the sensor by
 * index, and items 1 to 3 set its feature flags, sample rate and sensor type. An ID 0 error
 * response whose first item is 30 stores item 1 as the error status. The list must be supplied
 * through setModel first. buildCmdString writes the same three settings as semicolon-separated
 * text.
 */
package com.telvevel.core.commands.mapper;

import com.telvevel.core.commands.CommandItem;
import com.telvevel.core.sensors.Sensor;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CmdDesc mapper for sensor config command
 */
public class CommandDescriptorMapper1E extends CommandDescriptorMapperAbstract {
	private static final Logger m_logger = LoggerFactory.getLogger(CommandDescriptorMapper1E.class);
	//Source sensors
    ArrayList<Sensor> m_sensors;

	@Override
	public void setModel(Object extSrc) {
		// The cast to ArrayList is unchecked, so wrong element types only fail later, when a
		// sensor is read from the list.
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
		if(mCmdDescriptor.getCommandID() == 30){
			ArrayList<CommandItem> params = mCmdDescriptor.getCommandItems();
			// check the returned sensor index
			int sztId = params.get(0).getInteger();
			// An index at or beyond the list size changes no sensor and signals nothing.
			if(sztId < m_sensors.size()) {
				Sensor sensor = m_sensors.get(sztId);
				sensor.setFeatureFlags(params.get(1).getInteger());
				sensor.setSampleRate(params.get(2).getInteger());
				sensor.setSensorType(params.get(3).getInteger());
			}
		}
		else if(mCmdDescriptor.getCommandID() == 0) {
			// command error response
			ArrayList<CommandItem> params = mCmdDescriptor.getCommandItems();
			if(params.get(0).getInteger() == 30) {
				getParsedCmdResult().setCmdErrorStatus(params.get(1).getInteger());
			}				
		}			
	}

	@Override
	public byte[] commandDescriptorToCmdString() {		
		return null;
	}
	
	public static String buildCmdString(Sensor sensor) {
		// Flags 3, rate 100 and type 1 give "3;100;1". The sensor index is not part of this text.
		String cmdStr = Integer.toString(sensor.getFeatureFlags()) + ";"
				+ Integer.toString(sensor.getSampleRate()) + ";"
				+ Integer.toString(sensor.getSensorType());
		return cmdStr;
	}
}
