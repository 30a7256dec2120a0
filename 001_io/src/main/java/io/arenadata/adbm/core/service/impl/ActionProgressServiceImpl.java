/*
 * Turns an agent's gRPC progress response into per-segment SegmentProgress values and passes them
 * to every progress consumer registered for the action's type. It first resolves the action, then
 * drops the response if the action is overdue or if no Camel exchange is stored for the action's
 * cluster and route. When at least one progress entry carries a current WAL and the exchange holds
 * a latest restore point, totals and completions are counted in WAL files between each segment's
 * checkpoint, the restore point xlog and the reported WAL. Otherwise the agent's own totals and
 * completions are used unchanged.
 */
package io.arenadata.adbm.core.service.impl;

import ADBM.common.AdbmGrpcProgressResponse;
import ADBM.common.AdbmProgress;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.restorepoint.RestorePointMetadataDto;
import io.arenadata.adbm.common.model.restorepoint.SegmentLsnDto;
import io.arenadata.adbm.common.utils.ControlData;
import io.arenadata.adbm.common.utils.PostgresWalUtils;
import io.arenadata.adbm.core.api.common.exception.ResourceNotFoundException;
import io.arenadata.adbm.core.camel.common.consumer.ProgressConsumer;
import io.arenadata.adbm.core.camel.common.model.SegmentProgress;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointEntity;
import io.arenadata.adbm.core.service.ActionProgressService;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.utils.CamelUtil;
import io.vertx.core.json.Json;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;
import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class ActionProgressServiceImpl implements ActionProgressService {
    private static final Logger log = LoggerFactory.getLogger(ActionProgressServiceImpl.class);
    private final ActionService actionService;
    private final AggregationRepository exchangeRepository;
    private final CamelContext camelContext;
    /**
     * Consumers grouped by the action types they declare, so one consumer can sit in several
     * lists; a type with no consumer has no entry at all.
     */
    private final Map<ActionType, List<ProgressConsumer>> consumers;

    public ActionProgressServiceImpl(ActionService actionService,
                                     AggregationRepository exchangeRepository,
                                     CamelContext camelContext,
                                     List<ProgressConsumer> consumers) {
        this.actionService = actionService;
        this.exchangeRepository = exchangeRepository;
        this.camelContext = camelContext;
        // Each consumer's getType() collection is fanned out into (type, consumer) pairs and
        // grouped by type, keeping registration order within each list.
        this.consumers = consumers.stream()
                .flatMap(consumer -> consumer.getType().stream().map(type -> Pair.of(type, consumer)))
                .collect(Collectors.groupingBy(Pair::getKey, Collectors.mapping(Pair::getValue, Collectors.toList())));
    }

    @Override
    public void progressAction(AdbmGrpcProgressResponse adbmGrpcProgressResponse) {
        // The operation id in the headers must be a UUID string, otherwise UUID.fromString throws
        // IllegalArgumentException before any lookup.
        UUID actionId = UUID.fromString(adbmGrpcProgressResponse.getHeaders().getOperationId());
        // ActionService.get returns null for an unknown id, which is turned into
        // ResourceNotFoundException here.
        ActionEntity action = Optional.ofNullable(actionService.get(actionId))
                .orElseThrow(() -> new ResourceNotFoundException("Action not found by id " + actionId));
        if (CamelUtil.isCurrentActionOverdue(actionService, action)) {
            log.debug("Progress response has been received for overdue action, skipping");
            return;
        }
        log.debug("Got progress: {}", adbmGrpcProgressResponse);
        // The exchange is looked up per cluster and route; a null result means there is no stored
        // state to read progress context from, so nothing is reported.
        Exchange exchange = exchangeRepository.get(camelContext, action.getClusterId(), action.getRouteId());
        if (exchange == null) {
            log.info("Received progress for non-existent/already completed route, skipping");
            return;
        }

        ExchangeProcessor exchangeProcessor = new ExchangeProcessor(exchange);
        RestorePointEntity rp = exchangeProcessor.getNullableProperty(RouteDataAttribute.LATEST_RESTORE_POINT);
        // WAL mode needs both a WAL-bearing entry and a restore point; if either is missing, every
        // entry falls to the agent-reported branch below.
        boolean hasWal = adbmGrpcProgressResponse.getProgressList().stream().anyMatch(AdbmProgress::hasCurrentWal)
                && rp != null;
        List<SegmentProgress> progresses;
        if (hasWal) {
            String rpMap = rp.getRpMap();

            // Calculate total count for each segment using RP map
            Optional<Map<Integer, List<ControlData>>> currentState = exchangeProcessor
                    .getNullableHeader(HeaderAttribute.CURRENT_SEGMENT_STATE);
            // Without the checkpoint state header no WAL totals can be derived, so the whole
            // response is dropped and no consumer is called.
            if (currentState.isEmpty()) {
                log.info("Skipping progress response processing due to missing CURRENT_SEGMENT_STATE header.");
                return;
            }
            // Keyed by segment id and role because one segment id can appear with several roles;
            // Collectors.toMap throws IllegalStateException if the header repeats a pair. The
            // value is the WAL file name built from the checkpoint LSN and timeline.
            Map<SegmentKey, String> currentStateWals = currentState.get().values().stream().flatMap(Collection::stream)
                    .map(controlData -> Map.entry(
                            new SegmentKey(controlData.getSegmentId(), controlData.getRole()),
                            PostgresWalUtils.pgWALFileName(controlData.getLatestCheckpointLSN(), controlData.getLatestCheckpointTimelineId())
                    ))
                    .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
            // The restore point map is keyed by segment id only, so all roles of a segment are
            // measured against the same restore point xlog.
            Map<Integer, String> segmentRpXlog = Json.decodeValue(rpMap, RestorePointMetadataDto.class).getSegments()
                    .stream()
                    .collect(Collectors.toMap(SegmentLsnDto::getSegId, SegmentLsnDto::getXLog));
            // Total WAL files per segment and role is the file distance from the checkpoint WAL to
            // the restore point xlog, for example 5 when five WAL files separate them.
            Map<SegmentKey, Long> segmentTotalWals = currentStateWals.entrySet().stream()
                    .map(segmentEntry -> Pair.of(
                            segmentEntry.getKey(),
                            PostgresWalUtils.pgWALFileDifference(segmentEntry.getValue(), segmentRpXlog.get(segmentEntry.getKey().segmentId()))))
                    .collect(Collectors.toMap(Pair::getKey, Pair::getValue));

            // Entries without a current WAL, or whose segment and role are not in the checkpoint
            // state, are silently dropped, so consumers can receive fewer progresses than the
            // response held.
            progresses = adbmGrpcProgressResponse.getProgressList().stream()
                    .filter(AdbmProgress::hasCurrentWal)
                    .filter(adbmProgress -> segmentTotalWals.containsKey(new SegmentKey(adbmProgress.getSegmentId(), adbmProgress.getRole())))
                    .map(adbmProgress -> {
                        SegmentKey key = new SegmentKey(adbmProgress.getSegmentId(), adbmProgress.getRole());
                        // Example: total 5 and a current WAL two files past the checkpoint gives
                        // complete 2 of total 5; total 0 becomes 1 of 1.
                        boolean noWalsToDownload = segmentTotalWals.get(key) == 0;

                        return SegmentProgress.builder()
                                .segmentId(adbmProgress.getSegmentId())
                                .role(adbmProgress.getRole())
                                .hostName(adbmProgress.getHostName())
                                // In case there are no WAL's to download, set total and complete to 1
                                // to avoid division by zero and obtain 100% result
                                .total(noWalsToDownload ? 1 : segmentTotalWals.get(key))
                                .complete(noWalsToDownload ? 1 : PostgresWalUtils.pgWALFileDifference(currentStateWals.get(key), adbmProgress.getCurrentWal()))
                                .timestamp(adbmProgress.getTimestamp())
                                .build();
                    })
                    .collect(Collectors.toList());

        } else {
            // Agent-reported branch: one SegmentProgress per response entry, with total and
            // complete copied as received.
            progresses = adbmGrpcProgressResponse.getProgressList().stream()
                    .map(adbmProgress -> SegmentProgress.builder()
                            .segmentId(adbmProgress.getSegmentId())
                            .role(adbmProgress.getRole())
                            .hostName(adbmProgress.getHostName())
                            .total(adbmProgress.getTotal())
                            .complete(adbmProgress.getComplete())
                            .timestamp(adbmProgress.getTimestamp())
                            .build())
                    .collect(Collectors.toList());
        }

        // AGENT_REQUEST_COUNT must be present on the exchange while COMPLETED_PROGRESS_COUNT
        // defaults to 0; for example 3 requests and 1 completed give count 4, passed unchanged to
        // each consumer.
        final int count = exchangeProcessor.getHeader(HeaderAttribute.AGENT_REQUEST_COUNT) +
                exchangeProcessor.getNullableHeader(HeaderAttribute.COMPLETED_PROGRESS_COUNT).orElse(0);
        // Null when no consumer declared this action type, in which case the computed progresses
        // are discarded.
        final List<ProgressConsumer> progressConsumers = consumers.get(action.getType());
        if (progressConsumers != null) {
            progressConsumers.forEach(consumer -> consumer.progress(action, progresses, count));
        }
    }

    /**
     * Value-equal record so a segment id and role pair can key the WAL maps above.
     */
    public record SegmentKey(int segmentId, String role) {
    }
}
