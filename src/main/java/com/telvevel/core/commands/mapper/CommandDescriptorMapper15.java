package com.telvevel.core.commands.mapper;

import com.telvevel.core.commands.CommandItem;
import com.telvevel.core.sensors.SensorCalInfo;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandDescriptorMapper15 extends CommandDescriptorMapperAbstract
{
	private static final Logger m_logger = LoggerFactory.getLogger(CommandDescriptorMapper15.class);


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

		if(this.mCmdDescriptor.getCommandID() == 0x15)
		{
			ArrayList<CommandItem> items = this.mCmdDescriptor.getCommandItems();
			int index = items.get(0).getInteger();
			if(index < 8)
			{
				SensorCalInfo calInfo = m_calInfos.get(index);

				calInfo.setCalTableNum(index);
				calInfo.setSensorID(items.get(1).getInteger());

				// The status byte is widened without its sign, so a byte of 0xFF is stored as 255,
				// not -1.
				byte b = items.get(2).getByte();
				int unsignedByte = b & 0xFF;
				calInfo.setStatus(unsignedByte);

				calInfo.setCapacity(items.get(3).getFloat());
				// Items 4 to 6 go into the Countby object the table entry already holds, so
				// getCountby must return a non-null object or this throws NullPointerException.
				calInfo.getCountby().setCountby(items.get(4).getInteger());
				calInfo.getCountby().setDecimalPoint(items.get(5).getByte());
				calInfo.getCountby().setUnit(items.get(6).getByte());
				calInfo.setTemperature(items.get(7).getFloat());
			}
		}
		else if(this.mCmdDescriptor.getCommandID() == 0x00)
		{
			ArrayList<CommandItem> items = this.mCmdDescriptor.getCommandItems();
			if(items.get(0).getInteger() == 0x15)
			{
				this.getParsedCmdResult().setCmdErrorStatus(items.get(1).getInteger());
			}
		}
	}

	@Override
	public void mapModelToCommandDescriptor(int i_fixedFieldLength, int i_desc)
	{
		// Not Used
	}
	
	@Override
	public byte[] commandDescriptorToCmdString()
	{
		// No commands
		return null;
	}



	/**
	 * The field order matches the reply's item order: table;sensor;status;capacity;countby;decimal
	 * point;unit;temperature. For example, "2;5;1;500.0;10;1;0;21.5". The call also writes the
	 * table number into the list entry, so building the text changes the model.
	 */
	public static String buildCmdString(int i_calTableNum, int i_sensorID,
		ArrayList<SensorCalInfo> i_calInfos)
	{
		String cmdStr = null;

		SensorCalInfo calInfo = i_calInfos.get(i_calTableNum);
		calInfo.setCalTableNum(i_calTableNum);

		cmdStr = Integer.toString(i_calTableNum) + ";";
		cmdStr += Integer.toString(i_sensorID) + ";";
		cmdStr += Integer.toString(calInfo.getStatus()) + ";";
		cmdStr += Float.toString(calInfo.getCapacity()) + ";";
		cmdStr += Integer.toString(calInfo.getCountby().getCountbyInt()) + ";";
		cmdStr += Integer.toString(calInfo.getCountby().getDecimalPoint()) + ";";
		cmdStr += Integer.toString(calInfo.getUnit()) + ";";
		cmdStr += Float.toString(calInfo.getTemperature());

		return cmdStr;
	}

}
