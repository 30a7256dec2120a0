/*
 * Builds the agent's LogicalRestoreRequest for restoring one named backup, sent through
 * START_LOGICAL_RESTORE. createRequest decodes a LogicalAgentRequest JSON and copies the restore
 * parameters into a LogicalRestoreConfigParameter through the inherited set and addAll helpers. It
 * adds the stanza list, the backup name and the repository config parameter that the inherited
 * getStanzaList and getRepoConfigParameter derive.
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.agent.LogicalRestoreConfigParameter;
import ADBM.agent.LogicalRestoreRequest;
import ADBM.common.Headers;

import io.arenadata.adbm.api.backup.logical.model.LogicalRestoreParamsDto;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.logicalbackup.dto.LogicalAgentRequest;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.arenadata.adbm.core.repository.pg.LogicalBackupRepositoryConfigRepository;
import io.vertx.core.json.Json;

import org.springframework.stereotype.Component;

/**
 * Builds the gprestore request of a logical restore of one backup.
 */
@Component("startLogicalRestoreAgentRequestFactory")
public class StartLogicalRestoreAgentRequestFactory extends AbstractLogicalAgentRequestFactory {

    public StartLogicalRestoreAgentRequestFactory(LogicalBackupRepositoryConfigRepository repositoryConfigRepository) {
        super(repositoryConfigRepository);
    }

    @Override
    public Object createRequest(Headers headers, CreateAgentRequestContext context) {
        // Json.decodeValue throws a DecodeException when the text does not decode to a
        // LogicalAgentRequest.
        LogicalAgentRequest request = Json.decodeValue(context.getRequest(), LogicalAgentRequest.class);
        // Missing restore params are replaced by a freshly constructed LogicalRestoreParamsDto, so
        // a request without them still builds instead of failing on the first getter.
        LogicalRestoreParamsDto params = request.getRestoreParams() == null ? new LogicalRestoreParamsDto() : request.getRestoreParams();
        // Unlike the backup config, no field is set directly here; every option goes through set
        // or addAll.
        LogicalRestoreConfigParameter.Builder config = LogicalRestoreConfigParameter.newBuilder();
        set(params.getIsCreateDb(), config::setIsCreateDb);
        set(params.getCopyQueueSize(), config::setCopyQueueSize);
        // Exclusion lists and their file variants are all forwarded as given, so the agent
        // receives whichever ones the caller supplied.
        addAll(params.getExcludeSchema(), config::addAllExcludeSchemas);
        addAll(params.getExcludeTable(), config::addAllExcludeTables);
        set(params.getExcludeSchemaFile(), config::setExcludeSchemaFile);
        set(params.getExcludeTableFile(), config::setExcludeTableFile);
        // Inclusion lists follow the same path, as do the redirect, flag and job options below.
        addAll(params.getIncludeSchema(), config::addAllIncludeSchemas);
        addAll(params.getIncludeTable(), config::addAllIncludeTables);
        set(params.getIncludeSchemaFile(), config::setIncludeSchemaFile);
        set(params.getIncludeTableFile(), config::setIncludeTableFile);
        set(params.getIsTruncateTable(), config::setIsTruncateTable);
        set(params.getRedirectSchema(), config::setRedirectSchema);
        set(params.getIsResizeCluster(), config::setIsResizeCluster);
        set(params.getIsDataOnly(), config::setIsDataOnly);
        set(params.getIsMetadataOnly(), config::setIsMetadataOnly);
        set(params.getIsIncremental(), config::setIsIncremental);
        set(params.getJobs(), config::setJobs);
        set(params.getIsOnErrorContinue(), config::setIsOnErrorContinue);
        set(params.getRedirectDb(), config::setRedirectDb);
        set(params.getIsWithGlobals(), config::setIsWithGlobals);
        set(params.getIsWithStats(), config::setIsWithStats);
        set(params.getIsRunAnalyze(), config::setIsRunAnalyze);
        set(params.getIsVerbose(), config::setIsVerbose);
        set(params.getIsQuiet(), config::setIsQuiet);
        set(params.getPluginConfig(), config::setPluginConfig);
        // The backup name is set with a protobuf setter, which rejects null, so the request must
        // name the backup to restore.
        return LogicalRestoreRequest.newBuilder()
                .setHeaders(headers)
                .addAllStanza(getStanzaList(context))
                .setBackupName(request.getBackupName())
                .setRepoConfigParam(getRepoConfigParameter(context, request))
                .setRestoreConfigParam(config)
                .build();
    }

    @Override
    public AgentGrpcMethod getGrpcMethod() {
        return AgentGrpcMethod.START_LOGICAL_RESTORE;
    }
}
