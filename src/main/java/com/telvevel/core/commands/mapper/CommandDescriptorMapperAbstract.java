package com.telvevel.core.commands.mapper;

import com.telvevel.core.commands.CommandDescriptor;
import com.telvevel.core.commands.ParsedCmdResult;

/**
 * <pre>
 *
 * Abstract Class for mapping Command Descriptor to POJO Model Class
 *
 * Input : Command Descriptor
 * Output: Model POJO Class.
 * </pre>
 **/
public abstract class CommandDescriptorMapperAbstract {
    /**
     * Replaced each time setParsedCmdResult runs, so whichever setter ran last decides which
     * descriptor subclasses read.
     */
    CommandDescriptor   mCmdDescriptor;
    ParsedCmdResult     mCmdResult;

    /**
     * Set local Command Descriptor
     * @param cmdDescriptor CommandDescriptor
     */
    public void setCommandDescriptor( CommandDescriptor cmdDescriptor ) {
        mCmdDescriptor = cmdDescriptor;
    }

    public CommandDescriptor getCommandDescriptor() {
        return mCmdDescriptor;
    }

    /**
     * Set local ParsedCmdResult and take over its Command Descriptor
     * @param cmdResult ParsedCmdResult
     */
    public void setParsedCmdResult( ParsedCmdResult cmdResult ) {
        mCmdResult = cmdResult;
        // Subclasses read mCmdDescriptor, so after this call, mapping uses the result's items. A
        // null cmdResult throws NullPointerException.
        mCmdDescriptor = cmdResult.getCommandDescriptor();
    }

    public ParsedCmdResult getParsedCmdResult() {
        return mCmdResult;
    }
    /**
     *
     * Set Model Pojo
     *
     * @param model any POJO model class
     */
    public abstract void setModel( Object model );

    /**
     * Return Model Pojo Object
     */
    public abstract Object getModel();
    /**
     *
     * Transfer the current Command Descriptor's command items to the Model.
     */
    abstract public void mapCommandDescriptorToModel( );
    /**
     *
     * Transfer POJO Model information to Command Descriptor's command items.
     *
     * @param cmdID  command ID
     * @param destID destination ID
     */
    abstract public void mapModelToCommandDescriptor( int cmdID, int destID );

    /**
     *
     * Transfer Command Descriptor to MIS command string format.
     *
     * @return Either a null or a valid MIS command string
     *
     */
    abstract public byte[] commandDescriptorToCmdString( );
}
