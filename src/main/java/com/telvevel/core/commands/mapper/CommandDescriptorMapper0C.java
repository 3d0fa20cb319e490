/*
 * Fills calibration details from a command 12 response into a shared SensorCalInfo list. For
 * sensors 0 to 3, the sensor's default table entry gets its unit, capacity and temperature zone
 * from items 1 to 3. An acknowledge (ID 0) sets the parsed error status from item 1.
 */
package com.telvevel.core.commands.mapper;

import com.telvevel.core.commands.CommandItem;
import com.telvevel.core.sensors.SensorCalInfo;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandDescriptorMapper0C extends CommandDescriptorMapperAbstract {
	public CommandDescriptorMapper0C() {
	}

	@Override
	public void setModel(Object model) {
		// it is list of SensorCalInfo
		m_calInfos= (ArrayList<SensorCalInfo>) model;
	}

	@Override
	public Object getModel() {
		return m_calInfos;
	}

	@Override
	public void mapModelToCommandDescriptor(int cmdSource, int cmdDest) {
	}

	@Override
	public void mapCommandDescriptorToModel() {
		m_logger.info("mapCommandDescriptorToModel()");
		if (mCmdDescriptor.getCommandID()==12)  {
			ArrayList<CommandItem> cmdItems =  mCmdDescriptor.getCommandItems();
			
			int sensorID = cmdItems.get(0).getInteger();
			//ignore it, don't know it yet
			if (sensorID >=4)
				return;
			
			int calTableNum = SensorCalInfo.getDefaultCalTableNumber(sensorID);
			SensorCalInfo calItem = m_calInfos.get(calTableNum);
			calItem.setSensorID(sensorID);
			// The unit is stored on the entry's countby object, not directly on the entry.
			calItem.getCountby().setUnit(cmdItems.get(1).getByte());
			calItem.setCapacity(cmdItems.get(2).getFloat());
			calItem.setTemperatureZone(cmdItems.get(3).getByte());
		}
		else if (this.mCmdDescriptor.getCommandID() == 0) {//error command
			// parse command. this command has to be long command, assume it is the case
				ArrayList<CommandItem> cmdItems =  mCmdDescriptor.getCommandItems();
				// Item 0 is not compared against 12 here, so an acknowledge naming any command
				// sets this status.
				getParsedCmdResult().setCmdErrorStatus( cmdItems.get(1).getInteger());
		}
	}

	@Override
	public byte[] commandDescriptorToCmdString() {
		return null;
	}
	
	//it is list of SensorCalInfo
	ArrayList<SensorCalInfo> m_calInfos;
	private final static Logger m_logger = LoggerFactory.getLogger(CommandDescriptorMapper0C.class);
}
