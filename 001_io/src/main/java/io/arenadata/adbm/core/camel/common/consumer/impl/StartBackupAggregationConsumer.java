/*
 * Aggregates agent responses to a start-backup command. Responses from the previous and current
 * aggregation are combined, and the successful ones are mapped to BackupInfoResponse.
 * BackupService groups the details by host and segment. When any details exist, they are attached
 * to primary segments of the cluster's active topology. The backup is marked RUNNING with that
 * topology as JSON, every listed segment is reported as fully complete, and the backup is saved.
 * The backup config, target cluster id and backup entity come from exchange properties; the action
 * id comes from a header.
 */
package io.arenadata.adbm.core.camel.common.consumer.impl;

import ADBM.common.AdbmGrpcProgressResponse;
import ADBM.common.AdbmProgress;
import ADBM.common.Headers;

import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.common.model.response.BackupInfoDetail;
import io.arenadata.adbm.common.model.response.BackupInfoResponse;
import io.arenadata.adbm.core.camel.common.consumer.AggregationConsumer;
import io.arenadata.adbm.core.camel.common.model.AggregationConsumerType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.configuration.AppConfiguration;
import io.arenadata.adbm.core.dto.agent.response.AgentResponse;
import io.arenadata.adbm.core.dto.agent.response.AgentResponseBody;
import io.arenadata.adbm.core.repository.pg.dto.ActiveClusterTopology;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.service.ActionProgressService;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupService;
import io.vertx.core.json.Json;

import java.beans.ConstructorProperties;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

/**
 * Start backup command consumer
 */
@Service
@RequiredArgsConstructor(onConstructor_ = @ConstructorProperties({"actionService", "backupService", "actionProgressService"}))
@Slf4j
public class StartBackupAggregationConsumer implements AggregationConsumer {

    // Converts agent stop times from seconds to millisecond timestamps.
    protected static final int MILLIS_IN_SECOND = 1000;
    protected final ActionService actionService;
    private final BackupService backupService;
    private final ActionProgressService actionProgressService;

    @Override
    public void accept(final AgentResponseBody newResponse,
                       final AgentResponseBody oldResponse,
                       final ExchangeProcessor exchangeProcessor) {
        // Old responses come first, then new ones; all are reprocessed on each call, so the
        // topology reflects every response aggregated so far.
        List<AgentResponse> responses = new ArrayList<>();
        if (oldResponse != null) {
            responses.addAll(oldResponse.getResponses());
            responses.addAll(newResponse.getResponses());
        } else {
            responses.addAll(newResponse.getResponses());
        }
        updateClusterTopology(responses, exchangeProcessor);
    }

    @Override
    public AggregationConsumerType getType() {
        return AggregationConsumerType.START_BACKUP;
    }

    private void updateClusterTopology(final Collection<AgentResponse> agentResponses,
                                       final ExchangeProcessor exchangeProcessor) {
        BackupConfigEntity backupConfig = exchangeProcessor.getProperty(RouteDataAttribute.BACKUP_CONFIG);
        UUID actionId = exchangeProcessor.getHeader(HeaderAttribute.ACTION_ID);

        List<BackupInfoResponse> backupInfoResponses = getBackupInfoFromAgentResponses(agentResponses);
        Map<String, Map<Integer, BackupInfoDetail>> backupInfoMap = backupService.getHostSegmentBackupInfoMap(backupInfoResponses, backupConfig);
        // An empty map means no usable backup info, and then nothing is updated or saved.
        if (!backupInfoMap.isEmpty()) {
            Integer clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
            ActiveClusterTopology lastActiveClusterTopology = actionService.getActiveClusterTopology(clusterId);
            ClusterTopology clusterTopology = lastActiveClusterTopology.getClusterTopology();
            BackupEntity backup = exchangeProcessor.getProperty(RouteDataAttribute.BACKUP);
            // Status and update time are set on the exchange's backup entity but only persisted by
            // backupService.update at the end.
            backup.setStatus(BackupStatus.RUNNING);
            backup.setUpdateTime(LocalDateTime.now(AppConfiguration.SYSTEM_CLOCK));
            // Mutates clusterTopology in place before it is encoded into the backup.
            updateClusterTopology(clusterTopology, backupInfoMap);
            backup.setTopology(Json.encode(clusterTopology));
            // Progress is sent before the backup is saved; a progress failure is only logged and
            // does not prevent the save.
            updateBackupProgress(backupInfoMap, actionId);
            backupService.update(backup);
        }
    }

    private void updateClusterTopology(final ClusterTopology clusterTopology,
                                       final Map<String, Map<Integer, BackupInfoDetail>> hostSegmentBackupInfoMap) {

        // Hosts with no entry in the map keep their segments unchanged.
        clusterTopology.getSegmentHostConfigurations()
                .forEach(shc -> Optional.ofNullable(hostSegmentBackupInfoMap.get(shc.getHost()))
                        .ifPresent(backupInfoSegmentMap -> initBackupInfoInSegments(shc.getSegmentConfigurations(), backupInfoSegmentMap)));
    }

    private void updateBackupProgress(Map<String, Map<Integer, BackupInfoDetail>> hostSegmentBackupInfoMap, UUID actionId) {
        AdbmGrpcProgressResponse.Builder progressResponse = AdbmGrpcProgressResponse.newBuilder();
        // Every segment is reported as finished: complete and total both equal its database size,
        // role "p", and timestamp is stop time × 1000, so a stop time of 1700 s gives 1,700,000
        // ms.
        hostSegmentBackupInfoMap.forEach((hostName, segmentMap) ->
                segmentMap.values()
                        .stream()
                        .map(bid -> AdbmProgress.newBuilder()
                                .setSegmentId(bid.getSegmentId())
                                .setRole("p")
                                .setHostName(hostName)
                                .setComplete(bid.getDatabaseSize())
                                .setTotal(bid.getDatabaseSize())
                                .setTimestamp(bid.getStopTime() * MILLIS_IN_SECOND)
                                .build())
                        .forEach(progressResponse::addProgress));
        // The operation id ties this progress message to the action.
        progressResponse.setHeaders(Headers.newBuilder().setOperationId(actionId.toString()).build());
        try {
            actionProgressService.progressAction(progressResponse.build());
        } catch (Exception ex) {
            log.error("Couldn't save backup progress: {}", ex.getMessage(), ex);
        }
    }

    private List<BackupInfoResponse> getBackupInfoFromAgentResponses(final Collection<AgentResponse> agentResponses) {
        // Failed responses are dropped before their bodies are mapped.
        return agentResponses.stream()
                .filter(AgentResponse::isSuccess)
                .map(r -> r.getJsonBody().mapTo(BackupInfoResponse.class))
                .collect(Collectors.toList());
    }

    private void initBackupInfoInSegments(final Collection<Segment> segments,
                                          final Map<Integer, BackupInfoDetail> backupInfoSegmentMap) {

        // Only primary segments receive backup info; mirrors and primaries without a matching
        // segment id keep their current value.
        segments.stream()
                .filter(s -> s.getConfiguration().isPrimary())
                .forEach(sc -> Optional.ofNullable(backupInfoSegmentMap.get(sc.getSegmentId()))
                        .ifPresent(sc::setBackupInfo));
    }

}
