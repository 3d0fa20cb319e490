/*
 * Fills a ProductInfo from a response's items. setModel must be given the ProductInfo before
 * mapCommandDescriptorToModel runs. That method reads product ID, version ID, software version,
 * build date and build time from items 0 to 4 in that order. Only this response-to-model direction
 * does any work.
 */
package com.telvevel.core.commands.mapper;

import com.telvevel.core.commands.CommandItem;
import com.telvevel.core.device.ProductInfo;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandDescriptorMapper01 extends CommandDescriptorMapperAbstract {
	public CommandDescriptorMapper01() {

	}

	@Override
	public void setModel(Object model) {
		m_productInfo = (ProductInfo)model;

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
		ArrayList<CommandItem> cmdItems = this.mCmdDescriptor.getCommandItems();
		m_productInfo.setProductID(cmdItems.get(0).getInteger());
		m_productInfo.setProductVersionID(cmdItems.get(1).getInteger());
		m_productInfo.setSoftwareVersion(cmdItems.get(2).getString());
		m_productInfo.setBuiltDate(cmdItems.get(3).getString());
		m_productInfo.setBuiltTime(cmdItems.get(4).getString());

		// The device ID comes from the descriptor's source address rather than from an item, so it
		// records which device sent the response.
		m_productInfo.setDeviceID(this.getCommandDescriptor().getSourceID());
	}

	@Override
	public byte[] commandDescriptorToCmdString() {
		return null;
	}

	ProductInfo m_productInfo;
	private final static Logger m_logger = LoggerFactory.getLogger(CommandDescriptorMapper01.class);

}
