package com.telvevel.core.commands.mapper;

import com.telvevel.core.commands.CommandItem;
import com.telvevel.core.sensors.SensorCalInfo;

import java.util.ArrayList;

public class CommandDescriptorMapper10 extends CommandDescriptorMapperAbstract
{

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
	
	@Override
	public void mapCommandDescriptorToModel()
	{
		// Only the generic reply (ID 0x00) is handled here. Its first item names the command being
		// answered, so the error status is taken only when that item is 0x10.
		if(this.mCmdDescriptor.getCommandID() == 0x00)
		{
			ArrayList<CommandItem> items = this.mCmdDescriptor.getCommandItems();
			if(items.get(0).getInteger() == 0x10)
			{
				this.getParsedCmdResult().setCmdErrorStatus(items.get(1).getInteger());
			}
		}
	}
}
