/*
 * Builds a `CrossHostProbeRequest` from the JSON request held in the context, with the probe
 * operation supplied by each subclass. WRITE and CLEANUP get one probe file name generated from
 * the action id and the short host name. Other operations copy the file names listed in the
 * request DTO. Storage is set only when the DTO carries it.
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.agent.BackupRepositoryStorage;
import ADBM.agent.CrossHostProbeOperation;
import ADBM.agent.CrossHostProbeRequest;
import ADBM.common.Headers;

import io.arenadata.adbm.common.utils.ProtoUtil;
import io.arenadata.adbm.common.utils.Utils;
import io.arenadata.adbm.core.camel.adpg.applybackupconfig.dto.CrossHostProbeDto;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.arenadata.adbm.core.service.storage.verification.CrossHostProbeFileNameUtils;
import io.vertx.core.json.Json;

import lombok.val;

public abstract class AbstractCrossHostProbeRequestFactory extends AbstractAgentRequestFactory {

    @Override
    protected Object createRequest(Headers headers, CreateAgentRequestContext requestGeneratorContext) {
        val operation = getOperation();
        // Vert.x `Json.decodeValue` throws a decode exception when the request string is not valid
        // JSON for the DTO.
        val requestDto = Json.decodeValue(requestGeneratorContext.getRequest(), CrossHostProbeDto.class);
        val builder = CrossHostProbeRequest.newBuilder()
                .setHeaders(headers)
                .setRepositoryPath(requestDto.getRepositoryPath())
                .setOperation(operation)
                .setTimeoutSec(requestDto.getTimeoutSec());
        if (operation == CrossHostProbeOperation.WRITE || operation == CrossHostProbeOperation.CLEANUP) {
            // WRITE/CLEANUP send a single probe file name built from the action id and the short target host name
            val actionId = requestDto.getActionId();
            val targetHost = Utils.getShortName(requestGeneratorContext.getHostName());
            builder.addProbeFileNames(CrossHostProbeFileNameUtils.buildProbeFileName(actionId, targetHost));
        } else {
            // READ, and any operation other than WRITE or CLEANUP, uses the probe file names
            // exactly as the DTO lists them.
            builder.addAllProbeFileNames(requestDto.getProbeFileNames());
        }
        val storageJson = requestDto.getStorage();
        // When storage is null the field stays unset. Otherwise the storage JSON is parsed into a
        // fresh `BackupRepositoryStorage` builder.
        if (storageJson != null) {
            val storage = (BackupRepositoryStorage) ProtoUtil.jsonToProtobuf(storageJson, BackupRepositoryStorage.newBuilder());
            builder.setStorage(storage);
        }
        return builder.build();
    }

    /**
     * Fixes the operation placed in the request and selects how the probe file names are filled
     * in.
     */
    protected abstract CrossHostProbeOperation getOperation();
}
