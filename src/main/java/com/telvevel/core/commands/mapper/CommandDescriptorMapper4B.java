/*
 * Records the active calibration table ID reported by command 75 on a sensor chosen from a
 * caller-supplied list. The first reply item selects the sensor by position and the second is the
 * table ID. An acknowledgement reply (command ID 0) naming command 75 instead moves its second
 * item into the ParsedCmdResult error status.
 */
package com.telvevel.core.commands.mapper;

import com.telvevel.core.commands.CommandItem;
import com.telvevel.core.sensors.Sensor;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandDescriptorMapper4B  extends CommandDescriptorMapperAbstract {
    private static final Logger m_logger = LoggerFactory.getLogger(CommandDescriptorMapper4B.class);
    ArrayList<Sensor> m_sensors;

    @Override
    public void setModel(Object model) {
        this.m_sensors = ( ArrayList<Sensor> ) model;
    }

    @Override
    public Object getModel() {
        return m_sensors;
    }

    @Override
    public void mapModelToCommandDescriptor(int cmdID, int destID) {
        // Not using
    }

    @Override
    public void mapCommandDescriptorToModel() {
        m_logger.info("mapCommandDescriptorToModel()");

        ArrayList<CommandItem> cmdItems;
        Sensor sensor;
        int i;
        // Command ID 0x4B: active calibration table of a sensor
        if( mCmdDescriptor.getCommandID() == 75 ) {
            // Got answers, start parsing the answers:
            cmdItems = mCmdDescriptor.getCommandItems();

            // An index equal to or beyond the sensor list size is skipped without touching the
            // list. For example, index 2 with two sensors changes nothing.
            i = cmdItems.get(0).getInteger();
            if( i < m_sensors.size() ) {
                sensor = m_sensors.get(i);
                sensor.setActiveCalTableID( cmdItems.get(1).getInteger() );
            }

        } else if( mCmdDescriptor.getCommandID() == 0 ) {
            // Index 0 is command ID, index 1 the error status:
            cmdItems = mCmdDescriptor.getCommandItems();
            if( cmdItems.get(0).getInteger() == 75 ) {
                getParsedCmdResult().setCmdErrorStatus(cmdItems.get(1).getInteger());
            }
        }
    }

    @Override
    public byte[] commandDescriptorToCmdString() {
        // Not using... the parser could do this buildCmdString():
        return null;
    }
}
