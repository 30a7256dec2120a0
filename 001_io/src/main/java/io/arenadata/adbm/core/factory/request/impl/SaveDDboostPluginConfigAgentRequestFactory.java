/*
 * Reads the Data Domain storage row of a logical repository config and packs it into the agent's
 * SaveDDboostPluginConfigRequest. The request text is the bare numeric config id. createRequest
 * parses it and looks the row up through the inherited getStorage with the DDS type. It copies the
 * hostname unconditionally and the other columns through the inherited set helper, then tags the
 * request with the same id.
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.agent.DDboostPluginConfigParameter;
import ADBM.agent.SaveDDboostPluginConfigRequest;
import ADBM.common.Headers;

import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.arenadata.adbm.core.repository.pg.LogicalBackupRepositoryConfigRepository;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalRepoType;
import io.arenadata.adbm.db.model.tables.records.LogicalDataDomainStorageConfigRecord;

import org.springframework.stereotype.Component;

/**
 * Builds the request that writes the DD Boost storage plugin config of a logical repository config
 * (the request data is its id) on the agent's host.
 */
@Component("saveDDboostPluginConfigAgentRequestFactory")
public class SaveDDboostPluginConfigAgentRequestFactory extends AbstractLogicalAgentRequestFactory {

    public SaveDDboostPluginConfigAgentRequestFactory(LogicalBackupRepositoryConfigRepository repositoryConfigRepository) {
        super(repositoryConfigRepository);
    }

    @Override
    public Object createRequest(Headers headers, CreateAgentRequestContext context) {
        // Integer.parseInt throws NumberFormatException when the request text is not a plain
        // integer, for example a JSON object.
        int repoConfigId = Integer.parseInt(context.getRequest());
        // The cast relies on getStorage returning the Data Domain record for the DDS type; a
        // record of another class fails here with ClassCastException.
        LogicalDataDomainStorageConfigRecord dds = (LogicalDataDomainStorageConfigRecord) getStorage(LogicalRepoType.DDS, repoConfigId);
        // The hostname goes straight to a protobuf setter, which rejects null, so the row must
        // have one.
        DDboostPluginConfigParameter.Builder config = DDboostPluginConfigParameter.newBuilder()
                .setHostname(dds.getHostname());
        set(dds.getExecutablePath(), config::setExecutablePath);
        set(dds.getUsername(), config::setUsername);
        set(dds.getPassword(), config::setPassword);
        set(dds.getStorageUnit(), config::setStorageUnit);
        set(dds.getDirectory(), config::setDirectory);
        set(dds.getWriteBufferSize(), size -> config.setWriteBufferSize(size));
        set(dds.getReadBufferSize(), size -> config.setReadBufferSize(size));
        return SaveDDboostPluginConfigRequest.newBuilder()
                .setHeaders(headers)
                .setRepoConfigId(repoConfigId)
                .setConfig(config)
                .build();
    }

    @Override
    public AgentGrpcMethod getGrpcMethod() {
        return AgentGrpcMethod.SAVE_DDBOOST_PLUGIN_CONFIG;
    }
}
