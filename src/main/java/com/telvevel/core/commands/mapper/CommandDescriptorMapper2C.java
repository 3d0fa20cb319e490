/*
 * Maps a command 44 response onto one entry of a SetPoint list, and builds the semicolon-separated
 * text that carries a setpoint's fields. setModel must supply the list before
 * mapCommandDescriptorToModel runs, because that method reads mCmdDescriptor from the parent class
 * and indexes the list. A response with ID 0 whose first item is 44 instead stores item 1 as the
 * error status on the parsed result. buildCmdString is static and works from the SetPoint alone.
 */
package com.telvevel.core.commands.mapper;

import com.telvevel.core.commands.CommandItem;
import com.telvevel.core.io.SetPoint;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandDescriptorMapper2C extends CommandDescriptorMapperAbstract {
    private static final Logger m_logger = LoggerFactory.getLogger(CommandDescriptorMapper2C.class);

    /**
     * Model list set through setModel; the first response item indexes into it.
     */
    ArrayList<SetPoint> mSetPoints;

    @Override
    public void setModel(Object model) {
        mSetPoints = (ArrayList<SetPoint>) model;
    }

    @Override
    public Object getModel() {
        return mSetPoints;
    }

    @Override
    public void mapModelToCommandDescriptor(int row, int sensorID) {

    }

    @Override
    public void mapCommandDescriptorToModel() {
        m_logger.info("mapCommandDescriptorToModel()");
        if (mCmdDescriptor.getCommandID() == 44) {
            ArrayList<CommandItem> items = mCmdDescriptor.getCommandItems();
            int pnum = items.get(0).getInteger();
            // An index at or past the list size is ignored, and every setpoint is left unchanged.
            if (pnum < mSetPoints.size()){
                SetPoint sp = mSetPoints.get(pnum);
                sp.setSetPointNum(items.get(0).getInteger());
                sp.setSensorID(items.get(1).getInteger());
                // Item 2 is the packed compare/logic/value-type byte that buildCmdString
                // assembles; SetPoint unpacks it.
                sp.marshalIntToCmpLogicVType(items.get(2).getInteger());
                sp.setHysteresisCB(items.get(3).getInteger());
                sp.setCmpValue(items.get(4).getFloat());
                sp.setIsDefined(true);
            }
        } else if (mCmdDescriptor.getCommandID() == 0) {
            ArrayList<CommandItem> items = mCmdDescriptor.getCommandItems();
            if(items.get(0).getInteger()==44)
                this.getParsedCmdResult().setCmdErrorStatus(items.get(1).getInteger());
        }
    }

    @Override
    public byte[] commandDescriptorToCmdString( ) {
        return null;
    }

    public static String  buildCmdString(SetPoint setPoint)
    {
        String cmdStr = Integer.toString(setPoint.getSetPointNum());
        cmdStr += ";"+Integer.toString(setPoint.getSensorID());
        int cmpLogicVtype=0;//bit 7 enable bit, 6-4: compare bits, 3 App, 2-0 value type bits
        if(setPoint.getEnabled()) cmpLogicVtype = 128;
        int cmpLogic = setPoint.getCmpLogic();
        // Compare logic moves into bits 6-4. For example, enabled, logic 2, value type 1 and relay
        // mode 1 give 128|32|1|8 = 169.
        cmpLogic <<= 4;
        cmpLogicVtype |= cmpLogic;
        int vType = setPoint.getValueType();
        cmpLogicVtype |= vType;
        if ( 1 == setPoint.getRelayOutputMode())
            cmpLogicVtype |= 8;

        cmdStr += ";"+Integer.toString(cmpLogicVtype);
        cmdStr += ";"+Integer.toString(setPoint.getHysteresisCB());
        // Fields come out in response order, number;sensor;packed byte;hysteresis;value, e.g.
        // "3;1;169;5;12.5".
        cmdStr += ";"+Float.toString(setPoint.getCmpValue());

        return cmdStr;
    }
}
