package com.telvevel.core.commands.query;

import com.telvevel.core.commands.ParsedCmdResult;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Default QueryDescriptor 
 */

public class QueryDescriptorDefault implements QueryDescriptor {
    private static final Logger m_logger = LoggerFactory.getLogger(QueryDescriptorDefault.class);
    //
    // Call back that processes the result
    QueryDescriptorCallback m_callBack = null;
    //
    // The parsed result, used to map the RESULT to MODEL
    ParsedCmdResult m_result = null;
	//
	// The Query Command string
	String m_cmdString;
	//
	// Source ID
	int    m_sourceID;
	//
	// Destination ID
	int    m_destID;
	//
	// The command ID
	int    m_cmdID;
	//
	// Number of retry (if this current command has encountered an error/failed attempt)
	int    m_numRetry;

	//
	// Is a respond expected for this query command ?
	boolean m_isThisCmdExpectedRespond;
	//
	// Current query command communication status
	int    m_cmdCommunicationStatus;
	//
	// Current query command error status
	int    m_cmdErrorStatus;

    // Time out value
    long m_timeout;
    // Time out unit: i.e. milliseconds, seconds etc..
    TimeUnit m_timeUnit;

	public QueryDescriptorDefault() {
        init();
	}
	/**
	 * init runs first, so any hex field of cmdStr that fails to parse keeps its default.
	 */
	public QueryDescriptorDefault( String cmdStr ) {
		init();
        setCommandString(cmdStr);
    }
    /**
     * Defaults: source 0, destination 255, command 0, no retries, 400 ms timeout, and
     * communication status 2999 (pending).
     */
    private void init() {
        m_cmdString = null;

        // Initialize MIS GUI Source ID
        m_sourceID = 0;

        // Initialize the destination ID
        m_destID = 255;

        // Initialize the command ID to be zero
        m_cmdID = 0;
        // Number of retry
        m_numRetry = 0;

        // Command Communication Status is pending for response from MIS
        m_cmdCommunicationStatus = 2999;

        // Set NO error status
        m_cmdErrorStatus = 0;

        // Is this query command expected to have respond from MIS ?
        m_isThisCmdExpectedRespond = true;

        // Set the timeout value and unit
        m_timeout   = 400;
        m_timeUnit  = TimeUnit.MILLISECONDS;

        // Set default
        m_callBack = new QueryDescriptorCallbackDefault();
    }

	@Override
    public int setCommandString(String cmdStr) {
        // Simple validation is the string
        int cmdID;

        m_cmdString = null;
        if( cmdStr != null ) {
            // Needs at least 8 characters: '{' plus three two-character hex fields at indexes 1 to
            // 6. Example: "{00FF49;" gives source 0, destination 255, command 73.
            if( cmdStr.length() > 7 ) {
                if( '{' == cmdStr.charAt(0) ) {
                    try {
                        // Each field is parsed on its own. A non-hex field keeps its previous
                        // value while the other fields still update.
                        cmdID = Integer.parseInt( cmdStr.substring(1, 3), 16 );
                        m_sourceID = cmdID;
                    } catch( NumberFormatException nfe ) {  }
                    try {
                        cmdID = Integer.parseInt( cmdStr.substring(3, 5), 16 );
                        m_destID = cmdID;
                    } catch( NumberFormatException nfe ) {  }
                    try {
                        cmdID = Integer.parseInt( cmdStr.substring(5, 7), 16 );
                        m_cmdID = cmdID;
                    } catch( NumberFormatException nfe ) {  }
                    // Stored only when the length and brace checks pass. Otherwise the string
                    // becomes null, while the IDs keep their values. The return is always 0.
                    m_cmdString = cmdStr;
                }
            }
        }
        return 0;
    }

	@Override
	public String getCommandString() {
		return m_cmdString;
	}

	@Override
	public void setCallBack(QueryDescriptorCallback callback ) {
        // A null callback makes process() do nothing.
        m_callBack = null;
        m_callBack = callback;
	}

	

