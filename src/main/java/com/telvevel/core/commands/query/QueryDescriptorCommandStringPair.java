package com.telvevel.core.commands.query;

/**
 * Pairs a command string and command ID with a QueryDescriptor
 */
public class QueryDescriptorCommandStringPair {

    // The command string
    String          m_cmdString;

    // The command ID
    int             m_cmdID;
	
	// Associated query descriptor
	QueryDescriptor m_queryDescriptor;
	
	public String getCommandString() {
	        return m_cmdString;
	    }
	
	public void setCommandString(String cmdString) {
		this.m_cmdString = cmdString;
	}

    public int getCommandID() {
        return m_cmdID;
    }

    /**
     * Nothing here checks that this ID matches the one encoded in the command string.
     */
    public void setCommandID(int cmdID) {
        this.m_cmdID = cmdID;
    }
	
	public QueryDescriptor getQueryDescriptor() {
        return m_queryDescriptor;
    }
	public void setQueryDescriptor(QueryDescriptor queryDescriptor) {
		this.m_queryDescriptor = queryDescriptor;
	}
	
	
}
