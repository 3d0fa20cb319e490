package com.telvevel.core.commands;

/**
 * Receives each packet. The packet parsers in both command managers are constructed with one.
 */
public interface CommandPacketListener {

    /**
     * Handle the incoming data
     * 
     * @param cmdPkt the data content
     */
    void handle(CommandPacket cmdPkt);
}
