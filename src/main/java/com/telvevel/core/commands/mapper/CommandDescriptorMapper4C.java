/*
 * Copies calibration table information from replies to command 76 into a caller-supplied list of
 * SensorCalInfo, and builds the parameter string that sends such an entry. Each reply gives a
 * table number, a rope number system value and a rope name string, and the table number doubles as
 * the list position. Replies under command ID 0 that echo 76 set the ParsedCmdResult error status
 * instead.
 */
package com.telvevel.core.commands.mapper;

import com.telvevel.core.commands.CommandItem;
import com.telvevel.core.sensors.SensorCalInfo;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandDescriptorMapper4C extends CommandDescriptorMapperAbstract {
    private static final Logger m_logger = LoggerFactory.getLogger(CommandDescriptorMapper4C.class);
    ArrayList<SensorCalInfo> m_calInfos;

    @Override
    public void setModel(Object model) {
        m_calInfos = (ArrayList<SensorCalInfo>) model;
    }

    @Override
    public Object getModel() {
        return m_calInfos;
    }

    @Override
    public void mapModelToCommandDescriptor(int cmdID, int destID) {
    }

    @Override
    public void mapCommandDescriptorToModel() {
        m_logger.info("mapCommandDescriptorToModel()");

        ArrayList<CommandItem> cmdItems;
        SensorCalInfo calInfo;
        int i;
        // Command ID 0x4C: calibration table info
        if (mCmdDescriptor.getCommandID() == 76) {
            // Got answers, start parsing the answers:
            cmdItems = mCmdDescriptor.getCommandItems();

            i = cmdItems.get(0).getInteger();
            // Table numbers of 8 or more are ignored. A number below 8 is used directly as the
            // list position and stored back as the entry's table number.
            if (i < 8) {
                calInfo = m_calInfos.get(i);
                calInfo.setCalTableNum(i);
                calInfo.setRopeNumberSystem(cmdItems.get(1).getInteger());
                calInfo.setRopeName(cmdItems.get(2).getString());
            }

        } else if (mCmdDescriptor.getCommandID() == 0) {
            // Index 0 is command ID, index 1 the error status:
            cmdItems = mCmdDescriptor.getCommandItems();
            if (cmdItems.get(0).getInteger() == 76) {
                getParsedCmdResult().setCmdErrorStatus(cmdItems.get(1).getInteger());
            }
        }
    }

    @Override
    public byte[] commandDescriptorToCmdString() {
        return null;
    }

    /**
     * Output order matches the reply layout: table number, rope number system, then the rope name
     * as is. For example, 3, 1 and the name "R1" give "3;1;R1".
     */
    public static String buildCmdString(SensorCalInfo calInfo) {
        String cmdStr = Integer.toString(calInfo.getCalTableNum()) + ";";

               cmdStr +=  calInfo.getRopeNumberSystem() + ";";

               cmdStr += calInfo.getRopeName();
        return cmdStr;
    }
}
