package com.telvevel.core.commands.query;

import com.telvevel.core.comm.IoStream;
import com.telvevel.core.commands.CommandDescriptor;
import com.telvevel.core.commands.CommandItem;
import com.telvevel.core.commands.CommandPacket;
import com.telvevel.core.commands.CommandPacketListener;
import com.telvevel.core.commands.CommandTable;
import com.telvevel.core.commands.ParsedCmdResult;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  QueryTask that sends the submitted queries in a pipeline and matches the incoming results
 *  to them by command ID.
 *
 *	The processSubmittedQueryThread loops:
 *			1. Pop a pending query from the queue (if any) and send its command string.
 *			2. Poll for a parsed result and match it against the sent queries by command ID.
 *			3. Count the sent, succeeded, error-acknowledged and timed out queries, which are
 *			   used by waitForBatchQueryCompleted() and waitForQueryAckError().
 */

public class QueryTaskPipeline implements CommandPacketListener, QueryTask {

	/**
	 * QueryTaskPipeline matches each result to a sent query by command ID, so several queries can
	 * be outstanding at once.
	 */
	private final static Logger m_logger = LoggerFactory.getLogger(QueryTaskPipeline.class);
	
	CommandTable		m_cmdTable;
	
	CommandDescriptor 	m_rawCommandValue;	

	
	// First in first out queue of the submitted queries
	final BlockingQueue<QueryDescriptorCommandStringPair> m_queryQueuePair = new LinkedBlockingQueue<QueryDescriptorCommandStringPair>( 50);

	/**
	 * Maps command ID to the last query sent with that ID. A later query with the same ID replaces
	 * the earlier entry, and entries are never removed.
	 */
	final ConcurrentHashMap<Integer, QueryDescriptorCommandStringPair> m_queryDescriptorCmdStrPairMap = new ConcurrentHashMap<Integer, QueryDescriptorCommandStringPair>();

	final BlockingQueue<ParsedCmdResult> m_resultQueue = new LinkedBlockingQueue<ParsedCmdResult>( 50);

	IoStream m_ioStream;
	
	Thread m_processSubmittedQueryThread;
	ArrayList<String> m_cmdResultLogList;
	
	QueryDescriptorCommandStringPair m_sendQueryDescrpPair;
	QueryDescriptorCommandStringPair m_matchedQueryDescrpPair;
	
	QueryDescriptor m_sendQueryDescrp;
	QueryDescriptor m_matchedQueryDescrp;
	
	long   		m_timeout;
	TimeUnit 	m_timeUnit;

	ParsedCmdResult m_results;
	int 		m_numRetried;
	
	AtomicInteger m_sentCount;
	AtomicInteger m_succeedCount;
	AtomicInteger m_ackCount;
	AtomicInteger m_timeoutCount;
	
	boolean m_isCmdResultEnabled;

