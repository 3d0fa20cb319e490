package com.telvevel.core.commands;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A CommandPacketProcessor contains the logic how to deal with the received
 * ASCII data and updates the query descriptor.
 * 
 */
public class CommandPacketProcessor implements CommandPacketListener {
    
    private static final Logger m_logger = LoggerFactory.getLogger(
            CommandPacketProcessor.class); 

    CommandManagerInterface m_cmdManager;

    public CommandPacketProcessor(CommandManagerInterface cmdManager) {
        super();
        m_cmdManager = cmdManager;
    }

    /**
     * Run the data task of handling the received data
     * 
     * @param cmdPkt the command packet that contains the received data
     */
    @Override
    public void handle(CommandPacket cmdPkt) { 
    
        m_logger.info("handle() ");
        // A cmdID with no descriptor is only logged, and the packet is dropped.
        CommandDescriptor originalCD = m_cmdManager.getCommandDescriptor(cmdPkt.cmdID);
        
        if (originalCD != null) {
            
            // Parses into a clone so the registered descriptor stays an unfilled template. Each
            // packet gets its own items.
            CommandDescriptor rawCommandValue = (CommandDescriptor)originalCD.clone(); 
            
            if (rawCommandValue!= null) {
                
                rawCommandValue.parserCmdPacket(cmdPkt);
                process(cmdPkt, rawCommandValue);
            }
            
        } else {
            
            m_logger.info(" originalCD == null.");
        }        
        
    } 

    /**
     * Process the data inside the command packet and update the query descriptor
     * 
     * @param cmdPkt the packet that contains the data source
     * @param rawCommandValue the command descriptor holding the parsed data
     */
    public void process(CommandPacket cmdPkt, CommandDescriptor rawCommandValue) {
        
        // Logs the whole buffer, decoded with the platform default charset.
        m_logger.info("process() {} ", new String(cmdPkt.packetDataBuf, 0, cmdPkt.packetDataBuf.length)); 
        
        ParsedCmdResult cmdResult = new ParsedCmdResult(cmdPkt, rawCommandValue);

        // A query descriptor must exist for every cmdID that has a command descriptor, or this
        // throws NullPointerException. The ID is set before the result is passed on.
        m_cmdManager.getQueryDescriptor(cmdPkt.cmdID).setCommandID(cmdPkt.cmdID);
        m_cmdManager.getQueryDescriptor(cmdPkt.cmdID).validAndSetResult(cmdResult);
    }
}
