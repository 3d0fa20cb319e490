package com.telvevel.core.commands.mapper;

import com.telvevel.core.commands.CommandItem;
import com.telvevel.core.sensors.Sensor;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandDescriptorMapper18 extends CommandDescriptorMapperAbstract
{
	private static final Logger m_logger = LoggerFactory.getLogger(CommandDescriptorMapper18.class);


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

		if(this.mCmdDescriptor.getCommandID() == 0x18)
		{
			ArrayList<CommandItem> items = this.mCmdDescriptor.getCommandItems();

			int index = items.get(0).getInteger();
			// An index at or past the list size drops the reply and leaves the sensors unchanged.
			if(index < m_sensors.size())
			{
				Sensor sensor = m_sensors.get(index);

				// The cast keeps only the low eight bits of the integer item, so 260 becomes 4.
				sensor.setUnit((byte) items.get(1).getInteger());
			}
		}
		else if(this.mCmdDescriptor.getCommandID() == 0x00)
		{
			ArrayList<CommandItem> items = this.mCmdDescriptor.getCommandItems();
			if(items.get(0).getInteger() == 0x18)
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


}
