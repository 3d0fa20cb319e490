package com.telvevel.core.commands.mapper;

import com.telvevel.core.commands.CommandItem;
import com.telvevel.core.sensors.Sensor;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandDescriptorMapper17 extends CommandDescriptorMapperAbstract
{
	private static final Logger m_logger = LoggerFactory.getLogger(CommandDescriptorMapper17.class);


	ArrayList<Sensor> m_sensors;

	@Override
	public void setModel(Object i_model)
	{
		m_sensors = (ArrayList<Sensor>) i_model;
	}

	@Override
	public Object getModel()
	{
		return m_sensors;
	}

	@Override
	public void mapCommandDescriptorToModel()
	{
		m_logger.info("mapCommandDescriptorToModel()");

		if(this.mCmdDescriptor.getCommandID() == 0x17)
		{
			ArrayList<CommandItem> items = this.mCmdDescriptor.getCommandItems();

			int index = items.get(0).getInteger();
			if(index < m_sensors.size())
			{
				Sensor sensor = m_sensors.get(index);

				sensor.setCountByRefViewing(items.get(1).getInteger());
				// The decimal point and unit arrive as integers and are cast to byte, which keeps
				// only the low eight bits, so 300 would be stored as 44.
				sensor.setCbDecimalPointRefViewing((byte) items.get(2).getInteger());
				sensor.setUnitRefViewing((byte) items.get(3).getInteger());
			}
		}
		else if(this.mCmdDescriptor.getCommandID() == 0x00)
		{
			ArrayList<CommandItem> items = this.mCmdDescriptor.getCommandItems();
			if(items.get(0).getInteger() == 0x17)
			{
				this.getParsedCmdResult().setCmdErrorStatus(items.get(1).getInteger());
			}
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
	 * The sensor ID is written exactly as passed and is not read from the Sensor. Example: ID 2
	 * with count-by 5, decimal point 1 and unit 0 gives "2;5;1;0".
	 */
	public static String buildCmdString(int i_sensorID,
		Sensor i_sensor)
	{
		String cmdStr = null;

		cmdStr = Integer.toString(i_sensorID) + ";";
		cmdStr += Integer.toString(i_sensor.getCountByRefViewing()) + ";";
		cmdStr += Integer.toString((int)i_sensor.getCbDecimalPointRefViewing()) + ";";
		cmdStr += Integer.toString((int)i_sensor.getUnitRefViewing());

		return cmdStr;
	}

}
