/*
 * Decodes the context's JSON request into an ApplyArchiveSettingsRequestDto and copies archive
 * command, restore command and archive mode into the ADPG ApplyArchiveSettingsRequest with the
 * given headers.
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.common.Headers;

import io.arenadata.adbm.core.camel.adpg.applybackupconfig.dto.ApplyArchiveSettingsRequestDto;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.arenadata.adpgc.grpc.common.AdpgcAgentModel.ApplyArchiveSettingsRequest;
import io.vertx.core.json.Json;

import lombok.val;
import org.springframework.stereotype.Component;

/**
 * Archive and restore commands and archive mode for the ADPG cluster control agent.
 */
@Component
public class AdpgApplyArchiveSettingsRequestFactory extends AbstractAgentRequestFactory {
    @Override
    public Object createRequest(Headers headers, CreateAgentRequestContext requestGeneratorContext) {
        val request = Json.decodeValue(requestGeneratorContext.getRequest(), ApplyArchiveSettingsRequestDto.class);
        val builder = ApplyArchiveSettingsRequest.newBuilder().setHeaders(headers);
        // Each field is copied only when present, because protobuf setters reject null; an absent
        // field stays at its protobuf default in the message.
        if (request.getArchiveCommand() != null) {
            builder.setArchiveCommand(request.getArchiveCommand());
        }
        if (request.getRestoreCommand() != null) {
            builder.setRestoreCommand(request.getRestoreCommand());
        }
        if (request.getArchiveMode() != null) {
            builder.setArchiveMode(request.getArchiveMode());
        }
        return builder.build();
    }

    /**
     * Key under which AgentRequestGenerator finds this factory.
     */
    @Override
    public AgentGrpcMethod getGrpcMethod() {
        return AgentGrpcMethod.ADPG_APPLY_ARCHIVE_SETTINGS;
    }
}
