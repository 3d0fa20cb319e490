package com.telvevel.core.commands;

import com.telvevel.core.comm.IoStream;

/**
 * Data structure of storing packet data from a channel
 * 
 * A CommandPacket packs the parameters (e.g. connection ID, command ID) to be a command
 * packet for transmitting data in a task pipeline. The CommandPacket is 
 * provided as the input or output of the task pipeline.  
 * 
 * 
 */
public class CommandPacket {
    
    /**
     * The packet delimiters '{' and '}'. The parser in CommandDescriptor also ends tokens at '}'.
     */
    public static final byte PACKET_START_CHAR = '{';
    public static final byte PACKET_END_CHAR = '}';

    /** query or command identification number */
    public int cmdID;

    /** the connection of the data source */
    public int sourceID;
    
    /**
     * The destination ID of the data, if it's is pre-associated with a port. 
     * Otherwise, the value of the filed must be 0.
     */
    public int destID;
    
    /**
     * the I/O stream indicates that from which channel the data is retrieved. 
     * The data may be send out to other dedicated channel.
     */
    public IoStream ioStream;
    
    /** the actual data sent from the data source */
    public byte[] packetDataBuf;
    
    /**
     * Create a CommandPacket according to the given input
     * 
     * @param cmdID    the ID of the query or command
     * @param sourceID the ID of the data source
     * @param destID   the ID of the data destination
     * @param srcData  the data source which is represented by a byte array
     * @param dataLen the actual data length of the source data
     * @param ioStream the channel of the data source
     */
    public CommandPacket(int cmdID, 
            int sourceID, 
            int destID, 
            byte[] srcData, 
            int dataLen,
            IoStream ioStream) {
        super();
        this.cmdID = cmdID;
        this.sourceID = sourceID;
        this.destID = destID;
        this.ioStream = ioStream;
        // The data is copied, so the caller may reuse srcData once the constructor returns.
        setDataBuf(srcData, dataLen);
    }
    
    /**
     * Set the data packet buffer of the given source data.
     * 
     * @param srcData the data source for the packet
     * @param dataLen the data length that needs to be retrieved from the given source
     */
    public void setDataBuf(byte[] srcData, int dataLen) {
        // Keeps only the first dataLen bytes. dataLen must not exceed srcData.length
        // (ArrayIndexOutOfBoundsException). 0 gives an empty buffer, and a negative value throws
        // NegativeArraySizeException.
        packetDataBuf = new byte[dataLen];
        for (int i = 0; i < dataLen; i++) {
            packetDataBuf[i] = srcData[i];
        }
    }
}
