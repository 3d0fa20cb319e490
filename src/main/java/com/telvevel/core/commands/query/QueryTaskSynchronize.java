/*
 * Sends one query at a time over an IoStream and waits for its reply, with retries. submitQuery
 * puts a query in a one-slot queue, and a worker thread started by the constructor takes it and
 * sends its command string. The thread then polls a one-slot result queue that handle() fills
 * through process() on the listener side. Each reply is checked by the query descriptor itself: a
 * valid reply ends the query, while timeouts and unexpected replies use up the retry count until
 * status 2998 is set. The batch, ack and result-log methods of QueryTask do nothing here.
 */
package com.telvevel.core.commands.query;

import com.telvevel.core.comm.IoStream;
import com.telvevel.core.commands.CommandDescriptor;
import com.telvevel.core.commands.CommandPacket;
import com.telvevel.core.commands.CommandPacketListener;
import com.telvevel.core.commands.CommandTable;
import com.telvevel.core.commands.ParsedCmdResult;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueryTaskSynchronize implements CommandPacketListener, QueryTask {

	private final static Logger m_logger = LoggerFactory.getLogger(QueryTaskSynchronize.class);


	CommandTable		m_cmdTable;

	CommandDescriptor 	m_rawCommandValue;	


	// single-slot queues: one query and one result at a time
	final BlockingQueue<QueryDescriptor> m_queryQueue = new LinkedBlockingQueue<QueryDescriptor>( 1);
	/**
	 * When a reply arrives while an earlier one is still unconsumed, process() drops it rather
	 * than queueing it.
	 */
	final BlockingQueue<ParsedCmdResult> m_resultQueue = new LinkedBlockingQueue<ParsedCmdResult>( 1);

	IoStream m_ioStream;

	Thread m_processSubmittedQueryThread;


	/**
	 * Only the worker thread writes this; it is the descriptor whose result and status are set.
	 */
	QueryDescriptor m_curQueryDescrp;

	ParsedCmdResult m_results;
	int 		m_numRetried;
	
	public QueryTaskSynchronize(CommandTable	cmdTable) {

		m_cmdTable = cmdTable;

		m_processSubmittedQueryThread = new Thread(new Runnable() {

			@Override
			public void run() {

				while (!Thread.interrupted()) {
					try {
						// Blocks until a query is submitted; an interrupt during this wait returns
						// from run().
						m_curQueryDescrp = m_queryQueue.take();

						m_numRetried = m_curQueryDescrp.getNumberRetry();

						// With no stream set, nothing is sent, but the thread still waits and
						// counts down retries as if it had sent.
						if ( m_ioStream != null) {
							m_ioStream.sendString(m_curQueryDescrp.getCommandString());
							m_logger.info("processSubmittedQueryThread send cmd string, {}, numRetried: {}", m_ioStream.getDescription(), m_numRetried);
						}
					} catch (InterruptedException e) {
						return;
					}

					while (!Thread.interrupted()) {
						// implement retry parameter logic

						try {
							// Each wait uses the current query's own timeout, so a query that gets
							// no answer is held for about (retries + 1) timeouts.
							m_results = m_resultQueue.poll( m_curQueryDescrp.getTimeout(), m_curQueryDescrp.getTimoutUnit());

							if ( m_results == null) {								
								// Timeout because of no respond 
								m_logger.info("Timeout because of no respond {},  number Active Thread= {}", m_ioStream != null ? m_ioStream.getDescription() : null, Thread.activeCount());
							} else {
								m_curQueryDescrp.validAndSetResult(m_results);
								
								if ( m_results.getCmdCommunicationStatus() == 3000) {  // unexpected command
									 
										if ( m_numRetried == 0) {
											// if no retry, set 1 times is the default.
											m_numRetried = 1;
										}
										m_logger.info( " Unexcepted Command: {}", new String( m_results.getCommandPacket().packetDataBuf, Charset.forName( "UTF-8")));
								 } else {
									 m_logger.info("Got a valid respond");
									 m_numRetried = 0;
									 break;
								}
							}

							m_logger.info("processSubmittedQueryThread numRetried: {}. {}", m_numRetried, m_ioStream != null ? m_ioStream.getDescription() : null);
							// Reached after a timeout or an unexpected reply; with no retries
							// left, the query fails with status 2998.
							if ( m_numRetried <= 0) {
								m_curQueryDescrp.setCmdCommunicationStatus(2998);
								break;
							}

							// An unexpected reply gets no resend; with retries left, the loop only
							// waits again for the real reply.
							if ( m_ioStream != null && ( m_results == null || m_results.getCmdCommunicationStatus() != 3000)) {
								m_ioStream.sendString(m_curQueryDescrp.getCommandString());
							}
							// Example: with a retry count of 2 and no replies, there are three waits
							// and two resends, then status 2998 is set after waiting for the
							// last resend.
							m_numRetried--;

							// retry run out
							// After an unexpected reply nothing was resent, so there is no reply
							// left to wait for.
							if ( m_numRetried<= 0 && m_results != null) {

								m_curQueryDescrp.setCmdCommunicationStatus(2998);

								m_logger.info("Timeout because run out retried. {}, number Active Thread= {}", m_ioStream != null ? m_ioStream.getDescription() : null, Thread.activeCount());
								break;
							}
						} catch (InterruptedException  e) {
							break;
						}
					}					
				}				
			}
		});
		m_processSubmittedQueryThread.start();
	}


	@Override
	public void setIoStream(IoStream ioStream) {
		m_ioStream = null;
		m_ioStream = ioStream;
	}	

	@Override
	public void submitQuery(QueryDescriptor q) {
		// The slot frees as soon as the worker takes a query, so one more query can wait while
		// another is in flight; any further submit is dropped without error.
		try {
			int remainingCap = m_queryQueue.remainingCapacity();
			if ( remainingCap > 0) {

				m_queryQueue.put(q);
				m_logger.info( "submitQuery() {}, number Active Thread= {}", m_ioStream != null ? m_ioStream.getDescription() : null, Thread.activeCount());
			}

		} catch (InterruptedException e) {
			e.printStackTrace();
			// Restores the interrupt flag so the caller can still see it.
			Thread.currentThread().interrupt();
		}

	}

	public void process(CommandPacket cmdPkt, CommandDescriptor rawCommandValue) {

		m_logger.info( "process() {}, number Active Thread= {}", new String( cmdPkt.packetDataBuf, 0, cmdPkt.packetDataBuf.length), Thread.activeCount());

		try {			
			// put() is only reached when there is free space, so the listener thread never blocks
			// here; the reply is lost instead.
			int remainingCap = m_resultQueue.remainingCapacity();
			if ( remainingCap > 0) {			
				ParsedCmdResult cmdResult = new ParsedCmdResult( cmdPkt, rawCommandValue);
				m_resultQueue.put( cmdResult);
			}			
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void terminate() {

		if ( m_processSubmittedQueryThread != null) {
			m_processSubmittedQueryThread.interrupt();
			// One interrupt may not be enough: the inner loop consumes it and goes back to take(),
			// and only an interrupt that lands there makes run() return.
			while ( m_processSubmittedQueryThread.getState() != Thread.State.TERMINATED) {
				m_processSubmittedQueryThread.interrupt();
			}
			
			m_processSubmittedQueryThread = null;

			m_logger.info( "terminate() terminated:{}, number Active Thread= {}", m_ioStream.getDescription(), Thread.activeCount());
		}
	}

	@Override
	public void handle(CommandPacket cmdPkt)
	{
		m_logger.info( "handle()  number Active Thread= {}", Thread.activeCount());

		byte cmdActionType = cmdPkt.packetDataBuf[ 7];

		// only action and response packets are processed
		if ( 105 == cmdActionType || 
				114 == cmdActionType ) {

			// Each packet is parsed into a clone, so the table's shared descriptor is never
			// changed.
			CommandDescriptor originalCD = m_cmdTable.getCommandDescriptor( cmdPkt.cmdID);
			if ( originalCD != null) {
				m_rawCommandValue = (CommandDescriptor)originalCD.clone();
				if ( m_rawCommandValue != null) {
					m_rawCommandValue.parserCmdPacket( cmdPkt);

					this.process( cmdPkt, m_rawCommandValue);
				}
			}
		}
	}

	@Override
	public void clearPendingQueue() {
		// Only stale replies are discarded; a query already in m_queryQueue stays and will still
		// be sent.
		m_resultQueue.clear();
	}

	@Override
	public void prepareBatchQuery() {  // not used for a single query
		// DO Nothing
	}

	@Override
	public int  waitForBatchQueryCompleted() {		
		// do nothing for single query
		return 0;
	}
	
	@Override
	public int waitForQueryAckError( int cmdID) {		
		return 0;
	}
	
	@Override
	public void submitQuery(QueryDescriptorCommandStringPair p) {
		// do nothing for only for a single querying.
	}
	
	@Override
	public void enabledCmdResultLog( boolean b) {
		// do nothing
	}
	
	@Override
	public void clearCmdResultLog() {
		// do nothing
	}
	
	@Override
	public ArrayList<String> getCmdResultLog() {

		// Returns null rather than an empty list, so callers must check for it.
		return null;
	}

}
