/*
 * Transfers a realtime clock reading between the device protocol and a RealtimeClock object.
 * Replies to command 78 carry six integers, year through second, that are written to the clock in
 * that order. A command ID 0 reply echoing 78 sets the ParsedCmdResult error status from its
 * second item instead. buildCmdString produces the same six fields for sending, so both directions
 * share one field order.
 */
package com.telvevel.core.commands.mapper;

import com.telvevel.core.commands.CommandItem;
import com.telvevel.core.device.RealtimeClock;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandDescriptorMapper4E extends CommandDescriptorMapperAbstract {
    private static final Logger m_logger = LoggerFactory.getLogger(CommandDescriptorMapper4E.class);
    RealtimeClock m_rtc;

    @Override
    public void setModel(Object model) {
        m_rtc = (RealtimeClock) model;
    }

    @Override
    public Object getModel() {
        return m_rtc;
    }

    @Override
    public void mapModelToCommandDescriptor(int cmdID, int destID) {
    }

    @Override
    public void mapCommandDescriptorToModel() {
        m_logger.info("mapCommandDescriptorToModel()");

        ArrayList<CommandItem> cmdItems;
        // Command ID 0x4E: realtime clock
        if (mCmdDescriptor.getCommandID() == 78) {
            // Got answers, start parsing the answers:
            cmdItems = mCmdDescriptor.getCommandItems();
            // Item positions are fixed: 0 year, 1 month, 2 day, 3 hour, 4 minute, 5 second. The
            // values are stored without any range checks.
            m_rtc.setYear(cmdItems.get(0).getInteger());
            m_rtc.setMonth(cmdItems.get(1).getInteger());
            m_rtc.setDay(cmdItems.get(2).getInteger());
            m_rtc.setHour(cmdItems.get(3).getInteger());
            m_rtc.setMinute(cmdItems.get(4).getInteger());
            m_rtc.setSecond(cmdItems.get(5).getInteger());
        } else if (mCmdDescriptor.getCommandID() == 0) {
            // Index 0 is command ID, index 1 the error status:
            cmdItems = mCmdDescriptor.getCommandItems();
            if (cmdItems.get(0).getInteger() == 78) {
                getParsedCmdResult().setCmdErrorStatus(cmdItems.get(1).getInteger());
            }
        }
    }

    @Override
    public byte[] commandDescriptorToCmdString() {
        return null;
    }

    /**
     * Build command string: "y;m;d;h;m;s"
     * @param rtc RealtimeClock
     * @return String
     */
    public static String buildCmdString( RealtimeClock rtc ) {

        // Each value is written as a plain decimal with no zero padding. Month 3 and minute 7
        // appear as "3" and "7", not "03" and "07", and the last field has no trailing separator.
        String cmdStr = Integer.toString(rtc.getYear() ) + ";";
               cmdStr += Integer.toString(rtc.getMonth() ) + ";";

               cmdStr += Integer.toString(rtc.getDay() ) + ";";

               cmdStr += Integer.toString(rtc.getHour() ) + ";";

               cmdStr += Integer.toString(rtc.getMinute() ) + ";";

               cmdStr += Integer.toString(rtc.getSecond() );
        return cmdStr;
    }


}