	public QueryTaskPipeline( CommandTable cmdTable) {

		m_cmdTable = cmdTable;
		m_cmdResultLogList = new ArrayList<String>();
		
		m_sentCount = new AtomicInteger(0);
		m_succeedCount = new AtomicInteger(0);
		m_ackCount = new AtomicInteger(0);
		m_timeoutCount  = new AtomicInteger(0);
		
		m_timeout = 200;
		m_timeUnit = TimeUnit.MILLISECONDS;
		m_isCmdResultEnabled = false;
		    
		// The worker thread starts with the object and runs until terminate(). Each pass sends at
		// most one queued query, then waits up to 20 ms for one result.
		m_processSubmittedQueryThread = new Thread(new Runnable() {

			@Override
			public void run() {
				
				while (!Thread.interrupted()) {
					while (true) {
						if (!Thread.interrupted() && m_queryQueuePair.size() > 0) {
							try {
								// Counted before it leaves the queue, so a waiter never sees the
								// queue empty while this query is in neither count.
								synchronized (QueryTaskPipeline.this) {
									if ( m_queryQueuePair.isEmpty()) {
										continue;
									}
									m_sentCount.getAndIncrement();
									m_sendQueryDescrpPair = m_queryQueuePair.poll();
								}
		
								// The query goes into the ID map before it is sent, so a fast
								// reply can already be matched.
								m_queryDescriptorCmdStrPairMap.put(m_sendQueryDescrpPair.getCommandID(), m_sendQueryDescrpPair);
								
								m_numRetried = m_sendQueryDescrpPair.getQueryDescriptor().getNumberRetry();
								
								m_timeout = m_sendQueryDescrpPair.getQueryDescriptor().getTimeout();
								m_timeUnit = m_sendQueryDescrpPair.getQueryDescriptor().getTimoutUnit();	

								// The pair has already been taken off the queue at this point, so
								// it is not sent later when a stream or command string appears.
								if ( m_ioStream == null) {
									Thread.sleep(1);
									continue;
								}

								String cmdStr = m_sendQueryDescrpPair.getCommandString();
								if ( cmdStr == null) {
									Thread.sleep(1);
									continue;
								}
								
								m_ioStream.sendString(cmdStr);
								m_logger.info("thread sent {}", m_sendQueryDescrpPair.getCommandString());
								
								 int sentCnt = m_sentCount.get();
								 // After the very first send, the thread skips polling and goes
								 // straight back to send the next queued query, if there is one.
								 if ( sentCnt <= 1) {
									 Thread.sleep(1);
									 continue;
								 }
							
							} catch (InterruptedException e) {
								// do nothing. Just proceed the rest of loops.
							}
						}
						
						int sentCnt = m_sentCount.get();
						int succeedCnt = m_succeedCount.get();
						int ackCnt = m_ackCount.get();
						int timeoutCnt = m_timeoutCount.get();
						
						 try {
							 // An empty poll counts as a timeout only while sent is greater than
							 // succeeded plus acknowledged. Example: 40 empty polls of 20 ms each
							 // add up to about 0.8 s before the wait methods see timeoutCnt > 40.
							 m_results = m_resultQueue.poll( 20, TimeUnit.MILLISECONDS);								
							 
							 if ( m_results == null) {								
								 // Timeout because of no respond 

								 if ( sentCnt > ( succeedCnt + ackCnt)) {
									 m_logger.info( "Timeout because of no respond. number Active Thread= {}, timeoutCnt= {}", Thread.activeCount(), m_timeoutCount);
									 m_timeoutCount.getAndIncrement();
								 }
							 } else {
								 
								 // A result with command ID 0 is treated as an acknowledge. Item 0
								 // holds the ID of the command it answers and item 1 holds the
								 // code. Code 0 counts as a success and any other code counts as
								 // an ack.
								 if ( m_results.getCommandDescriptor().getCommandID() == 0) {
										// error acknowledge
										//	first parameter, send command string ID
										//  second parameter, acknowledge code	
										ArrayList<CommandItem> items =  m_results.getCommandDescriptor().getCommandItems();

										m_matchedQueryDescrpPair = m_queryDescriptorCmdStrPairMap.get( items.get( 0).getInteger());
										if ( m_matchedQueryDescrpPair != null) {

											int errorCode = items.get( 1).getInteger();
											m_matchedQueryDescrpPair.getQueryDescriptor().setCmdErrorStatus( errorCode);

											if ( errorCode == 0) {
												m_succeedCount.getAndIncrement();
											} else {
												m_ackCount.getAndIncrement();
											}
											
											// for batchQuery
											m_timeoutCount.set( 0);
										}
								 } else {
									 
									 m_matchedQueryDescrpPair = m_queryDescriptorCmdStrPairMap.get( m_results.getCommandDescriptor().getCommandID());
									 if ( m_matchedQueryDescrpPair != null ) {

										 m_matchedQueryDescrpPair.getQueryDescriptor().validAndSetResult( m_results);

										 // A 3000 (unexpected command) result is not counted. This
										 // leaves sent above succeeded plus acknowledged, so later
										 // empty polls keep adding timeouts.
										 if ( m_results.getCmdCommunicationStatus() == 3000) {  // unexpected command
											 
											if ( m_numRetried == 0) {
												// if no retry, set 1 times is the default.
												m_numRetried = 1;
											}
											
											m_logger.info( " Unexcepted Command: {}", new String( m_results.getCommandPacket().packetDataBuf, Charset.forName( "UTF-8")));

										 } else {

											 m_logger.info( "Got a valid respond");
				
											 boolean b = m_isCmdResultEnabled;
											 if ( b == true) {
												 synchronized (QueryTaskPipeline.this) {
													 m_cmdResultLogList.add( new String( m_results.getCommandPacket().packetDataBuf, Charset.forName( "UTF-8")));
												 }
											}
											
											 m_succeedCount.getAndIncrement();
											 m_timeoutCount.set( 0);
											 m_numRetried = 0;
										}
									 }
								};

								sentCnt = m_sentCount.get();
								succeedCnt = m_succeedCount.get();
								ackCnt = m_ackCount.get();
								timeoutCnt = m_timeoutCount.get();

								// Once every sent query has an answer, earlier empty polls no
								// longer count toward the timeout limit.
								if ( sentCnt == ( succeedCnt + ackCnt)) {
									 m_timeoutCount.set( 0);
								 }
								
								m_logger.info( "processSubmittedQueryThread sendCount= {}, succeedCount= {}, ackCount= {}, timeoutCount={}, number Active Thread= {}", sentCnt, succeedCnt, ackCnt, timeoutCnt, Thread.activeCount());						
							}
						} catch (InterruptedException  e) {
							// just continuous
						}
							 
						// Leaving the inner loop lets the outer loop check the interrupt flag.
						// Most catches in this loop swallow the interrupt, which is why
						// terminate() keeps interrupting until the thread ends.
						try {
							Thread.sleep(1);
							break;
						} catch (InterruptedException e1) {
							break;
						}
					}
				}				
			}
		});
		m_processSubmittedQueryThread.start();
	}
	
