package com.telvevel.core.commands;

/**
 * Used to hold parsed data of command which contains one byte of data
 * 
 * Note:
 * CommandItem and its related classes should be managed by CommandDescriptor.
 * CommandItem's data is modified and extracted inside CommandDescriptor.
 * 
 */
public class Cmd_Item_Byte extends CommandItem implements Cloneable {

    byte data;
    
    /**
     * A new item reads 0 and reports not updated until setByte is called.
     */
    public Cmd_Item_Byte() {
        super();
        data = 0;
        m_dataType = CommandItem.DATA_TYPE_BYTE;
        m_dataUpdated = false;
    }
    
    @Override
    public byte getByte() {
        return data;
    }

    @Override
    public void setByte(byte data) { 
        // The flag is set even when the value is unchanged.
        this.data = data;
        m_dataUpdated = true;
    }

    @Override
    public Object clone() {        
        // A shallow copy, which for a primitive field is a full copy.
        return (Cmd_Item_Byte)super.clone();
    }
}
