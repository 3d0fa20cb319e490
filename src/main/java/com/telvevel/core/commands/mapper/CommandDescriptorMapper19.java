package com.telvevel.core.commands.mapper;

import com.telvevel.core.commands.CommandItem;
import com.telvevel.core.sensors.Sensor;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandDescriptorMapper19 extends CommandDescriptorMapperAbstract
{
	private static final Logger m_logger = LoggerFactory.getLogger(CommandDescriptorMapper19.class);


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

		if(this.mCmdDescriptor.getCommandID() == 0x19)
		{
			ArrayList<CommandItem> items = this.mCmdDescriptor.getCommandItems();

			int index = items.get(0).getInteger();
			// A reply whose index is at or past the list size is ignored.
			if(index < m_sensors.size())
			{
				Sensor sensor = m_sensors.get(index);

				sensor.setCapacityForViewing(items.get(1).getFloat());
				sensor.setUnderloadThreshold(items.get(2).getInteger());
			}
		}
		else if(this.mCmdDescriptor.getCommandID() == 0x00)
		{
			ArrayList<CommandItem> items = this.mCmdDescriptor.getCommandItems();
			if(items.get(0).getInteger() == 0x19)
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
	 * Example: sensor 0 with capacity 1000.0 and threshold 20 gives "0;1000.0;20".
	 */
	public static String buildCmdString(int i_sensorID,
		Sensor i_sensor)
	{
		String cmdStr = null;

		cmdStr = Integer.toString(i_sensorID) + ";";
		cmdStr += Float.toString(i_sensor.getCapacityForViewing()) + ";";
		cmdStr += Integer.toString(i_sensor.getUnderloadThreshold());

		return cmdStr;
	}

}
