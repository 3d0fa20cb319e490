package com.telvevel.core.commands;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A command descriptor describes the input/output information of the command
 * and presents the logical structure of the command i.e. the concept of
 * "how many data segments of what type of data". The physical form of the
 * command is actually dictated by the serial data stream. 
 * 
 * CommandDescriptor is the base class for all the command descriptors.
 *   
 */
public class CommandDescriptor implements Cloneable {

    
    /** Command ID for querying the status of a command */
    public static final int COMMAND_STATUS_QUERY_CMD_ID = 0;
    
    
    /** Query command string is 'CMD=' */
    public static final int CMD_TYPE_READ_EQUAL_SIGN = 1;

    /** Query command string is 'CMD?' */
    public static final int CMD_TYPE_READ_QUESTION_MARK = 2;

    /**
     * Query command string is 
     *     {CMD=ACK;Data1;Data2;...;Datan}     
     */
    public static final int CMD_TYPE_ARRAY_READ_EQUAL_SIGN = 3;
    
    /**
     * Query command string is 
     *     {CMD?ACK;Data1;Data2;...;Datan}
     */
    public static final int CMD_TYPE_ARRAY_READ_QUESTION_MARK = 4;
    
    
    /** A unique identification assigned to this descriptor */
    private int m_cmdID;
    
    /** Query command string type; see above */
    private int m_commandType;

    /** 
     * Is a response message expected after issuing the query command 
     */
    private boolean m_isExpectedRespond;
    
    /** 
     * TRUE: this command is part of profile command set (i.e., query after a defined interval 
     * FALSE: this command is not a part of profile command
     **/
    private boolean m_isPartOfProfile;
    
    /** A collection of command items defined in this descriptor */
    private ArrayList<CommandItem> m_cmdItems;
    
    /** The source that issued the query */
    private int m_sourceID;
    
    /** The number of items in the respond message */
    private int respondItemCount;
    
    
    /**
     * Create a command descriptor with the given command ID, command string type,
     * and an expected respond flag.
     * 
     * @param cmdID The unique command ID
     * @param cmdType CMD_TYPE_READ_EQUAL_SIGN or CMD_TYPE_READ_QUESTION_MARK
     * @param isExpectedRespond TRUE, wait for reponse from the scale; FALSE, return without waiting
     * @param isPartOfProfile TRUE, this command is part of the profile command set
     */
    public CommandDescriptor(int cmdID, int cmdType, boolean isExpectedRespond, boolean isPartOfProfile) {
        // Items start empty. The order of later addItem calls decides which response token fills
        // which item.
        super();
        m_cmdID = cmdID;
        m_commandType = cmdType;
        m_isExpectedRespond = isExpectedRespond;
        m_isPartOfProfile = isPartOfProfile;
        
        m_cmdItems = new ArrayList<CommandItem>();
        
        m_sourceID = 0;
        respondItemCount = 0;
    }
    
    /**
     * Retrieve data from the packet and convert them to the CommandItem 
     * respectively
     * 
     * @param cmdPkt the data source of a CommandPacket
     *  
     * @return always TRUE
     */
    public boolean parserCmdPacket(CommandPacket cmdPkt) {
       
        // Tokens map to items by position. Extra tokens are ignored, and items without a token
        // keep their values. respondItemCount records all tokens, even beyond the item count.
        m_sourceID = cmdPkt.sourceID;
        ArrayList<String> tokens = getTokens(cmdPkt.packetDataBuf, cmdPkt.packetDataBuf.length);
        int numOfItem = tokens.size();
        respondItemCount = numOfItem; 
        // Token 0 is the empty text before the first ';' (see getTokens), so it is skipped and
        // data fills items from index 1 on.
        for (int i = 0; i < getNumberOfItem() && i < numOfItem; i++) {
            int dataType = getItemDataType(i);
            CommandItem cmdItem = getItem(i);
            String str = tokens.get(i);
            // An empty token leaves the item's value and update flag as they were.
            if (str.isEmpty())
                continue;
            switch (dataType) {
                
            case CommandItem.DATA_TYPE_STRING:                   
                cmdItem.setString(tokens.get(i));                        
                break;
                    
            case CommandItem.DATA_TYPE_BYTE:
            case CommandItem.DATA_TYPE_UBYTE:
                try {                    
                     // The cast keeps the low 8 bits: "300" gives 44 and "200" gives -56.
                     // Non-numeric text, decimals or untrimmed spaces throw, and the item stays
                     // unchanged.
                     int value = Integer.parseInt(tokens.get(i)); 
                     cmdItem.setByte((byte)value);
                }
                catch(NumberFormatException nfe) {                    
                }
                break;

            case CommandItem.DATA_TYPE_INT:
                try {
                     // Integer.parseInt rejects surrounding spaces and values outside the int
                     // range. The exception is swallowed, and the item stays unchanged.
                     int vi = Integer.parseInt(tokens.get(i));
                     cmdItem.setInteger(vi);
                }
                catch(NumberFormatException nfe) {                    
                }
                break;

            case CommandItem.DATA_TYPE_FLOAT:
                try {
                     // Float.parseFloat trims whitespace and accepts "NaN" and "Infinity".
                     float vf = Float.parseFloat(tokens.get(i));
                     cmdItem.setFloat(vf);
                }
                catch(NumberFormatException nfe) {                    
                }
                break;

            // SHORT, LONG and any other type codes are never set from a packet.
            default:

            } // switch
            
        } // for
        
        return true;
    }
    
    
    /**
     * Split the content of the given byte array with the given length into tokens.
     * The first 8 bytes (e.g. "{DAT=ACK") are skipped, and the rest is split at
     * ';' and '}'. For example, byte buffer: "{DAT=ACK;45020;1.152}" gives the
     * tokens: "", "45020", "1.152"
     * 
     * @param data the data source if the byte array
     * @param dataLength the length of the further process
     * 
     * @return an array of reorganized data
     */
    public ArrayList<String> getTokens(byte[] data, int dataLength) {

        // Bytes after the last ';' or '}' form no token and are dropped. Input of 8 bytes or fewer
        // gives an empty list.
        final char PART_DELIM_PKT = ';';
        final char PART_DELIM_CHAR_END = '}';

        ArrayList<String> tokens = new ArrayList<String>();
        // Grows by doubling when a token exceeds 50 bytes, so token length has no fixed limit.
        byte[] bBuf = new byte[50];
        int bufIndex = 0;
        // Assumes the header is exactly 8 bytes. A shorter header would push its tail into the
        // first token.
        int i = 8; // skip the 8-byte header, e.g. {CMD=ACK
        
        while (i < dataLength && i < data.length) {    
            byte aByte = data[i];            
            if (aByte == PART_DELIM_PKT || aByte == PART_DELIM_CHAR_END) {
                // Bytes are decoded with the platform default charset.
                String tmpStr = new String(bBuf, 0, bufIndex);
                tokens.add(tmpStr);
                bufIndex = 0;
            } else {
                if (bufIndex == bBuf.length) {
                    bBuf = Arrays.copyOf(bBuf, bBuf.length * 2);
                }
                bBuf[bufIndex++] = aByte;
            }
            
            i++;
        }
        
        return tokens;
    }
    
