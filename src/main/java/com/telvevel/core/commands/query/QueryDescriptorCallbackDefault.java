/*
 * Default callback that hands each query result to a mapper. postProcess gives the mapper the
 * ParsedCmdResult, from which the mapper also takes its command descriptor, then asks it to map
 * that descriptor into its model. A new instance starts with a mapper that maps nothing until
 * setResultMapper replaces it.
 */
package com.telvevel.core.commands.query;

import com.telvevel.core.commands.ParsedCmdResult;
import com.telvevel.core.commands.mapper.CommandDescriptorMapperAbstract;
import com.telvevel.core.commands.mapper.CommandDescriptorMapperDefault;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Default call back implementation
 * <br>
 * Maps the result through the mapper, initially a default mapper
 *
 */
public class QueryDescriptorCallbackDefault implements QueryDescriptorCallback {
    private static final Logger m_logger = LoggerFactory.getLogger(QueryDescriptorCallbackDefault.class);
    CommandDescriptorMapperAbstract m_mapper;
    public QueryDescriptorCallbackDefault() {
        m_mapper = new CommandDescriptorMapperDefault();
    }

    @Override
	public void setResultMapper( CommandDescriptorMapperAbstract cmdDescrMapper) {
        m_mapper = null;
        m_mapper = cmdDescrMapper;
	}

	@Override
	public boolean preProcess() {
		return false;
	}

	@Override
	public boolean postProcess( ParsedCmdResult result ) {
		m_logger.info("postProcess( ParsedCmdResult )");

		// When the mapper is null, mapping is skipped, yet postProcess still returns true.
		if ( m_mapper != null ) {
            m_mapper.setParsedCmdResult( result );

			// Map the command descriptor to a Model.
            m_mapper.mapCommandDescriptorToModel();

		}
		return true;
	}

}
