/*
 * Reads and builds the device identity held in a ProductInfo. A response with command ID 0x03
 * fills device ID, user model code and name, PCB serial and product serial from items 0 to 4. An
 * acknowledge (ID 0) naming 0x03 instead records its error status in the parsed result.
 * buildCmdString goes the other way, joining the same five fields with semicolons.
 */
package com.telvevel.core.commands.mapper;

import com.telvevel.core.commands.CommandItem;
import com.telvevel.core.device.ProductInfo;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandDescriptorMapper03 extends CommandDescriptorMapperAbstract {
	public CommandDescriptorMapper03() {

	}

	@Override
	public void setModel(Object model) {
		m_productInfo = (ProductInfo) model;
	}

	@Override
	public Object getModel() {
		return m_productInfo;
	}


	@Override
	public void mapModelToCommandDescriptor(int cmdSource, int cmdDest) {

	}

	@Override
	public void mapCommandDescriptorToModel() {
		m_logger.info("mapCommandDescriptorToModel()");
		// Any other command ID leaves both the model and the parsed result untouched.
		if (this.mCmdDescriptor.getCommandID() == 0x03) {
			ArrayList<CommandItem> cmdItems = this.mCmdDescriptor.getCommandItems();
			m_productInfo.setDeviceID(cmdItems.get(0).getInteger());
			m_productInfo.setUserModelCode(cmdItems.get(1).getInteger());
			m_productInfo.setUserModelName(cmdItems.get(2).getString());
			m_productInfo.setPcbSerialNumber(cmdItems.get(3).getInteger());
			m_productInfo.setProductSerialNumber(cmdItems.get(4).getInteger());
		}
		else if (this.mCmdDescriptor.getCommandID() == 0) {//error command
			// parse command. this command has to be long command, assume it is the case
			ArrayList<CommandItem> cmdItems = this.mCmdDescriptor.getCommandItems();
			if (cmdItems.get(0).getInteger()==0x03)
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

	ProductInfo m_productInfo;
	private final static Logger m_logger = LoggerFactory.getLogger(CommandDescriptorMapper03.class);



	/**
	 * Field order matches the item order read in mapCommandDescriptorToModel. For example, device
	 * 2, code 5, name "A", PCB 10 and product 20 give "2;5;A;10;20".
	 */
	public static String buildCmdString(ProductInfo prod) {
		String cmdStr= Integer.toString(prod.getDeviceID()) + ";" +
				       Integer.toString(prod.getUserModelCode()) + ";" +
		               prod.getUserModelName() + ";" + 
	                   Integer.toString(prod.getPcbSerialNumber()) + ";" +
		               Integer.toString(prod.getProductSerialNumber());
		return cmdStr;
	}
}
