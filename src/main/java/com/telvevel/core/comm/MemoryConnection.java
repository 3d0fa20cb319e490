/*
 * Loops outgoing text straight back as incoming data: sendString turns the string into one byte
 * per char and hands it to every listener added through addListener, in pieces of at most 511
 * bytes. Most other Connection methods have empty bodies or return fixed values such as 0, false
 * or null, so isConnected reports false even while delivery works. The static copy helpers and
 * stringToASCIIBytes do the byte work for sendString.
 */
package com.telvevel.core.comm;

import java.util.ArrayList;

/**
 * 
 * MemoryConnection simulates a VirtualConnection. 
 *
 */
public class MemoryConnection implements Connection {
    
    /**
     * Listeners in the order they were added; sendString calls each one once per segment, so a
     * listener added twice is called twice.
     */
    private ArrayList<ConnectionListener> m_connectionListeners;

    public MemoryConnection() {
        super();                
        m_connectionListeners = new ArrayList<ConnectionListener>();
    }
    
    @Override
    public int connect() {
        return 0;
    }

    @Override
    public void disconnect() {

    }

    @Override
    public boolean isConnected() {        
        return false;
    }

    @Override
    public void sendChar(char ch) {

    }

    @Override
    public void sendBytes(byte[] bytes) {

    }

    @Override
    public void sendString(String s) {  

        final int maxSize = 511;
        byte[] byteBuf = stringToASCIIBytes(s);
        byte[] tmpBuf = new byte[maxSize];
        
        // For 1200 bytes, 1200 / 511 gives 2 full segments (bytes 0 to 1021) and 1200 % 511 leaves
        // 178 bytes for the tail; an empty string gives 0 and 0, so no listener is called.
        int numSegment = byteBuf.length / maxSize;
        int numRemainingBytes = byteBuf.length % maxSize;
        int seg = 0;
        
        for (seg = 0; seg < numSegment; seg++) {
            // tmpBuf is reused for every segment, so a listener must copy what it needs before
            // returning and read only the given length; after a short tail, the bytes past it
            // still hold the previous segment.
            copy(byteBuf, tmpBuf, seg * maxSize, maxSize);
            for (ConnectionListener callback : m_connectionListeners) {
                callback.onReceivedData(tmpBuf, maxSize);
            }
        }
        
        if (numRemainingBytes > 0) {
            // The loop leaves seg equal to numSegment, so the tail starts right after the last
            // full segment.
            copy(byteBuf, tmpBuf, seg * maxSize, numRemainingBytes);
            for (ConnectionListener callback : m_connectionListeners) {
                callback.onReceivedData(tmpBuf, numRemainingBytes);
            }
        }    
    }

    @Override
    public void addListener(ConnectionListener listener) {
        m_connectionListeners.add(listener);
    }

    @Override
    public void removeListener(ConnectionListener listener) {

    }

    @Override
    public void removeAllListener() {

    }

    @Override
    public int getStreamType() {
        return 0;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public int setURI(String uri) {
        return 0;
    }

    @Override
    public int getErrorStatus() {
        return 0;
    }


    @Override
    public int getComSpeedGrade() {
        return 0;
    }

    @Override
    public void setComSpeedGrade(int speedGrade) {

    }

    /**
     * Convert a String to an array of binary bytes. Note that this function uses
     * 'ASCII' character set.
     * @param str
     * @return
     */
    public static byte[] stringToASCIIBytes(String str) {
        char[] chBuf = str.toCharArray();
        byte[] byteBuf = new byte[chBuf.length];
        for (int i = 0; i < byteBuf.length; i++) {
            // The cast keeps only the low 8 bits of each char, so the char 0x00E9 becomes the byte
            // 0xE9 (-23) and chars above 0xFF lose their high bits.
            byteBuf[i] = (byte) chBuf[i];
        }
        return byteBuf;
    }
    
    /**
     * Copy the entire content of src byte array to dest.
     * @param src
     * @param dest
     */
    public static void copy(byte[] src, byte[] dest) {
        int length = src.length;
        if (src.length > dest.length) {
            length = dest.length;
        }
            
        for (int i = 0; i < length; i++) {
            dest[i] = src[i];
        }
    }
    
    /**
     * Copy numByteToCopy bytes of content from src byte array, starting at
     * srcOffset, to the beginning of dest.
     * @param src
     * @param dest
     * @param srcOffset
     * @param numByteToCopy 
     */
    public static void copy(byte[] src, byte[] dest, int srcOffset, int numByteToCopy) {
        int length = numByteToCopy;
        // Only the destination size limits the count; the caller must keep srcOffset plus the
        // count within src, or the loop throws ArrayIndexOutOfBoundsException.
        if (dest.length < numByteToCopy) {
            length = dest.length;
        }
            
        for (int i = 0; i < length; i++) {
            dest[i] = src[srcOffset + i];
        }
    }
    
    @Override
    public int reconnect() {
        return 0;
    }


    @Override
    public void setAutoReconnectEnabled(boolean bEnabled) {
        
    }

    @Override
    public boolean getAutoReconnectEnabled() {
        return false;
    }

    @Override
    public int autoReconnect() {
        return 0;
    }
}
