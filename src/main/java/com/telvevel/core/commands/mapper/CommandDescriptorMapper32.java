/*
 * Copies offset, gain and the DAC counts at the span ends from a command 50 response into the Dac
 * at the channel in the first item, and marks it defined. buildCmdString builds the same fields as
 * semicolon-separated text. This mapper shares the Dac type with the command 48 mapper but writes
 * a different set of fields. setModel must supply the DAC list, and an ID 0 response naming 50
 * stores item 1 as the error status.
 */
package com.telvevel.core.commands.mapper;

import com.telvevel.core.commands.CommandItem;
import com.telvevel.core.io.Dac;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandDescriptorMapper32 extends CommandDescriptorMapperAbstract {
    private static final Logger m_logger = LoggerFactory.getLogger(CommandDescriptorMapper32.class);

    ArrayList<Dac> m_dacs;

    @Override
    public void setModel(Object model) {
        m_dacs = (ArrayList<Dac>) model;
    }

    @Override
    public Object getModel() {
        return m_dacs;
    }

    @Override
    public void mapModelToCommandDescriptor(int row, int sensorID) {

    }

    @Override
    public void mapCommandDescriptorToModel() {
        m_logger.info("mapCommandDescriptorToModel()");
        if (mCmdDescriptor.getCommandID() ==  50) {
            ArrayList<CommandItem> items = mCmdDescriptor.getCommandItems();
            int chnl = items.get(0).getInteger();
            // An out-of-range channel leaves all DACs unchanged and marks none of them defined.
            if (chnl < m_dacs.size()){
                Dac dac = m_dacs.get(chnl);
                dac.setChannel(chnl);
                dac.setOffset(items.get(1).getInteger());
                dac.setGain(items.get(2).getInteger());
                dac.setDacCountAtMinSpan(items.get(3).getInteger());
                dac.setDacCountAtMaxSpan(items.get(4).getInteger());
                dac.setIsDefined(true);
            }
        } else if (mCmdDescriptor.getCommandID() == 0) {
            ArrayList<CommandItem> items = mCmdDescriptor.getCommandItems();
            if(items.get(0).getInteger()== 50)
                this.getParsedCmdResult().setCmdErrorStatus(items.get(1).getInteger());
        }
    }

    @Override
    public byte[] commandDescriptorToCmdString( ) {
        return null;
    }

    public static String  buildCmdString(Dac dac)
    {
        // Fields follow the response layout with the channel first, e.g. "0;12;1000;0;4095".
        String cmdStr = Integer.toString(dac.getChannel());
        cmdStr += ";"+Integer.toString(dac.getOffset());
        cmdStr += ";"+Integer.toString(dac.getGain());
        cmdStr += ";"+Integer.toString(dac.getDacCountAtMinSpan());
        cmdStr += ";"+Integer.toString(dac.getDacCountAtMaxSpan());

        return cmdStr;
    }
}
