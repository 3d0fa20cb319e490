/*
 * Wires a QueryTaskPipeline and a PacketParserScaleCoreDefault to a stream: submitQery hands a
 * command ID and its command string to the query task, the stream feeds received bytes to the
 * parser, and the parser passes finished packets to the same query task. open attaches the pair to
 * a stream, and close terminates the task, detaches the parser and drops both, so a later open
 * builds new ones. Batch, wait and log calls are forwarded to the query task.
 */
package com.telvevel.core.commands;

import com.telvevel.core.comm.IoStream;
import com.telvevel.core.commands.query.QueryDescriptorCommandStringPair;
import com.telvevel.core.commands.query.QueryTask;
import com.telvevel.core.commands.query.QueryTaskPipeline;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is a simple implementation which integrates the communication,
 * parsing, query, and errors.
 * 
 * 
 */
public class CommandManagerPipeline extends CommandManagerAbstract  {
    private static final Logger m_logger = LoggerFactory.getLogger(
            CommandManagerPipeline.class);

    private PacketParserScaleCoreAbstract m_packetParserScaleCore;

    private QueryTask m_queryTask;

    public CommandManagerPipeline() {
        super();
        init();
    }


    /**
     * Initialize this object and prepare it to be ready for submitting 
     * a command and receiving results.
     */
    private void init() {

        // The query task is built first because the parser is constructed with it as its packet
        // listener; the cast succeeds only if the query task also implements
        // CommandPacketListener.
        m_queryTask = new QueryTaskPipeline(m_scaleCoreCommands);
        m_packetParserScaleCore = new PacketParserScaleCoreDefault(
                (CommandPacketListener)m_queryTask);

    }

    /**
     * Attach the query task and the packet parser to the given stream.
     * @param ioStream the data transmission stream
     */
    @Override
    public void open(IoStream ioStream) {

        m_logger.info("open() ");

        m_ioStream = ioStream;

        // Both objects are null only after close, so this check lets a closed manager be opened
        // again with fresh ones.
        if (m_queryTask == null) {
            m_queryTask = new QueryTaskPipeline(m_scaleCoreCommands);
            m_logger.info("after created new QueryTaskPipeline(), " +
                    "number Active Thread= {}",
                    Thread.activeCount());
        }

        if (m_packetParserScaleCore == null) {
            m_packetParserScaleCore = new PacketParserScaleCoreDefault(
                    (CommandPacketListener)m_queryTask);
        }

        // Start listening on the data feed.
        ioStream.addListener(m_packetParserScaleCore);
        m_queryTask.setIoStream(ioStream);

    }

    @Override
    public void close() {


        m_logger.info("before close() "
                + " number Active Thread= {}",
                Thread.activeCount());
        // Terminate the query task and stop listening on the data feed
        if (m_queryTask != null) { m_queryTask.terminate(); }
        if (m_ioStream != null) {
            m_ioStream.removeListener(m_packetParserScaleCore);            
        }

        // The task is terminated before the parser is detached, and nulling both afterwards is
        // what makes the next open create new ones.
        m_queryTask = null;
        m_packetParserScaleCore = null;

        m_logger.info("after close() "
                + " number Active Thread= {}",
                Thread.activeCount());
    }

    @Override
    public void submitQery(int cmdID) {
        // Must be called between open and close, since m_queryTask is null otherwise; both the
        // descriptor and its current command string are read from m_queryDescriptorMap.
        QueryDescriptorCommandStringPair qp = new QueryDescriptorCommandStringPair();
        qp.setCommandID(cmdID);
        qp.setQueryDescriptor(m_queryDescriptorMap.get(cmdID));
        qp.setCommandString(m_queryDescriptorMap.get(cmdID).getCommandString());
        m_queryTask.submitQuery(qp);
    }

    @Override
    public int clearIoStreamBuf() {

        // Clears the stream by disconnecting and connecting again, returning the result of
        // connect.
        m_ioStream.disconnect();
        return m_ioStream.connect();
    }


    @Override
    public void clearPendingQueue() {
        if (m_queryTask != null) { m_queryTask.clearPendingQueue(); }
    }


    @Override
    public void prepareBatchQuery() {

        if (m_queryTask != null) { m_queryTask.prepareBatchQuery(); }
    }

    @Override
    public int waitForBatchQueryCompleted() {

        if (m_queryTask != null) {
            return m_queryTask.waitForBatchQueryCompleted();
        }
        // 666 is returned when there is no query task, such as after close, so callers can tell it
        // apart from the 0 that the interface describes as no error.
        return 666;
    }

    @Override
    public int waitForQueryAckError(int cmdID) {

        if (m_queryTask != null) {
            return m_queryTask.waitForQueryAckError(cmdID);
        }

        return 666;
    }
    
    @Override
    public void enabledCmdResultLog(boolean inputEnable) {

        // Unlike the batch and wait calls, the log calls are not guarded against a null query task
        // and need an open manager.
        m_queryTask.enabledCmdResultLog(inputEnable);
    }
    
    @Override
    public void clearCmdResultLog() {

        m_queryTask.clearCmdResultLog();
    }


    @Override
    public ArrayList<String> getCmdResultLog() {
        
        return m_queryTask.getCmdResultLog();
    }
    
}
