/*
 * Stores one suggested countby per command 13 response into the default calibration entry of
 * sensors 0 to 3. Item 1 gives the slot index, and item 2 gives the maximum number of suggestions.
 * Items 3 and 4 give the integer countby and its decimal point, and the unit is copied from the
 * entry. An acknowledge naming command 13 stores its error status instead.
 */
package com.telvevel.core.commands.mapper;

import com.telvevel.core.commands.CommandItem;
import com.telvevel.core.sensors.MsiCountby;
import com.telvevel.core.sensors.SensorCalInfo;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandDescriptorMapper0D extends CommandDescriptorMapperAbstract {
	public CommandDescriptorMapper0D() {
		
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
		if (mCmdDescriptor.getCommandID()==13)  {

			ArrayList<CommandItem> cmdItems =  mCmdDescriptor.getCommandItems();
			
			int sensorID = cmdItems.get(0).getInteger();
			//ignore it, don't know it yet
			if (sensorID >=4)
				return;
			
			int calTableNum = SensorCalInfo.getDefaultCalTableNumber(sensorID);
			SensorCalInfo calItem= (SensorCalInfo) m_calInfos.get(calTableNum);
			
			// The index is passed straight to setSuggestedCB; its allowed range is whatever that
			// method accepts, and it is not checked here.
			int idxOfSuggestedCB= cmdItems.get(1).getInteger();

			int maxSuggestedCbs = cmdItems.get(2).getInteger();
			calItem.setMaxNumberOfSuggestedCB(maxSuggestedCbs);
			
			
			// A new MsiCountby is created for each response, so each slot gets its own object
			// rather than sharing one.
			MsiCountby countby= new MsiCountby();
			//normalized countby
			int iCountby= cmdItems.get(3).getInteger();
			byte decimal= cmdItems.get(4).getByte();
			float normalizedCB= MsiCountby.getNormalizedCountBy(iCountby, decimal);
			countby.setCountby(normalizedCB);
			countby.setCountby(iCountby);
			countby.setDecimalPoint(decimal);
			countby.setUnit(calItem.getUnit());
			
			calItem.setSuggestedCB(idxOfSuggestedCB, countby);
		}
		else if (mCmdDescriptor.getCommandID() == 0) {//acknowledge
			ArrayList<CommandItem> cmdItems =  mCmdDescriptor.getCommandItems();
			if (cmdItems.get(0).getInteger() == 13)
				getParsedCmdResult().setCmdErrorStatus(cmdItems.get(1).getInteger());
		}
	}

	@Override
	public byte[] commandDescriptorToCmdString() {
		return null;
	}
	
	//it is list of SensorCalInfo
	ArrayList<SensorCalInfo> m_calInfos;
	private final static Logger m_logger = LoggerFactory.getLogger(CommandDescriptorMapper0D.class);
}
