/*
 * Builds a DeleteLogicalBackupRequest: the context's stanzas once, then one
 * DeleteLogicalBackupInfo per backup in the decoded LogicalAgentRequest, each carrying its own
 * repository type, path and config id.
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.agent.DeleteLogicalBackupInfo;
import ADBM.agent.DeleteLogicalBackupRequest;
import ADBM.agent.LogicalRepoConfigParameter;
import ADBM.common.Headers;

import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.logicalbackup.dto.LogicalAgentRequest;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.arenadata.adbm.core.repository.pg.LogicalBackupRepositoryConfigRepository;
import io.vertx.core.json.Json;

import org.springframework.stereotype.Component;

/**
 * Builds the request that deletes logical backups, each from its own repository.
 */
@Component("deleteLogicalBackupAgentRequestFactory")
public class DeleteLogicalBackupAgentRequestFactory extends AbstractLogicalAgentRequestFactory {

    public DeleteLogicalBackupAgentRequestFactory(LogicalBackupRepositoryConfigRepository repositoryConfigRepository) {
        super(repositoryConfigRepository);
    }

    @Override
    public Object createRequest(Headers headers, CreateAgentRequestContext context) {
        // Stanzas come from the context and are shared by every backup in the request.
        DeleteLogicalBackupRequest.Builder builder = DeleteLogicalBackupRequest.newBuilder()
                .setHeaders(headers)
                .addAllStanza(getStanzaList(context));
        // Each backup resolves its repository on its own, with one config lookup per backup plus a
        // storage lookup when it has no backup dir; one missing config fails the whole request,
        // and an empty list yields a request with stanzas only.
        for (LogicalAgentRequest backup : Json.decodeValue(context.getRequest(), LogicalAgentRequest.class).getBackups()) {
            LogicalRepoConfigParameter repo = getRepoConfigParameter(context, backup);
            builder.addBackupsInfo(DeleteLogicalBackupInfo.newBuilder()
                    .setBackupName(backup.getBackupName())
                    .setRepoType(repo.getRepoType())
                    .setRepoPath(repo.getRepoPath())
                    .setRepoConfigId(repo.getRepoConfigId()));
        }
        return builder.build();
    }

    @Override
    public AgentGrpcMethod getGrpcMethod() {
        return AgentGrpcMethod.DELETE_LOGICAL_BACKUP;
    }
}
