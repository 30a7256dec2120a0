/*
 * Turns successful agent responses to a start-restore command into progress messages. The topology
 * used is the mapped one from the exchange when present, otherwise the one stored on the nearest
 * backup. Each response with restore details yields one message for its action: per-host entries
 * for ADPG restores, per-segment entries otherwise. In both cases complete and total equal the
 * backup's database size. The message is passed to ActionProgressService, and only the responses
 * in newResponse are processed.
 */
package io.arenadata.adbm.core.camel.common.consumer.impl;

import ADBM.common.AdbmGrpcProgressResponse;
import ADBM.common.AdbmProgress;
import ADBM.common.Headers;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.common.model.cluster.SegmentHostConfiguration;
import io.arenadata.adbm.common.model.response.BackupInfoDetail;
import io.arenadata.adbm.common.model.response.RestoreDetail;
import io.arenadata.adbm.common.model.response.RestoreInfoResponse;
import io.arenadata.adbm.core.camel.common.consumer.AggregationConsumer;
import io.arenadata.adbm.core.camel.common.model.AggregationConsumerType;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.dto.agent.response.AgentResponse;
import io.arenadata.adbm.core.dto.agent.response.AgentResponseBody;
import io.arenadata.adbm.core.model.cluster.ClusterTopologyMappingResult;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.service.ActionProgressService;
import io.arenadata.adbm.core.service.ActionService;
import io.vertx.core.json.Json;

import java.beans.ConstructorProperties;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

/**
 * Start restore command consumer
 */
@Service
@RequiredArgsConstructor(onConstructor_ = @ConstructorProperties({"actionService", "actionProgressService"}))
@Slf4j
public class StartRestoreAggregationConsumer implements AggregationConsumer {
    protected final ActionService actionService;
    private final ActionProgressService actionProgressService;

    @Override
    public void accept(final AgentResponseBody newResponse,
                       final AgentResponseBody oldResponse,
                       final ExchangeProcessor exchangeProcessor) {
        BackupEntity backup = exchangeProcessor.getProperty(RouteDataAttribute.NEAREST_TO_RESTORE_TARGET_BACKUP);
        ClusterTopologyMappingResult topologyMappingResult = exchangeProcessor.getNullableProperty(RouteDataAttribute.TOPOLOGY_MAPPING_RESULT);
        // The backup's stored topology is decoded only when no mapping result was put on the
        // exchange.
        ClusterTopology clusterTopology = topologyMappingResult != null ? topologyMappingResult.getMappedTopology() : Json.decodeValue(backup.getTopology(), ClusterTopology.class);
        newResponse.getResponses().stream()
                .filter(AgentResponse::isSuccess)
                .forEach(response -> updateRestoreProgress(response, clusterTopology));
    }

    @Override
    public AggregationConsumerType getType() {
        return AggregationConsumerType.START_RESTORE;
    }

    private void updateRestoreProgress(AgentResponse agentResponse, ClusterTopology clusterTopology) {
        // Responses without a body or without restore details produce no progress.
        if (agentResponse.getJsonBody() == null) {
            return;
        }

        RestoreInfoResponse restoreResponse = agentResponse.getJsonBody().mapTo(RestoreInfoResponse.class);
        if (restoreResponse.getRestoreDetails() == null) {
            return;
        }
        UUID actionId = agentResponse.getActionId();
        AdbmGrpcProgressResponse.Builder progressResponse = AdbmGrpcProgressResponse.newBuilder();
        // The action type is fetched for every response to choose the progress layout.
        boolean adpgRestore = ActionType.ADPG_RESTORE_COMMAND.equals(actionService.get(actionId).getType());
        if (adpgRestore) {
            addAdpgRestoreProgress(progressResponse, restoreResponse, clusterTopology);
        } else {
            addStandardRestoreProgress(progressResponse, restoreResponse, clusterTopology);
        }
        // The operation id ties this message to the response's action.
        progressResponse.setHeaders(Headers.newBuilder().setOperationId(actionId.toString()).build());

        // A failure here is logged and the remaining responses are still processed.
        try {
            actionProgressService.progressAction(progressResponse.build());
        } catch (Exception ex) {
            log.error("Couldn't save restore progress: {}", ex.getMessage(), ex);
        }
    }

