/*
 * Builds a `CollectTableMetadataRequest` for exactly one segment, from a JSON request held in the
 * context. The stanza takes its timeline from the headers, and the backup name is looked up by
 * segment id. The backup config parameter is assembled from the request's id, repo hash,
 * compression type and compression level.
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.agent.BackupCompressionOption;
import ADBM.agent.BackupConfigParameter;
import ADBM.agent.CollectTableMetadataRequest;
import ADBM.common.Headers;

import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.restorepoint.dto.CollectTablesMetadataRequest;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.vertx.core.json.Json;

import lombok.val;

import org.springframework.stereotype.Component;

@Component
public class CollectTableMetadataRequestFactory extends AbstractAgentRequestFactory {

    @Override
    public Object createRequest(Headers headers, CreateAgentRequestContext requestGeneratorContext) {
        // Decodes the request first, so malformed JSON fails before the segment count is checked.
        val request = Json.decodeValue(requestGeneratorContext.getRequest(), CollectTablesMetadataRequest.class);
        // Zero segments or more than one is rejected, because the payload carries a single stanza
        // and a single backup name.
        if (requestGeneratorContext.getSegmentConfigurations().size() != 1) {
            throw new IllegalArgumentException(this.getClass().getSimpleName() + " supports only single segment request strategies.");
        }
        val segment = requestGeneratorContext.getSegmentConfigurations().get(0);
        // Uses the timeline id from the headers, which `create` filled in from the context.
        val stanza = getStanza(request.getStanzaPrefix(), headers.getTimelineId(), segment);

        // The compression type is mapped between enums by constant name, and the backup name is
        // taken from the request's map under this segment's id.
        return CollectTableMetadataRequest.newBuilder()
                .setHeaders(headers)
                .addAllDatabases(request.getDatabases())
                .setStanza(stanza)
                .setDirectory(request.getDirectory())
                .setBackupName(request.getSegmentBackupNameMap().get(segment.getSegmentId()))
                .setBackupConfigParam(BackupConfigParameter.newBuilder()
                    .setBackupConfigId(request.getBackupConfigId())
                    .setRepoHash(request.getRepoHash())
                    .setCompressType(BackupCompressionOption.BackupCompressionType.valueOf(request.getCompressType().name()))
                    .setCompressionLevel(request.getCompressLevel())
                    .build())
                .setRestorePointName(request.getRpName())
                .build();
    }

    /**
     * Tells the caller which agent gRPC method this payload is sent to.
     */
    @Override
    public AgentGrpcMethod getGrpcMethod() {
        return AgentGrpcMethod.COLLECT_TABLE_METADATA;
    }
}
