/*
 * Copies control mode, interval and formatter combination from a command 64 response into the
 * PrintString at the index in the first item. buildCmdString builds the same three fields as
 * semicolon-separated text. The list must be supplied through setModel, and an ID 0 response
 * naming 64 records item 1 as the error status.
 */
package com.telvevel.core.commands.mapper;

import com.telvevel.core.commands.CommandItem;
import com.telvevel.core.io.PrintString;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandDescriptorMapper40 extends CommandDescriptorMapperAbstract {
    private static final Logger m_logger = LoggerFactory.getLogger(CommandDescriptorMapper40.class);

    ArrayList<PrintString> m_printStrings;

    @Override
    public void setModel(Object model) {
        m_printStrings = (ArrayList<PrintString>) model;
    }

    @Override
    public Object getModel() {
        return m_printStrings;
    }

    @Override
    public void mapModelToCommandDescriptor(int row, int sensorID) {

    }

    @Override
    public void mapCommandDescriptorToModel() {
        m_logger.info("mapCommandDescriptorToModel()");
        if (mCmdDescriptor.getCommandID() == 64) {
            ArrayList<CommandItem> items = mCmdDescriptor.getCommandItems();
            int i = items.get(0).getInteger();
            // An index at or past the list size is ignored.
            if (i < m_printStrings.size()){
                PrintString printString = m_printStrings.get(i);
                printString.setControlMode(items.get(1).getInteger());
                printString.setInterval(items.get(2).getInteger());
                printString.setCompositeOfFormatters(items.get(3).getInteger());
            }
        } else if (mCmdDescriptor.getCommandID() == 0) {
            ArrayList<CommandItem> items = mCmdDescriptor.getCommandItems();
            if(items.get(0).getInteger()==64)
                this.getParsedCmdResult().setCmdErrorStatus(items.get(1).getInteger());
        }
    }

    @Override
    public byte[] commandDescriptorToCmdString( ) {
        return null;
    }

    public static String  buildCmdString(PrintString printString )
    {
        // The index is left out of the string, e.g. "1;60;5".
        String cmdStr = Integer.toString(printString.getControlMode());
        cmdStr += ";"+Integer.toString(printString.getInterval());
        cmdStr += ";"+Integer.toString(printString.getCompositeOfFormatters());

        return cmdStr;
    }
}
