package com.telvevel.core.commands.query;

import com.telvevel.core.commands.ParsedCmdResult;
import com.telvevel.core.commands.mapper.CommandDescriptorMapperAbstract;

/**
 * Provides feedback capability, for example mapping the parsed result to a Model POJO.
 */
public interface QueryDescriptorCallback {


    /**
     * Set call back mapper
     * @param cmdDescrMapper    CommandDescriptorMapperAbstract
     */
    void setResultMapper( CommandDescriptorMapperAbstract cmdDescrMapper );
	/**
     * 
     * Before query done
     * 
     * @return True if OK.
     */
    boolean preProcess();
    
    /**
     * 
     * After query done
     * @param parsedCmdResult  - the result to be processed
     * @return true if OK.
     */
    boolean postProcess( ParsedCmdResult parsedCmdResult);
}
