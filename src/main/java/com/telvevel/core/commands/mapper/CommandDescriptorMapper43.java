/*
 * Fills a Sensor from a command 67 status response: gross, net and tare weights as text and as
 * numbers, counters, unit and status bytes, and the active setpoint bits.
 * mapCommandDescriptorToModel picks the sensor by the first item and hands all items to
 * mapItemsToModel. That method reads items 1 to 13, and item 14 when the response is longer. An ID
 * 0 response stores item 1 as the error status without checking which command it names.
 */
package com.telvevel.core.commands.mapper;

import com.telvevel.core.commands.CommandItem;
import com.telvevel.core.sensors.Sensor;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandDescriptorMapper43 extends CommandDescriptorMapperAbstract {
    private static final Logger m_logger = LoggerFactory.getLogger(CommandDescriptorMapper43.class);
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
        if (mCmdDescriptor.getCommandID() == 67 ) {
            ArrayList<CommandItem> items = mCmdDescriptor.getCommandItems();
            int i = items.get(0).getInteger();
            // An index past the list size skips the whole mapping.
            if (i < m_sensors.size()){
                Sensor sensor = m_sensors.get(i);
                mapItemsToModel(items,sensor);
            }
        } else if(mCmdDescriptor.getCommandID() == 0) {
            ArrayList<CommandItem> items = mCmdDescriptor.getCommandItems();
            this.getParsedCmdResult().setCmdErrorStatus(items.get(1).getInteger());
        }
    }

    /**
     * Expects at least 14 items. With fewer, items.get throws IndexOutOfBoundsException partway
     * through and leaves the sensor partly updated.
     */
    private void mapItemsToModel(ArrayList<CommandItem> items, Sensor sensor) {
        String str;
        str = items.get(1).getString();
        if(str!=null)
        {
            sensor.setGrossWeightString(str);
            // A weight that fails to parse, such as an overload display, keeps its previous number;
            // the later fields, including the setpoint, are still mapped.
            try {
                float fv = Float.parseFloat(str);
                sensor.setGrossWt(fv);
            }catch(NumberFormatException e){}
        }
        // Net and tare follow the same rule as gross: the text is always stored, but the number
        // only when it parses.
        str = items.get(2).getString();
        if(str!=null){
            sensor.setNetWeightString(str);
            try {
                float fv = Float.parseFloat(str);
                sensor.setNetWeight(fv);
            }catch(NumberFormatException e){}
        }
        str = items.get(3).getString();
        if(str!=null){
            sensor.setTareWeightString(str);
            try {
                float fv = Float.parseFloat(str);
                sensor.setTareWeight(fv);
            }catch(NumberFormatException e){}
        }
        // Items 4 to 13 are copied straight into the sensor with no range checks.
        sensor.setLiftNtotalCount(items.get(4).getInteger());
        sensor.setCountBy(items.get(5).getInteger());
        sensor.setCbDecimalPoint(items.get(6).getByte());
        byte byteValue = items.get(7).getByte();
        sensor.setUnit(byteValue);
        byteValue = items.get(8).getByte();
        sensor.setNumberLitSegment(byteValue);
        byteValue = items.get(9).getByte();
        sensor.setRunModes(byteValue);
        byteValue = items.get(10).getByte();
        sensor.setSensorStatus(byteValue);
        byteValue = items.get(11).getByte();
        sensor.setSensorStatus2(byteValue);
        byte tripPoints = items.get(12).getByte(); // current trip points bit 2-0
        sensor.setSysHWstatus_TripPoints(tripPoints);
        byteValue = items.get(13).getByte();
        sensor.setSysErrorCode(byteValue);
        sensor.setSetpoint(0);
        if(mCmdDescriptor.getRespondItemCount()>14) // longer responses carry further setpoint bits in item 14
        {
            // The choice uses getRespondItemCount, not items.size(). With item 14 of 0x30 and trip
            // points of 0x0D, the setpoint becomes 0x30|0x05 = 0x35.
            tripPoints &= 0x07; // keep setpoint pattern bits 0-2
            byteValue = items.get(14).getByte();
            byteValue |= tripPoints; // combine with the extra setpoint bits
        }
        else
        {
            // Short responses use only the trip point bits; for example, an item 12 of 0x0D gives
            // setpoint 5.
            tripPoints &= 0x07;
            byteValue = tripPoints;
        }
        sensor.setSetpoint(byteValue);
    }

    @Override
    public byte[] commandDescriptorToCmdString( ) {
        return null;
    }
}
