/*
 * Applies a command-31 response to one sensor in a list of sensors. Item 0 picks the sensor by
 * index, and items 1 to 3 set its motion detect period, motion threshold and pending time. An ID 0
 * error response whose first item is 31 stores item 1 as the error status. setModel must supply
 * the list before responses are mapped. buildCmdString writes those three motion settings as
 * semicolon-separated text.
 */
package com.telvevel.core.commands.mapper;

import com.telvevel.core.commands.CommandItem;
import com.telvevel.core.sensors.Sensor;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CmdDesc mapper for sensor motion config command
 */
public class CommandDescriptorMapper1F extends CommandDescriptorMapperAbstract {
	private static final Logger m_logger = LoggerFactory.getLogger(CommandDescriptorMapper1F.class);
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
		if(mCmdDescriptor.getCommandID() == 31){
			ArrayList<CommandItem> params = mCmdDescriptor.getCommandItems();
			int sztId = params.get(0).getInteger();
			// check the returned sensor index
			if(sztId < m_sensors.size()) {
				Sensor sensor = m_sensors.get(sztId);
				sensor.setMotionDetectPeriod(params.get(1).getInteger());
				sensor.setMotionThreshold_D(params.get(2).getInteger());
				sensor.setPendingTime(params.get(3).getInteger());
			}
		}
		else if(mCmdDescriptor.getCommandID() == 0) {
			// command error response
			ArrayList<CommandItem> params = mCmdDescriptor.getCommandItems();
			if(params.get(0).getInteger() == 31) {
				getParsedCmdResult().setCmdErrorStatus(params.get(1).getInteger());
			}				
		}			
	}

	@Override
	public byte[] commandDescriptorToCmdString() {		
		return null;
	}
	
	public static String buildCmdString(Sensor sensor) {
		// Period 500, threshold 20 and pending time 10 give "500;20;10". Values appear in the
		// order the response items are read.
		String cmdStr = Integer.toString(sensor.getMotionDetectPeriod()) + ";"
				+ Integer.toString(sensor.getMotionThreshold_D()) + ";"
				+ Integer.toString(sensor.getPendingTime());
		return cmdStr;
	}
}
