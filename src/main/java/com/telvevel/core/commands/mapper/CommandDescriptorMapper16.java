package com.telvevel.core.commands.mapper;

import com.telvevel.core.commands.CommandItem;
import com.telvevel.core.sensors.SensorCalInfo;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandDescriptorMapper16 extends CommandDescriptorMapperAbstract
{
	private static final Logger m_logger = LoggerFactory.getLogger(CommandDescriptorMapper16.class);


	ArrayList<SensorCalInfo> m_calInfos;

	@Override
	public void setModel(Object i_model)
	{
		m_calInfos = (ArrayList<SensorCalInfo>) i_model;
	}

	@Override
	public Object getModel()
	{
		return m_calInfos;
	}

	@Override
	public void mapCommandDescriptorToModel()
	{
		m_logger.info("mapCommandDescriptorToModel()");

		ArrayList<CommandItem> items = this.mCmdDescriptor.getCommandItems();
		// An error reply (ID 0x00) names the failed command in item 0 and its status in item 1.
		// Any other response is read as a cal point.
		if(this.mCmdDescriptor.getCommandID() == 0x00)
		{
			if(items.get(0).getInteger() == 0x16)
			{
				this.getParsedCmdResult().setCmdErrorStatus(items.get(1).getInteger());
			}
			return;
		}
		int index = items.get(0).getInteger();
		// Only tables 0 to 7 are mapped. The valid range of the point number is decided by
		// SensorCalInfo's setAdcCount and setValue.
		if(index < 8)
		{
			SensorCalInfo calInfo = m_calInfos.get(index);

			calInfo.setCalTableNum(index);
			int calPoint = items.get(1).getInteger();
			calInfo.setAdcCount(calPoint, items.get(2).getInteger());
			calInfo.setValue(calPoint, items.get(3).getFloat());
		}
	}

	@Override
	public void mapModelToCommandDescriptor(int i_fixedFieldLength, int i_desc)
	{
		// No commands
	}
	
	@Override
	public byte[] commandDescriptorToCmdString()
	{
		// No commands
		return null;
	}

	

	/**
	 * Example: table 1, point 3, with count 41230 and value 250.0 stored, gives "1;3;41230;250.0".
	 * The table number is written into the entry before the point is read.
	 */
	public static String buildCmdString(int i_calTableNum, int i_calPoint,
		ArrayList<SensorCalInfo> i_calInfos)
	{
		String cmdStr = null;

		SensorCalInfo calInfo = i_calInfos.get(i_calTableNum);
		calInfo.setCalTableNum(i_calTableNum);

		int i_adcCount = calInfo.getAdcCount(i_calPoint);
		float i_value = calInfo.getValue(i_calPoint);

		cmdStr = Integer.toString(i_calTableNum) + ";";
		cmdStr += Integer.toString(i_calPoint) + ";";
		cmdStr += Integer.toString(i_adcCount) + ";";
		cmdStr += Float.toString(i_value);

		return cmdStr;
	}

}
