package com.telvevel.core.commands.mapper;

import com.telvevel.core.commands.CommandItem;
import com.telvevel.core.sensors.SensorCalInfo;

import java.util.ArrayList;

public class CommandDescriptorMapper0F extends CommandDescriptorMapperAbstract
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
		ArrayList<CommandItem> items = this.mCmdDescriptor.getCommandItems();
		if(this.mCmdDescriptor.getCommandID() == 0x0F)
		{
			// Item 0 is the cal type. Only types below 4 are mapped. getDefaultCalTableNumber
			// turns the type into a list index, and item 1's float becomes that entry's
			// user-entered weight. The list must hold an entry at that index, or get throws.
			int calType = items.get(0).getInteger();
			
			if(calType < 4)
			{
				int calTableNum = SensorCalInfo.getDefaultCalTableNumber(calType);
				SensorCalInfo calInfo = m_calInfos.get(calTableNum);
				calInfo.setUserEnterWeight(items.get(1).getFloat());
			}
		}
		else if(this.mCmdDescriptor.getCommandID() == 0x00)
		{
			if(items.get(0).getInteger() == 0x0F)
			{
				this.getParsedCmdResult().setCmdErrorStatus(items.get(1).getInteger());
			}
		}
	}
	
}
