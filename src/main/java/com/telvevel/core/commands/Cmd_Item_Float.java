package com.telvevel.core.commands;

/**
 * Used to hold parsed data of command which contains one float number
 * 
 * Note:
 * CommandItem and its related classes should be managed by CommandDescriptor.
 * CommandItem's data is modified and extracted inside CommandDescriptor.
 * 
 */
public class Cmd_Item_Float extends CommandItem implements Cloneable {

    float data;
    
    /**
     * A new item reads 0.0f and reports not updated until setFloat is called.
     */
    public Cmd_Item_Float() {
        super();
        data = 0.0f;
        m_dataType = CommandItem.DATA_TYPE_FLOAT;
        m_dataUpdated = false;
    }

    @Override
    public float getFloat() {
        return data;
    }

    @Override
    public void setFloat(float data) {
        // The flag is set even when the value is unchanged.
        this.data = data;
        m_dataUpdated = true;
    }
    
    @Override
    public Object clone() {        
        // A shallow copy, which for a primitive field is a full copy.
        return (Cmd_Item_Float)super.clone();
    }
}
