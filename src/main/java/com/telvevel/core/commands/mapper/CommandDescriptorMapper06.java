/*
 * Moves system feature settings between a SystemFeatures model and device messages. A response
 * with command ID 0x06 fills the two function keys, power-off mode, LED sleep mode and LED
 * intensity from items 0 to 4. It then fills string colour and backlight only when the response
 * carries enough items. An acknowledge naming command 6 stores its error status instead.
 * buildCmdString writes all seven fields, separated by semicolons, in that same order.
 */
package com.telvevel.core.commands.mapper;

import com.telvevel.core.commands.CommandItem;
import com.telvevel.core.device.SystemFeatures;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandDescriptorMapper06 extends CommandDescriptorMapperAbstract {
	public CommandDescriptorMapper06() {

	}

	@Override
	public void setModel(Object model) {
		//model is sys. features
		mSystemFeatures = (SystemFeatures) model;
	}

	@Override
	public Object getModel() {
		return mSystemFeatures;
	}


	@Override
	public void mapModelToCommandDescriptor(int cmdSource, int cmdDest) {

	}

	@Override
	public void mapCommandDescriptorToModel() {
		m_logger.info("mapCommandDescriptorToModel()");
		if (this.mCmdDescriptor.getCommandID() == 0x06) {
			ArrayList<CommandItem> cmdItems = this.mCmdDescriptor.getCommandItems();
			mSystemFeatures.setFKey(0, cmdItems.get(0).getInteger());
			mSystemFeatures.setFKey(1, cmdItems.get(1).getInteger());
			mSystemFeatures.setSysPowerOffMode(cmdItems.get(2).getInteger());
			mSystemFeatures.setLedSleepMode(cmdItems.get(3).getInteger());
			mSystemFeatures.setLedIntensity(cmdItems.get(4).getInteger());

			// Items 5 and 6 are optional. With 5 items neither is read, with 6 only the string
			// colour is read, and with 7 or more both are read. Fields that are not read keep
			// their previous model values.
			if (this.mCmdDescriptor.getRespondItemCount() > 5) {
				mSystemFeatures.setStringColor(cmdItems.get(5).getInteger());
				if (this.mCmdDescriptor.getRespondItemCount() > 6) {
					mSystemFeatures.setBacklit(cmdItems.get(6).getInteger());
				}
			}

		}
		else if (this.mCmdDescriptor.getCommandID() == 0) {//error command
			// parse command. this command has to be long command, assume it is the case
			ArrayList<CommandItem> cmdItems = this.mCmdDescriptor.getCommandItems();
			if (cmdItems.get(0).getInteger()==6)
			{
				int cmdErrorStatus = cmdItems.get(1).getInteger();
				getParsedCmdResult().setCmdErrorStatus(cmdErrorStatus);
			}
		}
	}

	@Override
	public byte[] commandDescriptorToCmdString() {
		return null;
	}

	SystemFeatures mSystemFeatures;
	private final static Logger m_logger = LoggerFactory.getLogger(CommandDescriptorMapper06.class);

	/**
	 * Always writes seven fields, including string colour and backlight. If the last response did
	 * not supply those two, they go out with whatever the model already holds.
	 */
	public static String buildCmdString(SystemFeatures features) {
		String cmdStr= Integer.toString(features.getFKey(0)) + ";" +
		               Integer.toString(features.getFKey(1)) + ";" +
		               Integer.toString(features.getSysPowerOffMode()) + ";" +
		               Integer.toString(features.getLedSleepMode()) + ";" +
		               Integer.toString(features.getLedIntensity()) +";" +
					   Integer.toString(features.getStringColor()) +";" +
		               Integer.toString(features.getBacklit());
		return cmdStr;
	}
}
