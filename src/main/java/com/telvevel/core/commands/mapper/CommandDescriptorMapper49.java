package com.telvevel.core.commands.mapper;

import com.telvevel.core.commands.CommandItem;
import com.telvevel.core.device.MeterFeatures;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Maps the reply to command 0x49 (decimal 73) onto a MeterFeatures model. A reply with command ID
 * 0 is an acknowledgement that carries an error status.
 */
public class CommandDescriptorMapper49 extends CommandDescriptorMapperAbstract {
    private static final Logger m_logger = LoggerFactory.getLogger(CommandDescriptorMapper49.class);
    MeterFeatures mMeterFeatures;

    @Override
    public void setModel( Object model ) {
        // Any other model type throws ClassCastException here.
        mMeterFeatures = (MeterFeatures)model;
    }

    @Override
    public Object getModel() {
        return mMeterFeatures;
    }

    @Override
    public void mapModelToCommandDescriptor( int cmdID, int destID ) {

    }

    @Override
    public void mapCommandDescriptorToModel() {
        m_logger.info("mapCommandDescriptorToModel()");
        // Command ID 0x49: meter features
        if( mCmdDescriptor.getCommandID() == 73 ) {
            // Got answers, start parsing the answers:
            ArrayList<CommandItem> cmdItems = mCmdDescriptor.getCommandItems();
            // Items are read by position 0 to 4, in the same order buildCmdString writes them. A
            // reply with fewer than five items throws IndexOutOfBoundsException.
            mMeterFeatures.setFocusSensor( cmdItems.get(0).getInteger() );
            mMeterFeatures.setMaxNumSensor(cmdItems.get(1).getInteger() );
            mMeterFeatures.setSelectedSummingMode(cmdItems.get(2).getInteger() );
            mMeterFeatures.setSummingMode(cmdItems.get(3).getInteger() );
            mMeterFeatures.setRerouteMode(cmdItems.get(4).getInteger());

        } else if( mCmdDescriptor.getCommandID() == 0 ) {
            // Index 0 is command ID, index 1 the error status:
            ArrayList<CommandItem> cmdItems = mCmdDescriptor.getCommandItems();
            // Only an acknowledgement of 73 sets the error status. Acknowledgements of other
            // commands leave the result unchanged.
            if( cmdItems.get(0).getInteger() == 73 ) {
                getParsedCmdResult().setCmdErrorStatus(cmdItems.get(1).getInteger() );
            }
        }
    }

    @Override
    public byte[] commandDescriptorToCmdString() {
        // Not using... the parser could do this buildCmdString():
        return null;
    }

    /**
     * Construct MIS command string (without the commandID at the front), i.e. "aa;bb;cc;dd;ee".
     * @param mf MeterFeatures
     * @return String
     */
    public static String buildCmdString( MeterFeatures mf ) {

        // Parameters in the same order as in the MeterFeatures parameter list

        String cmdStr  = Integer.toString( mf.getFocusSensor() ) + ";";
               // Example: values 1, 4, 0, 2, 0 give "1;4;0;2;0", with no trailing separator.
               cmdStr += Integer.toString( mf.getMaxNumSensor() ) + ";";

               cmdStr += Integer.toString( mf.getSelectedSummingMode() ) + ";";

               cmdStr += Integer.toString( mf.getSummingMode() ) + ";";

               cmdStr += Integer.toString( mf.getRerouteMode() );
        return cmdStr;
    }
}
