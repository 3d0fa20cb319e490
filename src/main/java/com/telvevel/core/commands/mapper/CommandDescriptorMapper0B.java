/*
 * Records calibration status for a sensor into a shared list of SensorCalInfo. A command 11
 * response names a sensor in item 0, and sensors 4 and up are skipped. Otherwise the sensor's
 * default calibration-table entry gets the sensor ID, the status byte from item 1 and the error
 * byte from item 2, which is also copied into the parsed result. An acknowledge naming command 11
 * stores only the error status.
 */
package com.telvevel.core.commands.mapper;

import com.telvevel.core.commands.CommandItem;
import com.telvevel.core.sensors.SensorCalInfo;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandDescriptorMapper0B extends CommandDescriptorMapperAbstract {
	public CommandDescriptorMapper0B() {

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
		ArrayList<CommandItem> cmdItems =  mCmdDescriptor.getCommandItems();
	   if (mCmdDescriptor.getCommandID()==11)  {
		int sensorID = cmdItems.get(0).getInteger();
		
		//don't known sensorid, ignore it
   		if (sensorID >=4)
			return;
		
		//now work on it
		int calTableNum = SensorCalInfo.getDefaultCalTableNumber(sensorID);
		// The list must be long enough to hold the table number returned for each of sensors 0 to
		// 3.
		SensorCalInfo calInfo= (SensorCalInfo) m_calInfos.get(calTableNum);
		calInfo.setSensorID(sensorID);

		int dataType1;
		byte type1 =cmdItems.get(1).getByte();
		// Masking with 0xff reads the byte as unsigned, so 0xF0 becomes 240 rather than -16.
		dataType1= (int) ((type1) & 0xff);		
		calInfo.setStatus(dataType1);

		int cmdErrorStatus; 	
		byte type2 =cmdItems.get(2).getByte();
		cmdErrorStatus= (int) ((type2) & 0xff);
		calInfo.setCmdErrorStatus(cmdErrorStatus);
		this.getParsedCmdResult().setCmdErrorStatus(cmdErrorStatus);
	   }
	   else if ((mCmdDescriptor.getCommandID() == 0) && (cmdItems.get(0).getInteger()==11) )// 0 acknowledge
	   {
		 this.getParsedCmdResult().setCmdErrorStatus(cmdItems.get(1).getInteger());
	   }
	}

	@Override
	public byte[] commandDescriptorToCmdString() {
		return null;
	}



	//it is list of SensorCalInfo
	ArrayList<SensorCalInfo> m_calInfos;
	private final static Logger m_logger = LoggerFactory.getLogger(CommandDescriptorMapper0B.class);
}
