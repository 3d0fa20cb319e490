/*
 * Decodes a command 48 response into the Dac at the channel given by the first item, unpacking its
 * status byte into separate flags and an output mode. buildCmdString packs those same fields back
 * into semicolon-separated text. The DAC list comes from setModel, and an ID 0 response naming 48
 * stores item 1 as the error status. buildCmdString uses the same bit layout as the decode, so a
 * bit moved in one must be moved in the other.
 */
package com.telvevel.core.commands.mapper;

import com.telvevel.core.commands.CommandItem;
import com.telvevel.core.io.Dac;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandDescriptorMapper30 extends CommandDescriptorMapperAbstract {
    private static final Logger m_logger = LoggerFactory.getLogger(CommandDescriptorMapper30.class);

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
        if (mCmdDescriptor.getCommandID() == 48) {
            ArrayList<CommandItem> items = mCmdDescriptor.getCommandItems();
            int chnl = items.get(0).getInteger();
            // A channel at or past the list size is ignored.
            if (chnl < m_dacs.size()){
                Dac dac = m_dacs.get(chnl);
                dac.setChannel(chnl);
                // status byte: bit 7 calibrated, bit 6 enabled, bit 5 cal mode,
                // bit 4 manual mode, bits 2-0 DAC output mode
                byte statusByte = items.get(1).getByte();
                // Masking with 0xFF turns the signed byte into 0-255 so that bit 7 tests
                // correctly. A status of (byte)0xC3 gives 195: calibrated, enabled, not in cal
                // mode, auto, output mode 3.
                int status = statusByte & 0xFF;
                boolean flag = (status & 0x80) == 0x80;
                dac.setCalibrated(flag);
                flag = (status & 0x40) == 0x40;
                dac.setEnabled(flag);
                flag = (status & 0x20) == 0x20;
                dac.setInCalMode(flag);
                // Bit 4: Mode (0 for auto, 1 for manual)
                flag = (status & 0x10) == 0x10;
                dac.setManualMode(flag);
                // Bit 3 is not read into any field.
                int dacOutMode = status  & 0x07;
                dac.setDacOutputMode(dacOutMode);
                dac.setSensorID(items.get(2).getInteger());
                dac.setSensorUnit(items.get(3).getByte());
                dac.setSensorValueType(items.get(4).getByte());
                dac.setSensorValueAtMinSpan(items.get(5).getFloat());
                dac.setSensorValueAtMaxSpan(items.get(6).getFloat());
            }
        } else if (mCmdDescriptor.getCommandID() == 0) {
            ArrayList<CommandItem> items = mCmdDescriptor.getCommandItems();
            if(items.get(0).getInteger()==48)
                this.getParsedCmdResult().setCmdErrorStatus(items.get(1).getInteger());
        }
    }

    @Override
    public byte[] commandDescriptorToCmdString( ) {
        return null;
    }

    public static String  buildCmdString(Dac dac)
    {
        // status byte: bit 7 calibrated, bit 6 enabled, bit 5 cal mode,
        // bit 4 manual mode, bits 2-0 DAC output mode
        int status = dac.getDacOutputMode();
        // Flags are ORed on top of the output mode; calibrated, enabled and mode 3 give
        // 0x80|0x40|3 = 195.
        if(dac.isCalibrated()) status |= (0x80);
        if(dac.isEnabled()) status |= (0x40);
        if(dac.isInCalMode()) status |= (0x20);
        if(dac.isManualMode()) status |= (0x10);
        // The order is channel;status;sensor;unit;value type;min span;max span, matching items 0-6
        // of the response.
        String cmdStr = Integer.toString(dac.getChannel());
        cmdStr += ";"+Integer.toString(status);
        cmdStr += ";"+Integer.toString(dac.getSensorID());
        cmdStr += ";"+Integer.toString(dac.getSensorUnit());
        cmdStr += ";"+Integer.toString(dac.getSensorValueType());
        cmdStr += ";"+Float.toString(dac.getSensorValueAtMinSpan());
        cmdStr += ";"+Float.toString(dac.getSensorValueAtMaxSpan());

        return cmdStr;
    }
}
