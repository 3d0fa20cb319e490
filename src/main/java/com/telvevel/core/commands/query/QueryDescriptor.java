package com.telvevel.core.commands.query;

import com.telvevel.core.commands.ParsedCmdResult;

import java.util.concurrent.TimeUnit;

/**
 *
 *QueryDescriptor identifies a Query entity.
 *
 */
public interface QueryDescriptor {

    /**
     * Pass and fail codes. They are separate from the numeric communication and error status codes
     * the descriptors carry.
     */
    int RESULT_STATUS_PASSED = 1;
    int RESULT_STATUS_FAILED = 0;

	/**
	 * Set the Command String to be queried.
     * <br>
     * The string starts with '{' followed by the source ID, destination ID and command ID,
     * each as two hex characters.
	 *
	 * @param cmdStr Query command string
	 */
	int   setCommandString( String cmdStr );

	/**
	 * @return Command String of this query command descriptor.
	 */
	String  getCommandString();
	
	/**
	 * <p>
	 * Each call back object provides a "Call Back method" mainly for the user to 
	 * create/process "events" during the Query Procedure. The implemented call back object is 
	 * "attached" to each of the command descriptor. Since the call back object includes the "Parser" 
	 * which probably have a map function to assign/map the command string to a Command Descriptor.
	 * <br>
	 * The call back method will have all the Command Descriptor available for further processing 
	 * such as the Model.
	 * 
	 * @param callback set user define call back
	 */
	void  setCallBack( QueryDescriptorCallback callback);
	
	/**
	 * 
	 * Will do post processing of the results contained inside the Query Descriptor
	 * through the Call Back (if any).
	 * 
	 * @return status code
	 */
	int process();

    /**
     * Valid the ParsedCmdResult with the current QueryDescriptor.
     * <br>
     * After validation, the results status (cmdCommunicationStatus, cmdErrorStatus)
     * will be updated and also a call to process() method
     *
     * @param result   ParsedCmdResult
     * @return the command communication status
     */
    int   validAndSetResult( ParsedCmdResult result );


    /**
     * Is this query command expected to have respond from MIS ?
     * 
     * @return true if the query command expect to have an MIS's respond.
     */
    boolean isThisCmdExpectedRespond();
    
    /**
     * Sets the value that isThisCmdExpectedRespond returns. QueryDescriptorDefault starts with
     * true.
     */
    void setCmdExpectedRespond( boolean expectedRespond );
    
    /**
     * Get number of retry if error occurs.
     *
     * @return number of retries of this current query command
     */
	int   getNumberRetry();
	
	/**
	 * Set number of retries if previous results has errors.
	 * 
	 * @param numberRetry  Number of retries attempt
	 */
	void  setNumberRetry(int numberRetry);
    /**
     *
     * Set timeout and timeout unit.
     *
     * @param timeout  timeout value
     * @param unit  Type of timeout
     */
    void setTimeout( long timeout, TimeUnit unit );

    /**
     * What is the timeout value ?
     * @return Amount of timeout
     */
    long getTimeout();

    /**
     * What is the timeout unit ?
     * @return TimeUnit
     */
    TimeUnit getTimoutUnit();

    /**
     * Set query destination ID
     *
     * @param destID Current query command destination ID
     */
    void setDestinationID(int destID);
    
    /**
     * Get Communication status of this query command
     * @return Current query command communication status
     */
    int getCmdCommunicationStatus();

    /**
     * Set Communication status of this query command
     * @param setCommunicationStatus Set current query command communication status
     */
    void setCmdCommunicationStatus( int setCommunicationStatus );

    /**
     * Get Command Error status of this query command
     * @return cmd Error Status of this query command
     */
    int getCmdErrorStatus();

    /**
     * Set Error status of this query command
     * @param getCmdErrorStatus Current query command error status
     */
    void setCmdErrorStatus( int getCmdErrorStatus );

    /**
     * Get command ID
     */
    int getCommandID();

    /**
     * This is the ID compared against the reply's command ID. In QueryDescriptorDefault, command
     * ID 0 marks an acknowledgement whose item 0 names the acknowledged command and whose item 1
     * is the error code. Setting it after setCommandString replaces the ID parsed from the string.
     */
    void setCommandID( int cmdID );
}
