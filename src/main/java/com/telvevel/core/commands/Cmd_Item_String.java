package com.telvevel.core.commands;

/**
 * Used to hold parsed data of command which contains a string.
 * 
 * Note:
 * CommandItem and its related classes should be managed by CommandDescriptor.
 * CommandItem's data is modified and extracted inside CommandDescriptor.
 *
 */
public class Cmd_Item_String extends CommandItem implements Cloneable {
    
    String data;
    
    /**
     * A new item returns null and reports not updated until setString is called.
     */
    public Cmd_Item_String() {
        super();
        data = null;
        m_dataType = CommandItem.DATA_TYPE_STRING;
        m_dataUpdated = false;
    }

    @Override
    public String getString() {        
        return data;
    }

    @Override
    public void setString(String data) {     
     
        // null is stored as given, and it still sets the update flag.
        this.data = data;
        
        m_dataUpdated = true;
    }    
    
    @Override
    public Object clone() {
        // The clone shares the same String instance. setString on either object replaces only its
        // own reference.
        return (Cmd_Item_String)super.clone();
    }
    
}
