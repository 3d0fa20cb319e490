/*
 * Stores the constant calibration value from a command 53 response into the SensorCalInfo chosen
 * by the sensor's default calibration table number. Only sensor IDs below 4 change anything. An ID
 * 0 response stores item 1 as the error status regardless of which command it names.
 */
package com.telvevel.core.commands.mapper;

import com.telvevel.core.commands.CommandItem;
import com.telvevel.core.sensors.SensorCalInfo;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandDescriptorMapper35 extends CommandDescriptorMapperAbstract {
    private static final Logger m_logger = LoggerFactory.getLogger(CommandDescriptorMapper35.class);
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
    public void mapModelToCommandDescriptor(int row, int sensorID) {

    }

    @Override
    public void mapCommandDescriptorToModel() {
        m_logger.info("mapCommandDescriptorToModel()");
        if (mCmdDescriptor.getCommandID() == 53) {
            ArrayList<CommandItem> items = mCmdDescriptor.getCommandItems();
            int i = items.get(0).getInteger();
            if(i<4) {
                // The list is indexed by the table number from SensorCalInfo, not by the sensor ID
                // itself.
                int calTableNum = SensorCalInfo.getDefaultCalTableNumber(i);
                SensorCalInfo calInfo = m_calInfos.get(calTableNum);
                calInfo.setSensorID(i);
                String str = items.get(1).getString();
                // A missing string leaves the constant at 0. A non-numeric string makes parseInt
                // throw NumberFormatException out of this method.
                int cCal = 0;
                if (str!= null)
                    cCal = Integer.parseInt(str);
                calInfo.setConstantCal(cCal);
            }
        } else if (mCmdDescriptor.getCommandID() == 0) {
            ArrayList<CommandItem> items = mCmdDescriptor.getCommandItems();
            this.getParsedCmdResult().setCmdErrorStatus(items.get(1).getInteger());
        }
    }

    @Override
    public byte[] commandDescriptorToCmdString( ) {
        return null;
    }
}