    /**
     * The source that initiates the command query
     * 
     * @return an integer the represents the data source ID
     */
    public int getSourceID() {
        return m_sourceID;
    }
    
    /**
     * A unique identification of the command
     * 
     * @return an integer as the command's ID
     */
    public int getCommandID()  {
        return m_cmdID;
    }

    /**
     * Retrieve the command type, i.e. mark the format of
     * CMD=acknowledgement message or CMD?
     * acknowledgement message
     * 
     * @return CMD_TYPE_READ_EQUAL_SIGN or CMD_TYPE_READ_QUESTION_MARK
     */
    public int getCommandType() {
        return m_commandType;
    }
    
    /**
     * Indicate if a response message is expected from issuing the command
     * 
     * @return TRUE, response message is expected; FALSE, response is not
     *         expected
     */
    public boolean isExpectedRespond() {
        return m_isExpectedRespond;
    }
    
    
    /**
     * Confirm that if this command is part of profile command set
     
     * @return TRUE: this command is part of profile command set (i.e., query after a defined interval 
     *         FALSE: this command is not a part of profile command
     */
    public boolean isPartOfProfile(){
        
        return m_isPartOfProfile;
    }
    
    /**
     * Add a CommandItem to this descriptor
     * 
     * @param item a single item to be added
     */
    public void addItem(CommandItem item) {
        m_cmdItems.add(item);
    }
    
    /**
     * Retrieve a CommandItem as the given index
     * 
     * @param index the index of the item to be found in the item collection
     * 
     * @return the item as the given index
     */
    public CommandItem getItem(int index) {
        return m_cmdItems.get(index);
    }
    
    /**
     * Retrieve the data type of the CommandItem as the give index
     * 
     * @param index the index of the item of interest
     * 
     * @return an integer represents the data type of the item
     */
    public int getItemDataType(int index) {
        return m_cmdItems.get(index).getDataType();
    }
    
    /**
     * Retrieve the numer of items embedded in this command descriptor
     * 
     * @return an integer of item number
     */
    public int getNumberOfItem() {
        return m_cmdItems.size();
    }
    
    /**
     * Retrieve all the items
     * 
     * @return an array list of CommandItem
     */
    public ArrayList<CommandItem> getCommandItems() {
        // Returns the live list, so changes made through it change this descriptor.
        return m_cmdItems;
    }
    
    
    /**
     * Confirm how many query items present in the result of query.
     * 
     * @return query items in the query result
     */
    
    public int getRespondItemCount() {
        
        return respondItemCount;
    }
    
    
    /**
     * Create a clone of this command descriptor object
     * 
     * @return a cloned command descriptor object
     */
    @Override
    public Object clone() {
        // CommandDescriptor implements Cloneable, so super.clone() does not throw here and cd is
        // never null.
        CommandDescriptor cd = null;
        try {
            cd = (CommandDescriptor)super.clone();
        }
        catch(CloneNotSupportedException nse) { }

        // Replaces the shared list so that parsing into the clone leaves this descriptor's items
        // untouched.
        cd.m_cmdItems = new ArrayList<CommandItem>();
        
        for (CommandItem originalCI : m_cmdItems) {
            // Each item is cloned with its current value and update flag.
            cd.m_cmdItems.add((CommandItem)originalCI.clone());
        }

        return cd;
    }
}
