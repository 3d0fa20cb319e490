package com.telvevel.core.commands.mapper;

import com.telvevel.core.commands.CommandItem;
import com.telvevel.core.sensors.Sensor;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandDescriptorMapper14 extends CommandDescriptorMapperAbstract
{
	private static final Logger m_logger = LoggerFactory.getLogger(CommandDescriptorMapper14.class);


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

		if(this.mCmdDescriptor.getCommandID() == 0x14)
		{
			ArrayList<CommandItem> items = this.mCmdDescriptor.getCommandItems();

			int index = items.get(0).getInteger();
			// The bound comes from the list's current size. A reply for an index past the end is
			// dropped without a change and without growing the list.
			if(index < m_sensors.size())
			{
				Sensor sensor = m_sensors.get(index);

				sensor.setAdcCount(items.get(1).getInteger());
				sensor.setGrossWt(items.get(2).getFloat());
			}
		}
		else if(this.mCmdDescriptor.getCommandID() == 0x00)
		{
			ArrayList<CommandItem> items = this.mCmdDescriptor.getCommandItems();
			if(items.get(0).getInteger() == 0x14)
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
