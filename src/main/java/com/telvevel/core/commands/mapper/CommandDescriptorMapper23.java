/*
 * Applies a command-35 response to one sensor in a list of sensors. Item 0 is the index. Item 1
 * becomes the sensor's load cell operation mode, and items 2 to 5 go into that sensor's
 * TotalConfig as total mode, drop threshold, rise threshold and minimum stable time. An ID 0 error
 * response whose first item is 35 stores item 1 as the error status. The list must be set through
 * setModel first. buildCmdString writes the index and these five values in the same order.
 */
package com.telvevel.core.commands.mapper;

import com.telvevel.core.commands.CommandItem;
import com.telvevel.core.sensors.Sensor;
import com.telvevel.core.sensors.TotalConfig;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CmdDesc mapper for set total config command
 *
 */
public class CommandDescriptorMapper23 extends CommandDescriptorMapperAbstract {
	private static final Logger m_logger = LoggerFactory.getLogger(CommandDescriptorMapper23.class);

	//Source sensors
	ArrayList<Sensor>  mSensors;
	
	@Override
	public void setModel(Object sensors) {
		mSensors = (ArrayList<Sensor>)sensors;
	}

	@Override
	public Object getModel() {
		return mSensors;
	}

	@Override
	public void mapModelToCommandDescriptor(int src, int dest) {
		// No-Op
	}

	@Override
	public void mapCommandDescriptorToModel() {	
		
		m_logger.info("mapCommandDescriptorToModel()");
		ArrayList<CommandItem> params = mCmdDescriptor.getCommandItems();

		if(mCmdDescriptor.getCommandID() == 35) {
			int cellId = params.get(0).getInteger();
			
			// An index at or beyond the list size skips the update and records nothing.
			if(cellId < mSensors.size()) {
				
				// valid response, update sensor total config
				TotalConfig totalCnfg = mSensors.get(cellId).getTotalConfig();
				
				int loadcellOpmode = params.get(1).getInteger();
				mSensors.get(cellId).setLoadcellOpMode(loadcellOpmode);
			
				int totalMode = params.get(2).getInteger();
				totalCnfg.setTotalMode(totalMode);
				
				int threshNdrop = params.get(3).getInteger();
				totalCnfg.setDropThresholdCap(threshNdrop);
				
				int threshNrise = params.get(4).getInteger();
				totalCnfg.setRiseThresholdCap(threshNrise);
				
				int stableTime = params.get(5).getInteger();
				totalCnfg.setMinStableTime(stableTime);				
			}			
		}
		else if(mCmdDescriptor.getCommandID() == 0) {
			// command error response
			if(params.get(0).getInteger() == 35) {
				getParsedCmdResult().setCmdErrorStatus(params.get(1).getInteger());
			}
		}
	}

	@Override
	public byte[] commandDescriptorToCmdString() {
		// No-op
		return null;
	}
	
	public static String buildCmdString(int cellId, Sensor sensor){
		TotalConfig totalCnfg = sensor.getTotalConfig();
		
		// Cell 0, op mode 1, total mode 2, drop 50, rise 60 and stable time 500 give
		// "0;1;2;50;60;500".
		String cmdStr = Integer.toString(cellId) + ";";
		cmdStr += Integer.toString(sensor.getLoadcellOpMode()) + ";";		
		cmdStr += Integer.toString(totalCnfg.getTotalMode()) + ";";
		cmdStr += Integer.toString(totalCnfg.getDropThresholdCap()) + ";";
		cmdStr += Integer.toString(totalCnfg.getRiseThresholdCap()) + ";";
		cmdStr += Integer.toString(totalCnfg.getMinStableTime());
		return cmdStr;
	}
}
