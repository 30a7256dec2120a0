/*
 * Builds the agent's LogicalBackupRequest for a backup of one database, sent through
 * START_LOGICAL_BACKUP. createRequest decodes a LogicalAgentRequest JSON and copies each backup
 * parameter into a LogicalBackupConfigParameter through the inherited set and addAll helpers. It
 * completes the message with the stanza list and repository config parameter that the inherited
 * getStanzaList and getRepoConfigParameter derive from the context and the request.
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.agent.LogicalBackupConfigParameter;
import ADBM.agent.LogicalBackupRequest;
import ADBM.common.Headers;

import io.arenadata.adbm.api.backup.logical.model.BackupConfigParamsDetailsDto;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.logicalbackup.dto.LogicalAgentRequest;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.arenadata.adbm.core.repository.pg.LogicalBackupRepositoryConfigRepository;
import io.vertx.core.json.Json;

import org.springframework.stereotype.Component;

/**
 * Builds the gpbackup request of a logical backup of one database.
 */
@Component("startLogicalBackupAgentRequestFactory")
public class StartLogicalBackupAgentRequestFactory extends AbstractLogicalAgentRequestFactory {

    public StartLogicalBackupAgentRequestFactory(LogicalBackupRepositoryConfigRepository repositoryConfigRepository) {
        super(repositoryConfigRepository);
    }

    @Override
    public Object createRequest(Headers headers, CreateAgentRequestContext context) {
        LogicalAgentRequest request = Json.decodeValue(context.getRequest(), LogicalAgentRequest.class);
        // No default is supplied here for missing parameters, so a request without backup params
        // fails at the first getter with a NullPointerException.
        BackupConfigParamsDetailsDto params = request.getBackupParams();
        // The database name is set directly, and protobuf setters reject null, so the request must
        // name a database.
        LogicalBackupConfigParameter.Builder config = LogicalBackupConfigParameter.newBuilder()
                .setDbName(request.getDatabase());
        set(params.getIsDataOnly(), config::setIsDataOnly);
        set(params.getIsDebug(), config::setIsDebug);
        // Schema and table exclusions travel as repeated fields alongside their file variants. All
        // of them are passed on as given, so whatever combination the caller supplies reaches the
        // agent.
        addAll(params.getExcludeSchema(), config::addAllExcludeSchemas);
        addAll(params.getExcludeTable(), config::addAllExcludeTables);
        set(params.getExcludeSchemaFile(), config::setExcludeSchemaFile);
        set(params.getExcludeTableFile(), config::setExcludeTableFile);
        addAll(params.getIncludeSchema(), config::addAllIncludeSchemas);
        // Inclusion lists follow the same path. The remaining options are passed through set one
        // by one; the compression type is reduced to its value, and is passed as null when absent.
        addAll(params.getIncludeTable(), config::addAllIncludeTables);
        set(params.getIncludeSchemaFile(), config::setIncludeSchemaFile);
        set(params.getIncludeTableFile(), config::setIncludeTableFile);
        set(params.getIsIncremental(), config::setIsIncremental);
        set(params.getIsWithoutGlobals(), config::setIsWithoutGlobals);
        set(params.getCompressionLevel(), config::setCompressionLevel);
        set(params.getCompressionType() == null ? null : params.getCompressionType().getValue(), config::setCompressionType);
        set(params.getCopyQueueSize(), config::setCopyQueueSize);
        set(params.getJobs(), config::setJobs);
        set(params.getIsLeafPartitionData(), config::setIsLeafPartitionData);
        set(params.getIsMetadataOnly(), config::setIsMetadataOnly);
        set(params.getIsNoCompression(), config::setIsNoCompression);
        set(params.getIsNoInherits(), config::setIsNoInherits);
        set(params.getIsNoHistory(), config::setIsNoHistory);
        set(params.getPluginConfig(), config::setPluginConfig);
        set(params.getIsSingleDataFile(), config::setIsSingleDataFile);
        set(params.getIsWithStats(), config::setIsWithStats);
        set(params.getIsVerbose(), config::setIsVerbose);
        set(params.getIsQuiet(), config::setIsQuiet);
        // The stanzas and repository config come from the inherited helpers rather than from the
        // decoded backup params; the config builder is attached last and built together with the
        // request.
        return LogicalBackupRequest.newBuilder()
                .setHeaders(headers)
                .addAllStanza(getStanzaList(context))
                .setRepoConfigParam(getRepoConfigParameter(context, request))
                .setBackupConfigParam(config)
                .build();
    }

    @Override
    public AgentGrpcMethod getGrpcMethod() {
        return AgentGrpcMethod.START_LOGICAL_BACKUP;
    }
}
