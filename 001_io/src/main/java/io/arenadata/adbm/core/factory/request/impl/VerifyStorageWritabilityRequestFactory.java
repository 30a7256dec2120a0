/*
 * Decodes a BackupStorageList JSON and asks the agent, through VERIFY_STORAGE_WRITABILITY, to
 * check write access to every listed storage. Each storage is turned into an agent message by
 * BackupRepositoryStorageMapper.toMessage, which uses the full path.
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.agent.VerifyStorageRequest;
import ADBM.common.Headers;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.arenadata.adbm.core.mapper.BackupRepositoryStorageMapper;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.BackupStorageList;
import io.vertx.core.json.Json;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

/**
 * Asks an agent whether it can write to each storage of the BackupStorageList JSON.
 */
@Component
@RequiredArgsConstructor
public class VerifyStorageWritabilityRequestFactory extends AbstractAgentRequestFactory {
    /**
     * Set through the Lombok-generated constructor; it converts each storage wrapper into the
     * agent's storage message.
     */
    private final BackupRepositoryStorageMapper backupRepositoryStorageMapper;

    @Override
    protected Object createRequest(Headers headers, CreateAgentRequestContext requestGeneratorContext) {
        BackupStorageList storages = Json.decodeValue(requestGeneratorContext.getRequest(), BackupStorageList.class);
        // The access type is always WRITE. An empty storage list yields a request with no storages
        // rather than an error.
        return VerifyStorageRequest.newBuilder()
                .setHeaders(headers)
                .setAccessType(VerifyStorageRequest.AccessType.WRITE)
                .addAllStorage(storages.getBackupStorages().stream().map(backupRepositoryStorageMapper::toMessage).toList())
                .build();
    }

    @Override
    public AgentGrpcMethod getGrpcMethod() {
        return AgentGrpcMethod.VERIFY_STORAGE_WRITABILITY;
    }
}