	/**
	 * Replacing the stream restarts all counters, including those for queries still in flight on
	 * the old stream.
	 */
	@Override
	public void setIoStream(IoStream ioStream) {
		m_ioStream = null;
		m_ioStream = ioStream;
		m_sentCount.set( 0);
		m_succeedCount.set( 0);
		m_ackCount.set( 0);
		m_timeoutCount.set( 0);
	}	

	@Override
	public void submitQuery(QueryDescriptor q) {
		// Queries are submitted via submitQuery(QueryDescriptorCommandStringPair p).
	}

	/**
	 * Runs on the caller of handle(). A result that arrives while 50 are already waiting is
	 * dropped.
	 */
	public void process(CommandPacket cmdPkt, CommandDescriptor rawCommandValue) {

		m_logger.info("process() {}, number Active Thread= {}", new String( cmdPkt.packetDataBuf, 0, cmdPkt.packetDataBuf.length), Thread.activeCount());

		try {			
			int remainingCap = m_resultQueue.remainingCapacity();
			if ( remainingCap > 0) {			
				ParsedCmdResult cmdResult = new ParsedCmdResult( cmdPkt, rawCommandValue);
				m_resultQueue.put( cmdResult);
			}			
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Blocks the caller, spinning until the worker thread has terminated.
	 */
	@Override
	public void terminate() {
		
		if ( m_processSubmittedQueryThread != null) {
			m_processSubmittedQueryThread.interrupt();
			
				while ( m_processSubmittedQueryThread.getState() != Thread.State.TERMINATED) {
					m_processSubmittedQueryThread.interrupt();
				}
				m_processSubmittedQueryThread = null;
				
				m_logger.info("m_processSubmittedQueryThread terminate(),  number Active Thread= {}", Thread.activeCount());
		}
	}
	
	/**
	 * Byte 7 of the packet is read as the action type. The table descriptor is cloned so that
	 * parsing does not change the shared copy in the table.
	 */
	@Override
	public void handle(CommandPacket cmdPkt)
	{
		m_logger.info("handle()  number Active Thread= {}", Thread.activeCount());
		
		byte cmdActionType = cmdPkt.packetDataBuf[ 7];

		// only action and response packets are processed
		if ( 105 == cmdActionType || 
							114 == cmdActionType ) {
			
		    CommandDescriptor originalCD = m_cmdTable.getCommandDescriptor( cmdPkt.cmdID);
		    if ( originalCD != null) {
		    	
		    	m_rawCommandValue = (CommandDescriptor)originalCD.clone();
		    	
		    	if ( m_rawCommandValue != null) {
		    		m_rawCommandValue.parserCmdPacket( cmdPkt);
		    		
		    		this.process( cmdPkt, m_rawCommandValue);
		    	}
		    } else {
		    	m_logger.info( " originalCD == null.");
		    }
		}
	}
	
	@Override
	synchronized public void clearPendingQueue() {		
		m_queryQueuePair.clear();
		m_resultQueue.clear();
		
		m_sentCount.set( 0);
		m_succeedCount.set( 0);
		m_ackCount.set( 0);
		m_timeoutCount.set( 0);
	}
	
	@Override
	synchronized public void prepareBatchQuery() {
		m_queryQueuePair.clear();
		m_resultQueue.clear();
		
		m_sentCount.set( 0);
		m_succeedCount.set( 0);
		m_ackCount.set( 0);
		m_timeoutCount.set( 0);
	}
	
	/**
	 * Busy-waits on the counters. Returns 0 when every sent query succeeded and none is left
	 * queued, 2996 when all were answered but some with a non-zero ack, and 2998 when succeeded
	 * exceeds sent or after more than 40 counted timeouts.
	 */
	@Override
	public int waitForBatchQueryCompleted() {

		int completedCode = 0;
		
		do {
			// Read in the order the sending thread moves them (a query is counted sent, leaves the
			// queue, then is answered), so one pass never sees more answers than sends, nor an
			// empty queue while a query is in no count.
			boolean isQueueEmpty = m_queryQueuePair.isEmpty();
			int succeedCnt = m_succeedCount.get();
			int ackCnt = m_ackCount.get();
			int sentCnt = m_sentCount.get();
			int timeoutCnt = m_timeoutCount.get();
			
			// for avoiding hang in this block.
			if ( sentCnt == 0) {
				// With nothing sent and nothing queued, no answer can come, so the wait ends.
				if ( isQueueEmpty) {
					completedCode = 2998;
					break;
				}
				// While a query is still queued, the loop keeps waiting until the timeout count
				// reaches 40.
				if ( timeoutCnt < 40) {
					continue;
				} 
			}
			
			// This check comes before the ack check, so an all-success batch returns 0 rather than
			// 2996.
			// A query still queued belongs to the batch too, so the batch is not complete yet.
			if ( sentCnt == succeedCnt && sentCnt != 0 && isQueueEmpty) {  // sentCnt != 0 just in case at has been no Queued item
				completedCode = 0;
				break;
			} 

			if ( succeedCnt > sentCnt) {
				completedCode = 2998;
				break;
			}
			
			if ( sentCnt == ( succeedCnt + ackCnt) && sentCnt != 0 && isQueueEmpty) {  // sentCnt != 0 just in case at has been no Query item

				// process Ack as passed, just it isn't success.
				completedCode = 2996;
				break;
			}

			if ( timeoutCnt > 40) {
				completedCode = 2998;
				break;
			}


		} while ( true);
		
		return completedCode;
	}
	
	/**
	 * Busy-waits like waitForBatchQueryCompleted(). Any ack at all takes priority: the stored
	 * error of cmdID is returned if it is non-zero, and 0 otherwise.
	 */
	@Override
	public int waitForQueryAckError( int cmdID) {

		int cmdErrorCode = 0;		
		do {
			boolean isQueueEmpty = m_queryQueuePair.isEmpty();
			int sentCnt = m_sentCount.get();
			int succeedCnt = m_succeedCount.get();
			int ackCnt = m_ackCount.get();
			int timeoutCnt = m_timeoutCount.get();
			
			if ( sentCnt == 0) {
				// Nothing sent and nothing queued, so no answer can come.
				if ( isQueueEmpty) {
					cmdErrorCode = 2998;
					break;
				}
				continue;
			}
			
			if ( ackCnt > 0) {
				QueryDescriptorCommandStringPair matchedPair = m_queryDescriptorCmdStrPairMap.get( cmdID);
				
				if ( matchedPair != null) {
					cmdErrorCode = matchedPair.getQueryDescriptor().getCmdErrorStatus();
					if ( cmdErrorCode != 0) {
						break;
					}
				}
				cmdErrorCode = 0;
				break;
			}

			if ( sentCnt == succeedCnt) {
				cmdErrorCode = 0;
				break;
			} 

			if ( succeedCnt > sentCnt) {
				cmdErrorCode = 2998;
				break;
			}
			
			if ( timeoutCnt > 40) {

				cmdErrorCode = 2998;
				break;
			}
			
		} while ( true);
		
		return cmdErrorCode;
	}

	/**
	 * A query submitted while 50 are already queued is dropped without notice.
	 */
	@Override
	synchronized public void submitQuery(QueryDescriptorCommandStringPair p) {
		try {
			int remainingCap = m_queryQueuePair.remainingCapacity();
			if ( remainingCap > 0) {
				m_queryQueuePair.put(p); 
				m_logger.info( "submitQuery()  number Active Thread= {}", Thread.activeCount());
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}		
	}
	
	@Override
	public void enabledCmdResultLog( boolean b) {
		m_isCmdResultEnabled = b;
	}
	
	@Override
	synchronized public void clearCmdResultLog() {
		m_cmdResultLogList.clear();
	}
	
	/**
	 * Returns a shallow copy, so the caller's list does not change as the worker adds entries.
	 */
	@Override
	synchronized public ArrayList<String> getCmdResultLog() {
		ArrayList<String> cmdsLog = new ArrayList<String>();
		cmdsLog = ( ArrayList<String>)m_cmdResultLogList.clone();
		return cmdsLog;
	}

}
