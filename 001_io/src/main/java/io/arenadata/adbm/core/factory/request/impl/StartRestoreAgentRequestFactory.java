/*
 * Builds the agent's StartRestoreRequest proto from a JSON-encoded restore request and the segment
 * configurations in the context. createRequest decodes the request and uses the first segment's
 * role to decide whether this is a mirror restore. It then delegates to helpers: getRestoreTarget
 * and getTargetType drop time-based targeting on mirrors, and
 * getPostgresTimelineIdOrZeroIfNotNeeded supplies a Postgres timeline only for restore-point
 * targets. getSegmentBackupInfoList pairs each segment with its backup name and stanza. The
 * segment configuration list must not be empty, since the mirror check and the timeline lookup
 * both read its first element.
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.agent.BackupConfigParameter;
import ADBM.agent.SegmentBackupInfo;
import ADBM.common.Headers;

import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.restore.common.dto.StartRestoreRequest;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.arenadata.adbm.core.utils.PgTimelineUtil;
import io.arenadata.adbm.db.model.enums.RestoreTargetType;
import io.vertx.core.json.Json;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.val;
import org.springframework.stereotype.Service;

import static io.arenadata.adbm.core.repository.pg.entity.restore.MirrorRestoreMode.PARALLEL;
import static io.arenadata.adbm.db.model.enums.RestoreTargetType.BACKUP_NAME;
import static io.arenadata.adbm.db.model.enums.RestoreTargetType.TIME;

@Service
@RequiredArgsConstructor
public class StartRestoreAgentRequestFactory extends AbstractAgentRequestFactory {

    @Override
    public Object createRequest(final Headers headers, final CreateAgentRequestContext requestGeneratorContext) {
        val request = Json.decodeValue(requestGeneratorContext.getRequest(), StartRestoreRequest.class);
        // The role of the first configured segment alone decides mirror handling for the whole
        // request; get(0) throws on an empty list.
        val isMirror = requestGeneratorContext.getSegmentConfigurations().get(0).getConfiguration().getRole().equals("m");
        // The parallel-mirror flag is true only when the mode is PARALLEL; a null mode yields
        // false.
        var requestBuilder = ADBM.agent.StartRestoreRequest.newBuilder()
            .setHeaders(headers)
            .setRestoreTarget(getRestoreTarget(request, isMirror))
            .setPostgresTimeLineId(getPostgresTimelineIdOrZeroIfNotNeeded(requestGeneratorContext, request))
            .addAllDatabases(request.getDatabases())
            .addAllExcludedDatabases(request.getExcludedDatabases())
            .addAllSegmentBackupNames(getSegmentBackupInfoList(requestGeneratorContext, request, headers))
            .setIsDelta(request.isDelta())
            .setIsForce(request.isForce())
            .setProcessCount(request.getProcessCount())
            .setIsParallelMirrorRestore(request.getMirrorRestoreMode() == PARALLEL)
            .setIsForStreamingRestorePoints(request.isForStreamingRestorePoints())
            .setBackupConfigParam(BackupConfigParameter.newBuilder()
                .setBackupConfigId(request.getBackupConfigId())
                .setRepoHash(request.getRepoHash())
                .build()
            )
            .setRestoreTargetType(getTargetType(request, isMirror))
            .setIsMirrorsRestored(request.isMirrorsRestored());
        // The archive mode is converted by constant name, so the proto enum needs a constant with
        // the same name, or valueOf throws IllegalArgumentException.
        if (request.getPgbackrestArchiveMode() != null) {
            requestBuilder.setTargetArchiveMode(ADBM.agent.StartRestoreRequest.TargetArchiveMode.valueOf(request.getPgbackrestArchiveMode().name()));
        }
        // When no temporary directory is given, the field is left unset and keeps its proto
        // default.
        if (request.getTmpDir() != null) {
            requestBuilder.setTmpDir(request.getTmpDir());
        }
        // Only stream restores carry the stream flag and id; other requests leave both at their
        // proto defaults.
        if (request.isForStream()) {
            return requestBuilder
                .setIsForStream(true)
                .setStreamId(request.getStreamId()).build();
        }
        return requestBuilder.build();
    }

    /**
     * For each segment, looks up the segment's host in the host map and then its segment id in the
     * inner map. If either lookup misses, it throws IllegalArgumentException, because the backup
     * topology does not match the current one. The result keeps the order of the segment
     * configurations. The timeline id is recomputed for each segment, so a missing source timeline
     * fails on the first segment.
     */
    private List<SegmentBackupInfo> getSegmentBackupInfoList(final CreateAgentRequestContext requestGeneratorContext,
                                                             final StartRestoreRequest request,
                                                             final Headers headers) {
        return requestGeneratorContext.getSegmentConfigurations().stream()
            .map(s -> Optional.ofNullable(request.getHostSegmentBackupNameMap().get(s.getConfiguration().getHost()))
                .flatMap(segmentBackupMap -> Optional.ofNullable(segmentBackupMap.get(s.getSegmentId()))
                    .map(backupName -> SegmentBackupInfo.newBuilder()
                        .setStanza(getStanza(request.getStanzaName(), getTimelineId(headers, request), s))
                        .setBackupName(backupName).build()))
                .orElseThrow(() -> new IllegalArgumentException("Invalid topology: backup topology doesn't correspond to current."))
            )
            .collect(Collectors.toList());
    }

    /**
     * SELF_RESTORE takes the timeline from the headers. COPY and STREAMING require the source
     * cluster's timeline in the request and throw IllegalArgumentException without it. Any other
     * restore type throws UnsupportedOperationException.
     */
    private int getTimelineId(Headers headers, StartRestoreRequest request) {
        return switch (request.getRestoreType()) {
            case SELF_RESTORE -> headers.getTimelineId();
            case COPY, STREAMING -> Optional.ofNullable(request.getSourceTimelineId())
                .orElseThrow(() -> new IllegalArgumentException("Need to have source cluster timelineId for this restore type"));
            default ->
                throw new UnsupportedOperationException(String.format("Restore for restore type %s is not implemented yet", request.getRestoreType()));
        };
    }

    /**
     * Reads the id of the first segment and, for restore-point targets only, compares the timeline
     * recorded in the restore-point map with the one in the backup topology. It returns the
     * restore-point timeline only when the two differ, otherwise 0. For example, 3 against 2 gives
     * 3, and 2 against 2 gives 0.
     */
    private int getPostgresTimelineIdOrZeroIfNotNeeded(final CreateAgentRequestContext requestGeneratorContext, final StartRestoreRequest request) {
        val segmentId = requestGeneratorContext.getSegmentConfigurations()
            .stream()
            .map(Segment::getSegmentId)
            .findFirst()
            .orElseThrow(() -> new IllegalArgumentException("Failed to get segment id from request"));
        // A null target type also enters this branch, matching getTargetType, which maps null to
        // RP_NAME.
        if (request.getRestoreTargetType() != BACKUP_NAME && request.getRestoreTargetType() != TIME) {
            val timelineIdFromRpMap = PgTimelineUtil.getPostgresTimelineIdFromRpMap(segmentId, request.getRpMap());
            val timelineIdFromBackup = PgTimelineUtil.getPostgresTimelineIdFromBackup(segmentId, request.getTopology());
            return timelineIdFromRpMap != timelineIdFromBackup ? timelineIdFromRpMap : 0;
        }
        //If the restore target is backup or time, then it is not needed for the receive an actual timeline
        return 0;
    }

    /**
     * The null check must come before the switch, because switching on null throws. TIME on a
     * mirror is downgraded to BACKUP_NAME. Any type other than BACKUP_NAME or TIME maps to
     * RP_NAME.
     */
    private ADBM.agent.StartRestoreRequest.RestoreTargetType getTargetType(final StartRestoreRequest request, final boolean isMirror) {
        if (request.getRestoreTargetType() == null) {
            return ADBM.agent.StartRestoreRequest.RestoreTargetType.RP_NAME;
        } else if (RestoreTargetType.TIME.equals(request.getRestoreTargetType()) && isMirror) {
            //If the restore is on mirrors then we don't need to set the restore target by time.
            return ADBM.agent.StartRestoreRequest.RestoreTargetType.BACKUP_NAME;
        } else {
            return switch (request.getRestoreTargetType()) {
                case BACKUP_NAME -> ADBM.agent.StartRestoreRequest.RestoreTargetType.BACKUP_NAME;
                case TIME -> ADBM.agent.StartRestoreRequest.RestoreTargetType.TIME;
                default -> ADBM.agent.StartRestoreRequest.RestoreTargetType.RP_NAME;
            };
        }
    }

    /**
     * Works together with getTargetType: for a TIME target on a mirror, the target becomes an
     * empty string while the type becomes BACKUP_NAME. In every other case the request's target
     * passes through unchanged.
     */
    private String getRestoreTarget(final StartRestoreRequest request, final boolean isMirror) {
        if (RestoreTargetType.TIME.equals(request.getRestoreTargetType()) && isMirror) {
            //If the restore is on mirrors then we don't need to set the restore target by time.
            return "";
        } else {
            return request.getRestoreTarget();
        }
    }

    @Override
    public AgentGrpcMethod getGrpcMethod() {
        return AgentGrpcMethod.START_RESTORE;
    }

}
