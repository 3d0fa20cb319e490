package com.telvevel.core.commands;

import com.telvevel.core.comm.IoStream;
import com.telvevel.core.commands.mapper.CommandDescriptorMapperAbstract;
import com.telvevel.core.commands.query.QueryDescriptor;

import java.util.ArrayList;

/**
 * Interface that can be used to manage commands for a device
 *
 * The device can be connected via a stream type connection
 * such as a UART or Ethernet connection.
 * This interface defines the commands that are used to manage the sending and
 * receiving of the commands to/from a device.
 *
 */
public  interface CommandManagerInterface {

    /**
     * Open the command manager
     *
     * The open method is used to open and configure the
     * data transmission stream. Upon return, the data
     * transmission channel is ready for sending and receiving
     * data.
     *
     * @param ioStream   reference to data transmission stream
     */
    void open(IoStream ioStream);

    /**
     * Close command manager
     */
    void close();

    /**
     * Get the query descriptor by the given query
     *
     * @param cmdID the unique query ID
     * @return a query descriptor of the given query ID
     */
    QueryDescriptor getQueryDescriptor(int cmdID);


    /**
     * Retrieve CommandDescriptorMapperAbstract
     *
     * @param cmdID the query ID
     * @return an implementation of CommandDescriptorMapperAbstract
     */
    CommandDescriptorMapperAbstract getCmdDescriptorMapper(int cmdID);


    /**
     * Get the command descriptor by the given query
     *
     * @param cmdID the unique query ID
     * @return a command descriptor of the given query ID
     */
    CommandDescriptor getCommandDescriptor(int cmdID);

    /**
     * Set the command string of the given command ID
     *
     * @param cmdID the unique query ID
     * @param commandString the command string to be assigned
     */
    void setCmdString(int cmdID, String commandString);

    /**
     * Set the communication status as the give query ID
     *
     * @param cmdID the unique query ID
     * @param commStatus the communication status to be set; the valid status are {@link QueryDescriptor#COMM_STATUS_OK}
     *                 {@link QueryDescriptor#COMM_STATUS_COMMAND_ERROR}
     *                 {@link QueryDescriptor#COMM_STATUS_CONNECTION_ERROR}
     *                 {@link QueryDescriptor#COMM_STATUS_UNKNOWN_ERROR}
     */
    void setCmdCommunicationStatus(int cmdID, int commStatus);


    /**
     * Get the communiation status as the given query ID
     *
     * @param cmdID the unique query ID
     * @return the communication status, e.g. {@link QueryDescriptor#COMM_STATUS_OK}
     * @see #setCmdCommunicationStatus(int, int)
     *
     */
    int getCmdCommunicationStatus(int cmdID);


    /**
     * Set the error status as the given id
     *
     * @param cmdID the unique id for query
     * @param status the error status in form of  {@link QueryDescriptor#CMD_STATUS_UNKNOWN}
     */
    void setCmdErrorStatus(int cmdID, int status);

    /**
     * Get the error status of the given id
     *
     * @param cmdID the unique id for query
     * @return an integer that represents the error status in {@link QueryDescriptor#CMD_STATUS_UNKNOWN}
     */
    int getCmdErrorStatus(int cmdID);

    /**
     * Assign model data to a query descriptor with the given ID
     *
     * @param cmdID the unique id for query
     * @param data the model data to be assigned
     */
    void setModel(int cmdID, Object data);

    /**
     * Submit the query with the given command ID
     *
     * The device's data sheet contains the command needed
     * to request the specific device information.
     *
     * @param cmdID the command or query identity
     */
    void submitQery(int cmdID);

    /**
     * Prepare the batch query command
     *
     * The batch query command indicates that a collection of queries will be issued at one time.
     *
     */
    void prepareBatchQuery();

    /**
     * Wait until previous batch query commands are completed
     *
     * The batch query command indicates that a collection of queries will be issued at one time.
     *
     * @return 0 indicates that no error occurs during waiting; otherwise, there is an exception
     *        happens.
     *
     */
    int waitForBatchQueryCompleted();

    /**
     * Wait if a query contains an error
     *
     * @param cmdID the query to be examined
     * @return 0 indicates that no error occurs during waiting; otherwise, there is an exception
     *        happens.
     */
    int waitForQueryAckError(int cmdID);

    /**
     * Clear all pending queue
     */
    void clearPendingQueue();

    /**
     * Clear the buffer of the underlying iostream
     */
    int clearIoStreamBuf();

    /**
     * Start or disable the command result log
     *
     * @param inputEnable TRUE, start the logger; FALSE, stop the logger
     */
    void enabledCmdResultLog(boolean inputEnable);

    /**
     * Clear the command result log
     *
     */
    void clearCmdResultLog();

    /**
     * Get the logged commands and their results
     *
     * @return an array of strings of the command result log
     */
    ArrayList<String> getCmdResultLog();

}
