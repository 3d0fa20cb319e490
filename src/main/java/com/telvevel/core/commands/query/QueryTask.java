package com.telvevel.core.commands.query;

import com.telvevel.core.comm.IoStream;

import java.util.ArrayList;

/**
 * Query task: queues query commands and sends them over an IoStream.
 */
public interface QueryTask {

	/**
	 * Shared limit for timeout counts. The wait methods return a count, or -1 when the queue is
	 * interrupted.
	 */
	int TIMEOUT_COUNT_THRESHOLD = 40;

    /**
     * Enable an internal array capture command/query results returned
     * @param enabled true to enable capture
     */
    void enabledCmdResultLog( boolean enabled );

    /**
     * Clear command log
     */
    void clearCmdResultLog();

    /**
     * Get list of command results
     * @return Array of queries processed
     */
    ArrayList<String> getCmdResultLog();
    /**
     * Prepare batch query to be sent
     * <br>
     */
    void prepareBatchQuery();

    /**
     * Wait for batch query to be processed.
     *
     * @return the number of timeout counts, or -1 if queue interrupted
     */
    int waitForBatchQueryCompleted();

    /**
     * Wait for last queue command ID with error status query complete
     * @param cmdID command ID
     * @return the number of timeout counts, or -1 if queue interrupted
     */
    public int waitForQueryAckError( int cmdID );

    /**
     * Set Io Stream I/O
     *
     * @param ioStream The Input Output stream that your MIS communicates with
     */
    void setIoStream( IoStream ioStream );

    /**
     * <pre>
     *
     * Submit a query Descriptor to queue
     *
     * </pre>
     *
     * @param queryDescriptor The query descriptor itself
     */
    void submitQuery( QueryDescriptor queryDescriptor );

    /**
     * <pre>
     *
     * Submit a command String
     *
     * </pre>
     *
     * @param queryPair The command ID and associated command string in an instance of QueryDescriptorCommandStringPair
     */
    void submitQuery( QueryDescriptorCommandStringPair queryPair );

	/**
	 * Begin termination process of stored descriptor's in the queue 
	 */
	void terminate();
	
	/**
	 * Clears or flush pending queried commands
	 */
	void clearPendingQueue();
}
