package com.telvevel.core.commands.mapper;

import com.telvevel.core.commands.CommandItem;
import com.telvevel.core.io.StreamListener;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandDescriptorMapper1A extends CommandDescriptorMapperAbstract
{
	private static final Logger m_logger = LoggerFactory.getLogger(CommandDescriptorMapper1A.class);


	/**
	 * setModel stores the caller's list itself, so replies update the listeners in place and the
	 * caller sees the changes.
	 */
	ArrayList<StreamListener> mStreamListeners;
	@Override
	public void setModel(Object i_model)
	{
		mStreamListeners = (ArrayList<StreamListener>) i_model;

	}

	@Override
	public Object getModel()
	{
		return mStreamListeners;
	}

	@Override
	public void mapCommandDescriptorToModel()
	{
		m_logger.info("mapCommandDescriptorToModel()");

		if(this.mCmdDescriptor.getCommandID() == 0x1A)
		{
			ArrayList<CommandItem> items = this.mCmdDescriptor.getCommandItems();

			int index = items.get(0).getInteger();
			// An index at or past the current list size drops the reply without adding a listener.
			if(index < this.mStreamListeners.size())
			{
				StreamListener streamListener = this.mStreamListeners.get(index);

				streamListener.setDestID(items.get(1).getInteger());
				streamListener.setStreamType(items.get(2).getInteger());
				streamListener.setSensorID(items.get(3).getInteger());
				streamListener.setOutputMode(items.get(4).getInteger());
				streamListener.setInterval(items.get(5).getInteger());
			}
		}
		else if(this.mCmdDescriptor.getCommandID() == 0x00)
		{
			ArrayList<CommandItem> items = this.mCmdDescriptor.getCommandItems();
			if(items.get(0).getInteger() == 0x1A)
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
	 * The listener's index is not written, unlike the reply, whose item 0 selects the entry.
	 * Example: dest 3, type 1, sensor 0, mode 2 and interval 100 give "3;1;0;2;100".
	 */
	public static String buildCmdString(StreamListener streamListener)
	{
		String cmdStr = null;

		cmdStr = Integer.toString(streamListener.getDestID()) + ";";
		cmdStr += Integer.toString(streamListener.getStreamType()) + ";";
		cmdStr += Integer.toString(streamListener.getSensorID()) + ";";
		cmdStr += Integer.toString(streamListener.getOutputMode()) + ";";
		cmdStr += Integer.toString(streamListener.getInterval());

		return cmdStr;
	}

}
