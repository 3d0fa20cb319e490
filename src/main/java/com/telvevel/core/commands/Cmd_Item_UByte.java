package com.telvevel.core.commands;

/**
 * Used to hold parsed data of command which contains one unsigned byte
 * 
 * Note:
 * CommandItem and its related classes should be managed by CommandDescriptor.
 * CommandItem's data is modified and extracted inside CommandDescriptor.
 * 
 */
public class Cmd_Item_UByte extends CommandItem implements Cloneable {
    
    /**
     * Stored signed: 200 is held as -56. Mask with 0xFF to read it as 0..255.
     */
    byte data;

    public Cmd_Item_UByte() {
        super();
        data = 0;
        m_dataType = CommandItem.DATA_TYPE_UBYTE;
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
        return (Cmd_Item_UByte)super.clone();
    }
}
