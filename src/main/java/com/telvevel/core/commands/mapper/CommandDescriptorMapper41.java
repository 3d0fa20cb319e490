/*
 * Stores the formatter text from a command 65 response into the PrintStringFormatter at the index
 * in the first item. The list comes from setModel, and an ID 0 response naming 65 records item 1
 * as the error status. No command string builder is given here, and commandDescriptorToCmdString
 * returns null.
 */
package com.telvevel.core.commands.mapper;

import com.telvevel.core.commands.CommandItem;
import com.telvevel.core.io.PrintStringFormatter;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandDescriptorMapper41 extends CommandDescriptorMapperAbstract {
    private static final Logger m_logger = LoggerFactory.getLogger(CommandDescriptorMapper41.class);

    ArrayList<PrintStringFormatter> m_psFormatters;

    @Override
    public void setModel(Object model) {
        m_psFormatters = (ArrayList<PrintStringFormatter>) model;
    }

    @Override
    public Object getModel() {
        return m_psFormatters;
    }

    @Override
    public void mapModelToCommandDescriptor(int row, int sensorID) {

    }

    @Override
    public void mapCommandDescriptorToModel() {
        m_logger.info("mapCommandDescriptorToModel()");
        if (mCmdDescriptor.getCommandID() == 65) {
            ArrayList<CommandItem> items = mCmdDescriptor.getCommandItems();
            int i = items.get(0).getInteger();
            // An out-of-range index leaves every formatter unchanged.
            if (i < m_psFormatters.size()){
                PrintStringFormatter psFormatter = m_psFormatters.get(i);
                psFormatter.setFormatter(items.get(1).getString());
            }
        } else if (mCmdDescriptor.getCommandID() == 0) {
            ArrayList<CommandItem> items = mCmdDescriptor.getCommandItems();
            if(items.get(0).getInteger()==65)
                this.getParsedCmdResult().setCmdErrorStatus(items.get(1).getInteger());
        }
    }

    @Override
    public byte[] commandDescriptorToCmdString( ) {
        return null;
    }

}