    private void addAdpgRestoreProgress(AdbmGrpcProgressResponse.Builder progressResponse, RestoreInfoResponse restoreResponse, ClusterTopology clusterTopology) {
        // Exceptions from this method are thrown before the try block, so they leave accept and
        // skip later responses. The first segment carrying backup info supplies the size for all
        // hosts; if none has any, IllegalArgumentException is thrown.
        BackupInfoDetail bid = clusterTopology.getSegmentHostConfigurations()
                .stream().flatMap(shc -> shc.getSegmentConfigurations().stream())
                .map(Segment::getBackupInfo)
                .filter(Objects::nonNull)
                .findFirst().orElseThrow(() -> new IllegalArgumentException("Backup info not found."));

        // The timestamp is the latest restore finish among the details, or the current time if the
        // list is empty.
        long restoreFinish = restoreResponse.getRestoreDetails()
                .stream()
                .mapToLong(RestoreDetail::getRestoreFinish)
                .max().orElse(System.currentTimeMillis());

        // One progress entry per host, keyed by the host name hash
        clusterTopology.getSegmentHostConfigurations()
                .stream()
                .collect(Collectors.toMap(SegmentHostConfiguration::getHost, shc -> shc.getSegmentConfigurations().get(0)))
                .forEach((hostName, segment) -> {
                    // The role comes from the first segment listed for the host, and the segment
                    // id is the host name's hashCode. Collectors.toMap throws
                    // IllegalStateException on a repeated host, and get(0) throws on a host with
                    // no segments.
                    String role = segment.getConfiguration().getRole();
                    progressResponse.addProgress(AdbmProgress.newBuilder()
                            .setSegmentId(hostName.hashCode())
                            .setRole(role)
                            .setHostName(hostName)
                            .setComplete(bid.getDatabaseSize())
                            .setTotal(bid.getDatabaseSize())
                            .setTimestamp(restoreFinish)
                            .build());
                });
    }

    private void addStandardRestoreProgress(AdbmGrpcProgressResponse.Builder progressResponse, RestoreInfoResponse restoreResponse, ClusterTopology clusterTopology) {
        // Keyed by segment id; two segments with backup info and the same id make toMap throw
        // IllegalStateException.
        Map<Integer, BackupInfoDetail> segmentBackupMap =
                clusterTopology.getSegmentHostConfigurations()
                        .stream().flatMap(shc -> shc.getSegmentConfigurations().stream())
                        .filter(segment -> segment.getBackupInfo() != null)
                        .collect(Collectors.toMap(Segment::getSegmentId, Segment::getBackupInfo));
        restoreResponse.getRestoreDetails().forEach(restoreDetail -> {
            // A detail for a segment without backup info aborts the whole message with
            // IllegalArgumentException.
            BackupInfoDetail bid = segmentBackupMap.get(restoreDetail.getSegmentId());
            if (bid == null) {
                throw new IllegalArgumentException("Backup info for segment " + restoreDetail.getSegmentId() + " not found.");
            }

            // Role is "m" for mirrors, else "p". The restore finish value is used unchanged as the
            // timestamp, and no host name is set.
            progressResponse.addProgress(AdbmProgress.newBuilder()
                    .setSegmentId(restoreDetail.getSegmentId())
                    .setRole(restoreDetail.isMirror() ? "m" : "p")
                    .setComplete(bid.getDatabaseSize())
                    .setTotal(bid.getDatabaseSize())
                    .setTimestamp(restoreDetail.getRestoreFinish())
                    .build());
        });
    }
}
