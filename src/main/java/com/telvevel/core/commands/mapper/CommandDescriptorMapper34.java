/*
 * Maps a command 52 response onto the MathChannel at the index in the first item, setting sensor
 * ID, status and expression text. buildCmdString builds the corresponding semicolon-separated
 * string. The channel list comes from setModel, and an ID 0 response naming 52 records item 1 as
 * the error status.
 */
package com.telvevel.core.commands.mapper;

import com.telvevel.core.commands.CommandItem;
import com.telvevel.core.device.MathChannel;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandDescriptorMapper34 extends CommandDescriptorMapperAbstract {
    private static final Logger m_logger = LoggerFactory.getLogger(CommandDescriptorMapper34.class);

    ArrayList<MathChannel> mMathChannels;

    @Override
    public void setModel(Object model) {
        mMathChannels = (ArrayList<MathChannel>) model;
    }

    @Override
    public Object getModel() {
        return mMathChannels;
    }

    @Override
    public void mapModelToCommandDescriptor(int row, int sensorID) {

    }

    @Override
    public void mapCommandDescriptorToModel() {
        m_logger.info("mapCommandDescriptorToModel()");
        if (mCmdDescriptor.getCommandID() == 52) {
            ArrayList<CommandItem> items = mCmdDescriptor.getCommandItems();
            int chl = items.get(0).getInteger();
            // An index at or past the list size is ignored.
            if (chl < mMathChannels.size()){
                MathChannel mc = mMathChannels.get(chl);
                mc.setSensorID(items.get(1).getInteger());
                mc.setStatus(items.get(2).getInteger());
                mc.setMathExprs(items.get(3).getString());
            }
        } else if (mCmdDescriptor.getCommandID() == 0) {
            ArrayList<CommandItem> items = mCmdDescriptor.getCommandItems();
            if(items.get(0).getInteger()==52)
                this.getParsedCmdResult().setCmdErrorStatus(items.get(1).getInteger());
        }
    }

    @Override
    public byte[] commandDescriptorToCmdString( ) {
        return null;
    }

    /**
     * The string holds sensor ID;status;expression with no channel number. For example, sensor 20
     * with status 1 becomes "4;1;" followed by the expression.
     */
    public static String  buildCmdString(int channel, MathChannel mc)
    {
        int snID = mc.getSensorID();
        if(snID > 15)
            snID = 4;// out-of-range sensor IDs fall back to a default
        String cmdStr = Integer.toString(snID);
        cmdStr += ";"+Integer.toString(mc.getStatus());
        // The expression is appended as is, so a null expression becomes the text "null".
        cmdStr += ";"+mc.getMathExprs();

        return cmdStr;
    }
}
