/*
 * Copies lift threshold, drop threshold and service status from a command 46 response into the
 * Sensor indexed by the first item, and builds the same three fields as semicolon-separated text.
 * The sensor list must be given through setModel first. An ID 0 response naming 46 in its first
 * item stores item 1 as the error status.
 */
package com.telvevel.core.commands.mapper;

import com.telvevel.core.commands.CommandItem;
import com.telvevel.core.sensors.Sensor;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandDescriptorMapper2E extends CommandDescriptorMapperAbstract {
    private static final Logger m_logger = LoggerFactory.getLogger(CommandDescriptorMapper2E.class);

    ArrayList<Sensor> m_sensors;
    @Override
    public void setModel(Object model) {
        m_sensors = (ArrayList<Sensor>) model;
    }

    @Override
    public Object getModel() {
        return m_sensors;
    }

    @Override
    public void mapModelToCommandDescriptor(int row, int sensorID) {

    }

    @Override
    public void mapCommandDescriptorToModel() {
        m_logger.info("mapCommandDescriptorToModel()");
        if (mCmdDescriptor.getCommandID() == 46) {
            ArrayList<CommandItem> items = mCmdDescriptor.getCommandItems();
            int i = items.get(0).getInteger();
            // An out-of-range index is dropped without changing any sensor.
            if (i < m_sensors.size()){
                Sensor sensor = m_sensors.get(i);
                sensor.setLiftThreshold(items.get(1).getInteger());
                sensor.setDropThreshold(items.get(2).getInteger());
                sensor.setServiceStatus(items.get(3).getInteger());
            }
        } else if (mCmdDescriptor.getCommandID() == 0) {
            ArrayList<CommandItem> items = mCmdDescriptor.getCommandItems();
            if(items.get(0).getInteger()==46)
                this.getParsedCmdResult().setCmdErrorStatus(items.get(1).getInteger());
        }
    }

    @Override
    public byte[] commandDescriptorToCmdString( ) {
        return null;
    }

    public static String  buildCmdString(Sensor sensor)
    {
        // Fields are written in response order after the index, e.g. "50;20;1"; the sensor index
        // itself is not part of the string.
        String cmdStr = Integer.toString(sensor.getLiftThreshold());
        cmdStr += ";"+Integer.toString(sensor.getDropThreshold());
        cmdStr += ";"+Integer.toString(sensor.getServiceStatus());
        return cmdStr;
    }
}
