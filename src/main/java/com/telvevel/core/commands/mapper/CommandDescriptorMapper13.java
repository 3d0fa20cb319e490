package com.telvevel.core.commands.mapper;

import com.telvevel.core.commands.CommandItem;
import com.telvevel.core.sensors.SensorCalInfo;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandDescriptorMapper13 extends CommandDescriptorMapperAbstract
{
	private static final Logger m_logger = LoggerFactory.getLogger(CommandDescriptorMapper13.class);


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

		if(this.mCmdDescriptor.getCommandID() == 0x13)
		{
			int index = items.get(0).getInteger();
			// Only indexes 0 to 7 are mapped. The list must hold an entry at the index, or get
			// throws IndexOutOfBoundsException.
			if(index < 8)
			{
				SensorCalInfo calInfo = m_calInfos.get(index);
				calInfo.setCalTableNum(index);

				calInfo.setCCalEnabled(items.get(1).getByte());
			}
		}
		else if(this.mCmdDescriptor.getCommandID() == 0x00)
		{
			if(items.get(0).getInteger() == 0x13)
			{
				this.getParsedCmdResult().setCmdErrorStatus(items.get(1).getInteger());
			}
		}
	}

	@Override
	public void mapModelToCommandDescriptor(int i_fixedFieldLength, int i_desc)
	{
		// No commands required.
	}

	@Override
	public byte[] commandDescriptorToCmdString()
	{
		return null;
	}

}
