/*
 * Reads the S3 storage row of a logical repository config and packs it into the agent's
 * SaveS3PluginConfigRequest. The request text is the numeric config id. createRequest parses it
 * and fetches the row through the inherited getStorage with the S3 type. It copies the endpoint
 * and bucket directly and the optional columns through the inherited set helper, then tags the
 * request with the id.
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.agent.S3PluginConfigParameter;
import ADBM.agent.SaveS3PluginConfigRequest;
import ADBM.common.Headers;

import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.arenadata.adbm.core.repository.pg.LogicalBackupRepositoryConfigRepository;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalRepoType;
import io.arenadata.adbm.db.model.tables.records.LogicalS3StorageConfigRecord;

import org.springframework.stereotype.Component;

/**
 * Builds the request that writes the S3 storage plugin config of a logical repository config (the
 * request data is its id) on the agent's host.
 */
@Component("saveS3PluginConfigAgentRequestFactory")
public class SaveS3PluginConfigAgentRequestFactory extends AbstractLogicalAgentRequestFactory {

    public SaveS3PluginConfigAgentRequestFactory(LogicalBackupRepositoryConfigRepository repositoryConfigRepository) {
        super(repositoryConfigRepository);
    }

    @Override
    public Object createRequest(Headers headers, CreateAgentRequestContext context) {
        // A request text that is not a plain integer makes parseInt throw NumberFormatException.
        int repoConfigId = Integer.parseInt(context.getRequest());
        // The cast depends on getStorage returning the S3 record for the S3 type.
        LogicalS3StorageConfigRecord s3 = (LogicalS3StorageConfigRecord) getStorage(LogicalRepoType.S3, repoConfigId);
        // The endpoint and bucket go to protobuf setters, which reject null, so the row must have
        // both. The stored path is sent to the agent as the folder.
        S3PluginConfigParameter.Builder config = S3PluginConfigParameter.newBuilder()
                .setEndpoint(s3.getEndpoint())
                .setBucket(s3.getBucket());
        set(s3.getRegion(), config::setRegion);
        set(s3.getKey(), config::setKey);
        set(s3.getKeySecret(), config::setKeySecret);
        set(s3.getPath(), config::setFolder);
        return SaveS3PluginConfigRequest.newBuilder()
                .setHeaders(headers)
                .setRepoConfigId(repoConfigId)
                .setConfig(config)
                .build();
    }

    @Override
    public AgentGrpcMethod getGrpcMethod() {
        return AgentGrpcMethod.SAVE_S3_PLUGIN_CONFIG;
    }
}
