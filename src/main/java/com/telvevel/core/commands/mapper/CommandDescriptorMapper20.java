/*
 * Writes a command-32 response into zero configuration slot 0 of one sensor of a Device. Item 0
 * selects the sensor by index in the device's sensor list. Items 1 to 6 then fill the low band,
 * high band, count by range, period and the two power-up bands, in that order. An ID 0 error
 * response whose first item is 32 stores item 1 as the error status. setModel must supply the
 * Device first. buildCmdString writes the index and the same six values in the same order.
 */
package com.telvevel.core.commands.mapper;

import com.telvevel.core.commands.CommandItem;
import com.telvevel.core.device.Device;
import com.telvevel.core.sensors.Sensor;
import com.telvevel.core.sensors.ZeroConfig;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CmdDesc mapper for set zero config command
 *
 */
public class CommandDescriptorMapper20 extends CommandDescriptorMapperAbstract {
	private static final Logger m_logger = LoggerFactory.getLogger(CommandDescriptorMapper20.class);

	//Source device
	Device m_device;
	ArrayList<Sensor>  mSensors;
	ZeroConfig  mZeroCnfg;
	
	@Override
	public void setModel(Object device) {
		m_device = (Device)device;
	}

	@Override
	public Object getModel() {
		return m_device;
	}

	@Override
	public void mapModelToCommandDescriptor(int src, int dest) {
		// No-Op
	}

	@Override
	public void mapCommandDescriptorToModel() {	
		
		m_logger.info("mapCommandDescriptorToModel()");
		// The items are fetched before the ID is checked, so both branches read from this one
		// list.
		ArrayList<CommandItem> params = mCmdDescriptor.getCommandItems();

		if(mCmdDescriptor.getCommandID() == 32) {
			int cellId = params.get(0).getInteger();
			// mSensors and mZeroCnfg are replaced on each matching response. They keep the last
			// sensor list and zero config touched, and stay null before the first one.
			mSensors = m_device.getSensors();
			// An index at or beyond the sensor count skips the update with no error recorded.
			if(cellId < mSensors.size()) {
				// valid response, update sensor zero config
				mZeroCnfg = mSensors.get(cellId).getZeroConfig(0);

				int val = params.get(1).getInteger();
				mZeroCnfg.setZeroLowBand(val);
				
				val = params.get(2).getInteger();
				mZeroCnfg.setZeroHighBand(val);
				
				val = params.get(3).getInteger();
				mZeroCnfg.setAzmCountByRange(val);
				
				val = params.get(4).getInteger();
				mZeroCnfg.setAzmPeriod(val);
				
				val = params.get(5).getInteger();
				mZeroCnfg.setPowerUpZeroLowBand(val);
				
				val = params.get(6).getInteger();
				mZeroCnfg.setPowerUpZeroHighBand(val);
			}
		}
		else if(mCmdDescriptor.getCommandID() == 0) {
			// command error response
			if(params.get(0).getInteger() == 32) {
				getParsedCmdResult().setCmdErrorStatus(params.get(1).getInteger());
			}
		}
	}

	@Override
	public byte[] commandDescriptorToCmdString() {
		// No-op
		return null;
	}
	
	public static String buildCmdString(int cellId, ZeroConfig cnfg){
		// Cell 2, bands 5 and 10, count 3, period 60 and power-up bands 4 and 8 give
		// "2;5;10;3;60;4;8".
		String cmdStr = Integer.toString(cellId) + ";";
		cmdStr += Integer.toString(cnfg.getZeroLowBand()) + ";";		
		cmdStr += Integer.toString(cnfg.getZeroHighBand()) + ";";
		cmdStr += Integer.toString(cnfg.getAzmCountByRange()) + ";";
		cmdStr += Integer.toString(cnfg.getAzmPeriod()) + ";";
		cmdStr += Integer.toString(cnfg.getPowerUpZeroLowBand()) + ";";
		cmdStr += Integer.toString(cnfg.getPowerUpZeroHighBand());
		return cmdStr;
	}
}