	/**
	 * Synchronized together with the communication status getter and setter. The other fields are
	 * read and written without the lock.
	 */
	@Override
	public synchronized int validAndSetResult( ParsedCmdResult result ) {
		m_logger.info("validAndSetResult( ParsedCmdResult)");

	    //
	    // Started all success
	    m_cmdCommunicationStatus = 0;
	    m_cmdErrorStatus = 0;

	    m_result = result;

	    //
	    // Command ID's match ?
		if( result.getCommandPacket().cmdID == this.m_cmdID ) {
            m_cmdCommunicationStatus = result.getCmdCommunicationStatus();
		} else if( this.m_cmdID != 0 && result.getCommandPacket().cmdID != 0 ) {
		    //
		    // Neither side is an ACK (command ID 0): mismatch
	        m_cmdCommunicationStatus = 3000;
	    } else if( ( result.getCommandDescriptor().getItem(0)).getInteger() == this.m_cmdID ) {
	        
	        //
	        // OK, Get the error code
	        // Index 1 has the error code (cmdID index = 0)
	        // {0 x EC }
	        m_cmdErrorStatus = ( result.getCommandDescriptor().getItem(1)).getInteger();
	    } else {
	        // An acknowledgement for a different command sets both statuses to 2997.
	        m_cmdErrorStatus = 2997;
	        m_cmdCommunicationStatus = 2997;
	    }
        // Update core data:
        m_result.setCmdCommunicationStatus(m_cmdCommunicationStatus);
        // The error status is reset at the start of each call. In the first two branches, it
        // stays 0.
        m_result.setCmdErrorStatus(m_cmdErrorStatus);

        // Now process the result, as in call back event , Parse the command, update GUI etc...
        process();

        // return the communication status code
	    return m_cmdCommunicationStatus;
	}

    @Override
    public int process() {

        //
        // Start Processing the query commands
        if( m_callBack != null ) {
            // The callback's mapper may change the result's statuses. Copying them back afterwards
            // lets those changes override the values computed in validAndSetResult.
            m_callBack.postProcess( m_result );
            // Update status error code:
            m_cmdErrorStatus = m_result.getCmdErrorStatus();
            m_cmdCommunicationStatus = m_result.getCmdCommunicationStatus();
        }

        // Always 0, whether or not a callback ran.
        return 0;
    }

	@Override
	public int getNumberRetry() {
		return m_numRetry;
	}

	/**
	 * Set number of retries
	 * @param nRetry number of retry 
	 */
	@Override
	public void setNumberRetry( int nRetry) {
		m_numRetry = nRetry;
	}

	@Override
	public boolean isThisCmdExpectedRespond( ) {
		return m_isThisCmdExpectedRespond;
	}

	@Override
	public void setCmdExpectedRespond( boolean expectedRespond ) {
		m_isThisCmdExpectedRespond = expectedRespond;
	}

	@Override
	public void setDestinationID( int destID ) {
		m_destID = destID;
	}

	@Override
	public void setTimeout( long timeout, TimeUnit unit  ) {
        m_timeout   = timeout;
        m_timeUnit  = unit;
    }

	@Override
	public long getTimeout() {
        return m_timeout;
    }

    @Override
    public TimeUnit getTimoutUnit() {
        return m_timeUnit;
    }

    @Override
	public synchronized int getCmdCommunicationStatus() {
		return m_cmdCommunicationStatus;
	}

	@Override
	public synchronized void setCmdCommunicationStatus( int setCommunicationStatus ) {
		this.m_cmdCommunicationStatus = setCommunicationStatus;
	}

	@Override
	public int getCmdErrorStatus() {
		return m_cmdErrorStatus;
	}

	@Override
	public void setCmdErrorStatus( int getCmdErrorStatus ) {
		m_cmdErrorStatus = getCmdErrorStatus;
	}

	@Override
	public int getCommandID() {
        return m_cmdID;
    }

    @Override
    public void setCommandID(int cmdID) {
        m_cmdID = cmdID;
    }


}
