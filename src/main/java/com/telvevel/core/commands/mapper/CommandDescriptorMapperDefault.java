package com.telvevel.core.commands.mapper;

/**
 * Default mapper that maps nothing
 */
public class CommandDescriptorMapperDefault extends CommandDescriptorMapperAbstract {

    /**
     * The initial mapper of QueryDescriptorCallbackDefault. Every method does nothing, so
     * postProcess with this mapper changes no model.
     */
    @Override
    public void setModel(Object model) {
        // Not used: Does nothing
    }

    @Override
    public Object getModel() {
        // Not used: Does nothing
        return null;
    }

    @Override
    public void mapCommandDescriptorToModel() {
        // Not used: Does nothing

    }

    @Override
    public void mapModelToCommandDescriptor(int cmdID, int destID) {
        // Not used

    }

    @Override
    public byte[] commandDescriptorToCmdString() {
        // Not used
        return null;
    }
}
