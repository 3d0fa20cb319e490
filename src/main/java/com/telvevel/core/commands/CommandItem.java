package com.telvevel.core.commands;

/**
 * Used to hold parsed data of command
 * 
 * CommandItem is the base class for all the types of command
 * items. 
 * 
 * The sub classes and their related classes (e.g. CommandDescriptor) 
 * work together as a unit, therefore, they are located in the same package.
 * 
 * The actions the types of CommandItem includes: setDataType(), setByte(), setShort(), 
 * setInteger(), setFloat(), setLong(), setString(). Some of these methods are 
 * extended from the super class and implemented in the sub classes.
 * 
 */
public class CommandItem implements Cloneable {
 
    
    /** byte 8 bit data type */    
    static final int DATA_TYPE_BYTE = 1;

    /** unsigned byte 8 bit data type */    
    static final int DATA_TYPE_UBYTE = 2;

    /** short integer  16 bit data type */    
    static final int DATA_TYPE_SHORT = 3;

    /** 32 bit interger data type */    
    static final int DATA_TYPE_INT = 4;

    /** 32 bit float data type */    
    static final int DATA_TYPE_FLOAT = 5;

    /** 64 bit long data type */    
    static final int DATA_TYPE_LONG = 6;

    /** string data type */    
    static final int DATA_TYPE_STRING = 7;
    
    /**
     * Must match the subclass. parserCmdPacket picks the setter from this code, and a setter the
     * subclass does not override silently drops the value.
     */
    protected int m_dataType;
    /**
     * Set by subclass setters and cleared only by clearDataUpdateFlag. clone copies it as it
     * stands.
     */
    protected boolean m_dataUpdated;
    
    public CommandItem() {
        super();
    }
    
    /**
     * Mark the data type of the command 
     * 
     * @param type The data type of the command. The valid data 
     *             types are DATA_TYPE_BYTE, DATA_TYPE_UBYTE, 
     *             DATA_TYPE_SHORT, DATA_TYPE_INT, DATA_TYPE_FLOAT, 
     *             DATA_TYPE_LONG, and DATA_TYPE_STRING.
     */
    public void setDataType(int type) {
        // No check is made. An unlisted code makes parserCmdPacket ignore the item.
        m_dataType = type;
    }
    
    /**
     * Assign a byte number to the member data variable. If the 
     * member data variable has been assigned before, the content
     * is overridden. Note this method does nothing in this base class.
     * 
     * @param data A byte number to be assigned
     */    
    public void setByte(byte data) {     
    }
    
    /**
     * Assign a short number to the member data variable. If the 
     * member data variable has been assigned before, the content
     * is overridden. Note this method does nothing in this base class.
     * 
     * @param data A short number to be assigned
     */
    public void setShort(short data) { 
    }
    
    /**
     * Assign a integer number to the member data variable. If the 
     * member data variable has been assigned before, the content
     * is overridden. Note this method does nothing in this base class.
     * 
     * @param data A integer number to be assigned
     */
    public void setInteger(int data) { 
    }
    
    /**
     * Assign a float number to the member data variable. If the 
     * member data variable has been assigned before, the content
     * is overridden. Note this method does nothing in this base class.
     * 
     * @param data A float number to be assigned
     */
    public void setFloat(float data) { 
    }
    
    /**
     * Assign a long number to the member data variable. If the 
     * member data variable has been assigned before, the content
     * is overridden. Note this method does nothing in this base class.
     * 
     * @param data A long number to be assigned
     */
    public void setLong(long data) { 
    }

    /**
     * Assign a string to the member data variable. If the 
     * member data variable has been assigned before, the content
     * is overridden. Note this method does nothing in this base class.
     * 
     * @param data A string to be assigned
     */
    public void setString(String data) { 
    }
    
    /** 
     * Retrieve the data type of this command
     * 
     * @return an integer that corresponds to a valid type; see setDataType() for
     *         a list valid types.
     */
    public int getDataType() {  	
        // Set by each subclass constructor. It is 0 for a plain CommandItem, which matches no
        // DATA_TYPE_ constant.
        return m_dataType;
    }
    
    /**
     * Retrieve the byte data variable. Note this method does nothing in this 
     * base class.
     * 
     * @return a byte data, 0 is the default value
     */
    public byte getByte() {     
        return 0;
    }
    
    /**
     * Retrieve the short data variable. Note this method does nothing in this 
     * base class.
     * 
     * @return a short data, 0 is the default value
     */
    public short getShort() {     
        return 0;
    }
    
    /**
     * Retrieve the integer data variable. Note this method does nothing in this 
     * base class.
     * 
     * @return a integer data, 0 is the default value
     */
    public int getInteger() {     
        return 0;
    }
    
    /**
     * Retrieve the float data variable. Note this method does nothing in this 
     * base class.
     * 
     * @return a float data, 0.0f is the default value
     */
    public float getFloat() {     
        return 0f;
    }
    
    /**
     * Retrieve the long data variable. Note this method does nothing in this 
     * base class.
     * 
     * @return a long data, 0L is the default value
     */
    public long getLong() {     
        return 0L;
    }
    
    /**
     * Retrieve the string data variable. Note this method does nothing in this 
     * base class.
     * 
     * @return a string data, null represents nothing assigned
     */
    public String getString() { 
        return null;
    }
    
    /**
     * Retrieve the status of whether or not the data has been updated.
     * 
     * @return TRUE, the data has been updated; FALSE, the data has not
     */
    public boolean isDataUpdated() {
        // Stays true across later updates until clearDataUpdateFlag is called.
        return m_dataUpdated;
    }
    
    /**
     * Clear the data update flag
     */
    public void clearDataUpdateFlag() {
        // Clears only the flag. The stored value is kept.
        m_dataUpdated = false;
    }
    
    /**
     * Create a clone of this concrete command item
     *  
     * @return a cloned object
     */
    @Override
    public Object clone() {
        // CommandItem implements Cloneable, so the catch is never reached. Subclasses cast this
        // result to their own type.
        CommandItem ci = null;
        try {
            ci = (CommandItem)super.clone();
        }
        catch(CloneNotSupportedException nse) {            
        }
        // A field-by-field copy. Reference fields are shared with the original.
        return ci;
    }
}
