/*
 * Applies a command-36 response to one sensor in a list of sensors. Item 0 picks the sensor, and
 * items 1 and 2 become the lower and upper accept weights in its TotalConfig. An ID 0 error
 * response whose first item is 36 stores item 1 as the error status. setModel must supply the list
 * first. buildCmdString writes the index and both weights as semicolon-separated text.
 */
package com.telvevel.core.commands.mapper;

import com.telvevel.core.commands.CommandItem;
import com.telvevel.core.sensors.Sensor;
import com.telvevel.core.sensors.TotalConfig;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CmdDesc mapper for set total on accept lower/upper weights
 *
 */
public class CommandDescriptorMapper24 extends CommandDescriptorMapperAbstract {
	private static final Logger m_logger = LoggerFactory.getLogger(CommandDescriptorMapper24.class);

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

		if(mCmdDescriptor.getCommandID() == 36) {
			int cellId = params.get(0).getInteger();
			
			// An index at or beyond the list size leaves all weights as they were, silently.
			if(cellId < mSensors.size()) {
				
				// valid response, update sensor total config
				TotalConfig totalCnfg = mSensors.get(cellId).getTotalConfig();
				
				// The two weights are read with getFloat, while the index and the error-response
				// items are read with getInteger.
				float lowerWgt = params.get(1).getFloat();
				totalCnfg.setTotalOnAcceptLowerWt(lowerWgt);
			
				float upperWgt = params.get(2).getFloat();
				totalCnfg.setTotalOnAcceptUpperWt(upperWgt);
			}			
		}
		else if(mCmdDescriptor.getCommandID() == 0) {
			// command error response
			if(params.get(0).getInteger() == 36) {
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
		
		// Cell 1 with weights 2.5 and 10.0 gives "1;2.5;10.0". Float.toString always writes at
		// least one digit after the point.
		String cmdStr = Integer.toString(cellId) + ";";
		cmdStr += Float.toString(totalCnfg.getTotalOnAcceptLowerWt()) + ";";		
		cmdStr += Float.toString(totalCnfg.getTotalOnAcceptUpperWt());
		return cmdStr;
	}
}
