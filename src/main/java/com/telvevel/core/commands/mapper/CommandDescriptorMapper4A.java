/*
 * Fills a caller-supplied list of ScanListOfSensor entries from parsed replies to command 74, and
 * builds the matching outgoing parameter string. A reply carries an index, a device ID and a
 * sensor ID. The index picks which list entry is updated, so the list must be set through setModel
 * before mapping. A reply with command ID 0 whose first item names command 74 instead copies its
 * second item into the ParsedCmdResult error status.
 */
package com.telvevel.core.commands.mapper;

import com.telvevel.core.commands.CommandItem;
import com.telvevel.core.sensors.ScanListOfSensor;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandDescriptorMapper4A extends CommandDescriptorMapperAbstract {
    private static final Logger m_logger = LoggerFactory.getLogger(CommandDescriptorMapper4A.class);
    ArrayList<ScanListOfSensor> mScanListOfSensors;

    @Override
    public void setModel(Object model) {
        mScanListOfSensors = (ArrayList<ScanListOfSensor>) model;
    }

    @Override
    public Object getModel() {
        return mScanListOfSensors;
    }

    @Override
    public void mapModelToCommandDescriptor(int cmdID, int destID) {
        // Not using
    }

    @Override
    public void mapCommandDescriptorToModel() {
        m_logger.info("mapCommandDescriptorToModel()");

        ArrayList<CommandItem> cmdItems;
        ScanListOfSensor scanListOfSensor;
        int i;

        // Command ID 0x4A: scan list of sensor
        if (mCmdDescriptor.getCommandID() == 74) {
            // Got answers, start parsing the answers:
            cmdItems = mCmdDescriptor.getCommandItems();

            // The first reply item is the scan list index. An index not below the list size is
            // ignored, so a reply for entry 5 leaves a three-entry list untouched.
            i = cmdItems.get(0).getInteger();
            if( i < mScanListOfSensors.size() ) {
                scanListOfSensor = mScanListOfSensors.get(i);
                scanListOfSensor.setScanListID(i);
                scanListOfSensor.setDeviceID(cmdItems.get(1).getInteger());
                scanListOfSensor.setSensorID(cmdItems.get(2).getInteger());
            }
        } else if (mCmdDescriptor.getCommandID() == 0) {
            // Index 0 is command ID, index 1 the error status:
            cmdItems = mCmdDescriptor.getCommandItems();
            if (cmdItems.get(0).getInteger() == 74) {
                getParsedCmdResult().setCmdErrorStatus(cmdItems.get(1).getInteger());
            }
        }
    }

    @Override
    public byte[] commandDescriptorToCmdString() {
        // Not using... the parser could do this buildCmdString():
        return null;
    }


    /**
     * Fields are joined in the same order the reply is parsed, with no trailing separator: entry
     * 2, device 1 and sensor 7 give "2;1;7".
     */
    public static String buildCmdString(ScanListOfSensor scanL) {
        // Format: "scanListID;deviceID;sensorID"

        String cmdStr = Integer.toString(scanL.getScanListID() ) + ";";
               cmdStr += Integer.toString(scanL.getDeviceID() ) + ";";

               cmdStr += Integer.toString(scanL.getSensorID() );
        return cmdStr;
    }
}
