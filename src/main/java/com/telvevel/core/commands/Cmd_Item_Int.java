package com.telvevel.core.commands;

/**
 * Used to hold parsed data of command which contains one integer
 * 
 * Note:
 * CommandItem and its related classes should be managed by CommandDescriptor.
 * CommandItem's data is modified and extracted inside CommandDescriptor.
 * 
 */
public class Cmd_Item_Int extends CommandItem implements Cloneable {

    int data;
    
    /**
     * A new item reads 0 and reports not updated until setInteger is called.
     */
    public Cmd_Item_Int() {
        super();
        data = 0;
        m_dataType = CommandItem.DATA_TYPE_INT;
        m_dataUpdated = false;
    }

    @Override
    public int getInteger() {
        return data;
    }

    @Override
    public void setInteger(int data) {

        // The flag is set even when the value is unchanged.
        this.data = data;
        
        m_dataUpdated = true;
    }    
    
    @Override
    public Object clone() {        
        // A shallow copy, which for a primitive field is a full copy.
        return (Cmd_Item_Int)super.clone();  
    }
}
