package com.telvevel.core.commands;

import com.telvevel.core.comm.IoStream;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CommandManagerOnVirtualConnection has similar functionality as CommandManagerPipeline.
 * The difference between these two implementations is that the CommandManagerOnVirtualConnection
 * works with Virtual Connection.
 *
 */
public class CommandManagerOnVirtualConnection extends CommandManagerAbstract  {
    private static final Logger m_logger = LoggerFactory.getLogger(
            CommandManagerOnVirtualConnection.class);
    
    private PacketParserScaleCoreAbstract m_packetParserScaleCore;
    private CommandPacketProcessor m_cmdPacketProcessor;
    
    /**
     * The constructor builds the processor and parser. open creates them only if they are null.
     */
    public CommandManagerOnVirtualConnection() {
        super();
        init();
    }    

    /**
     * Initialize this object and prepare it to be ready for submitting
     * a command and receiving results.
     */
    private void init() {        
        // Packets parsed from the stream are handed to this processor, which looks up descriptors
        // through this manager.
        m_cmdPacketProcessor = new CommandPacketProcessor(this);
        m_packetParserScaleCore = new PacketParserScaleCoreDefault(m_cmdPacketProcessor);
        m_packetParserScaleCore.setMaxNumOfTry(70);
    }


    /**
     * Override the base class implementation
     */
    @Override
    public void open(IoStream ioStream) {
        
        m_logger.info("open() ");
        
        m_ioStream = ioStream;

        if (m_cmdPacketProcessor == null) {
            m_cmdPacketProcessor = new CommandPacketProcessor(this);            
        }

        if (m_packetParserScaleCore == null) {
            m_packetParserScaleCore = new PacketParserScaleCoreDefault(m_cmdPacketProcessor);            
        }
        // Applied in both init and open, so the limit holds for whichever parser instance is in
        // use.
        m_packetParserScaleCore.setMaxNumOfTry(70);
        
        // Start listening on the data feed.
        ioStream.addListener(m_packetParserScaleCore);
    }

    /**
     * Override the base class implementation
     */
    @Override
    public void close() {
        // Stop listening on the data feed.        
        if (m_ioStream != null) {
            // Only detaches the parser. The processor and parser are kept, so a later open
            // reattaches the same instances.
            m_ioStream.removeListener(m_packetParserScaleCore);
        }        
    }

    @Override
    public void submitQery(int cmdID) {
        // This method is not implemented in this class        
    }

    @Override
    public int clearIoStreamBuf() {
        
        // Requires a prior open; m_ioStream is null before it. Returns the result of connect().
        m_ioStream.disconnect();
        return m_ioStream.connect();
    }

    @Override
    public void clearPendingQueue() {
        // No pending Queue in this class        
    }


    @Override
    public void prepareBatchQuery() {
        // This method is not implemented in this class        
    }

    @Override
    public int waitForBatchQueryCompleted() {
        // This method is not implemented in this class
        return 0;
    }


    @Override
    public int waitForQueryAckError(int cmdID) {
        // This method is not implemented in this class
        return 0;
    }    

    @Override
    public void enabledCmdResultLog(boolean inputEnable) {
        
        
    }

    @Override
    public void clearCmdResultLog() {
        
    }

    @Override
    public ArrayList<String> getCmdResultLog() {
        // Returns null rather than an empty list.
        return null;
    }

     

}
