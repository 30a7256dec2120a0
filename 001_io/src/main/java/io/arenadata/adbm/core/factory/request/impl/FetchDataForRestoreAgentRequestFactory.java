/*
 * Builds the agent request that fetches backed-up table data for a restore. It decodes the JSON
 * request and copies its restore fields. For each segment in the context it resolves a backup name
 * and a stanza. Optional target database and table suffix are added only when they are non-blank.
 * Each segment's Postgres timeline is sent only when the restore point differs from the backup.
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.agent.BackupCompressionOption;
import ADBM.agent.BackupConfigParameter;
import ADBM.agent.SegmentBackupInfo;
import ADBM.common.Headers;

import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.restore.table.dto.FetchDataForRestoreRequest;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.arenadata.adbm.core.utils.PgTimelineUtil;
import io.vertx.core.json.Json;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.val;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class FetchDataForRestoreAgentRequestFactory extends AbstractAgentRequestFactory {

    @Override
    public Object createRequest(final Headers headers, final CreateAgentRequestContext requestGeneratorContext) {
        // Decodes into the DTO type; the protobuf message with the same simple name is referenced
        // by its fully qualified name below.
        val request = Json.decodeValue(requestGeneratorContext.getRequest(), FetchDataForRestoreRequest.class);

        // Compression type is mapped between enums by constant name. Unlike the table-metadata
        // factory, this builder sets no compression level.
        val requestBuilder = ADBM.agent.FetchDataForRestoreRequest.newBuilder()
                .setHeaders(headers)
                .setRestorePointName(request.getRestorePointName())
                .setSourceDatabase(request.getSourceDatabase())
                .setRestoreId(request.getRestoreId())
                .setBasePort(request.getBasePort())
                .setDirectory(request.getTmpDirectory())
                .addAllTables(request.getTables())
                .addAllSegmentBackupNames(getSegmentBackupInfoList(requestGeneratorContext, request, headers))
                .setProcessCount(request.getProcessCount())
                .setBackupConfigParam(BackupConfigParameter.newBuilder()
                        .setBackupConfigId(request.getBackupConfigId())
                        .setRepoHash(request.getRepoHash())
                        .setCompressType(BackupCompressionOption.BackupCompressionType.valueOf(request.getCompressType().name()))
                        .build())
                .setIsTableMetadataCollection(request.isMetadataCollection());

        // A blank or null target database leaves the field at its protobuf default instead of
        // sending an empty string.
        if (StringUtils.isNotBlank(request.getTargetDatabase())) {
            requestBuilder.setTargetDatabase(request.getTargetDatabase());
        }

        // The table suffix follows the same rule: it is sent only when it is non-blank.
        if (StringUtils.isNotBlank(request.getTableSuffix())) {
            requestBuilder.setSuffix(request.getTableSuffix());
        }

        return requestBuilder.build();
    }

    /**
     * Each segment's backup name is found by a two-step lookup: first by the segment's host, then
     * by its segment id. A missing host or missing segment id throws `IllegalArgumentException`,
     * so every segment in the context must appear in the backup map. Stanzas use the request's
     * stanza name and source timeline, not the header timeline.
     */
    private List<SegmentBackupInfo> getSegmentBackupInfoList(final CreateAgentRequestContext requestGeneratorContext,
                                                             final FetchDataForRestoreRequest request,
                                                             final Headers headers) {
        return requestGeneratorContext.getSegmentConfigurations().stream()
                .map(s -> Optional.ofNullable(request.getHostSegmentBackupNameMap().get(s.getConfiguration().getHost()))
                        .flatMap(segmentBackupMap -> Optional.ofNullable(segmentBackupMap.get(s.getSegmentId()))
                                .map(backupName -> SegmentBackupInfo.newBuilder()
                                        .setStanza(getStanza(request.getStanzaName(), request.getSourceTimelineId(), s))
                                        .setBackupName(backupName)
                                        .setPostgresTimelineId(getPostgresTimelineIdOrZeroIfNotNeeded(s.getSegmentId(), request))
                                        .build()))
                        .orElseThrow(() -> new IllegalArgumentException("Invalid topology: backup topology doesn't" +
                                " correspond to current.")))
                .collect(Collectors.toList());
    }

    /**
     * Compares the segment's timeline in the restore-point map with its timeline in the backup
     * topology. For example, 3 from the map and 2 from the backup returns 3, while 2 and 2 returns
     * 0.
     */
    private int getPostgresTimelineIdOrZeroIfNotNeeded(final int segmentId, final FetchDataForRestoreRequest request) {
        int timelineIdFromRpMap = PgTimelineUtil.getPostgresTimelineIdFromRpMap(segmentId, request.getRpMap());
        int timelineIdFromBackup = PgTimelineUtil.getPostgresTimelineIdFromBackup(segmentId, request.getTopology());
        if (timelineIdFromRpMap != timelineIdFromBackup) {
            return timelineIdFromRpMap;
        } else {
            return 0;
        }
    }

    @Override
    public AgentGrpcMethod getGrpcMethod() {
        // Tells the caller which agent gRPC method this payload is sent to.
        return AgentGrpcMethod.FETCH_DATA_FOR_RESTORE;
    }
}
