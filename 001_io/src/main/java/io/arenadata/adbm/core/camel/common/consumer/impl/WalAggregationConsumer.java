/*
 * When the recovery-progress feature flag is set on the exchange, builds one progress message
 * covering every segment of every successful agent response and hands it to ActionProgressService.
 * Each segment's current WAL position is looked up by segment id in the latest restore point's
 * metadata JSON. The message's operation id is the action id of the first successful response. A
 * failure to save progress is logged and swallowed, while a batch without any successful response
 * throws.
 */
package io.arenadata.adbm.core.camel.common.consumer.impl;

import ADBM.common.AdbmGrpcProgressResponse;
import ADBM.common.AdbmProgress;
import ADBM.common.Headers;

import io.arenadata.adbm.common.model.feature.FeatureName;
import io.arenadata.adbm.common.model.restorepoint.RestorePointMetadataDto;
import io.arenadata.adbm.common.model.restorepoint.SegmentLsnDto;
import io.arenadata.adbm.core.camel.common.consumer.AggregationConsumer;
import io.arenadata.adbm.core.camel.common.model.AggregationConsumerType;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.dto.agent.response.AgentResponse;
import io.arenadata.adbm.core.dto.agent.response.AgentResponseBody;
import io.arenadata.adbm.core.service.ActionProgressService;
import io.vertx.core.json.Json;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import lombok.val;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@AllArgsConstructor
public class WalAggregationConsumer implements AggregationConsumer {
    /**
     * Used as both complete and total, so every reported segment reads 100 of 100.
     */
    protected static final int WAL_COMPLETE_VALUE = 100;
    private final ActionProgressService actionProgressService;

    /**
     * Reports every successful segment as fully complete; no real progress is measured here.
     */
    @Override
    public void accept(AgentResponseBody newResponse, AgentResponseBody oldResponse, ExchangeProcessor exchangeProcessor) {
        Set<FeatureName> features = exchangeProcessor.getProperty(RouteDataAttribute.FEATURE_FLAGS);
        if (features.contains(FeatureName.RECOVERY_PROGRESS_ENABLED)) {
            updateRestoreProgress(newResponse.getResponses(), exchangeProcessor);
        }
    }

    private void updateRestoreProgress(List<AgentResponse> responses, ExchangeProcessor exchangeProcessor) {
        AdbmGrpcProgressResponse.Builder progressResponse = AdbmGrpcProgressResponse.newBuilder();
        // Taken before any progress is built; if no response succeeded, the
        // IllegalArgumentException propagates out of accept, since it is outside the try below.
        val actionId = responses.stream()
                .filter(AgentResponse::isSuccess)
                .findFirst()
                .map(AgentResponse::getActionId)
                .orElseThrow(() -> new IllegalArgumentException("No action id found in agent response."));
        val rpMap = exchangeProcessor.getProperty(RouteDataAttribute.LATEST_RESTORE_POINT).getRpMap();
        // Decodes the restore point's segment list into a map from segment id to xlog position; a
        // repeated segment id makes toMap throw IllegalStateException.
        Map<Integer, String> segmentRpXlog = Json.decodeValue(rpMap, RestorePointMetadataDto.class).getSegments()
                .stream()
                .collect(Collectors.toMap(SegmentLsnDto::getSegId, SegmentLsnDto::getXLog));
        // One entry per segment id of each successful response, with role and timestamp read from
        // that response's JSON body; a response listing segments 1 and 2 yields two entries
        // sharing its role and timestamp.
        responses.stream().filter(AgentResponse::isSuccess)
                .flatMap(r -> r.getSegmentIds().stream().map(segmentId -> AdbmProgress.newBuilder()
                        .setSegmentId(segmentId)
                        .setRole(r.getJsonBody().getString("role"))
                        .setComplete(WAL_COMPLETE_VALUE)
                        .setTotal(WAL_COMPLETE_VALUE)
                        .setCurrentWal(segmentRpXlog.get(segmentId))
                        .setTimestamp(r.getJsonBody().getLong("timestamp"))
                        .build()))
                .forEach(progressResponse::addProgress);
        progressResponse.setHeaders(Headers.newBuilder().setOperationId(actionId.toString()).build());
        // Save errors are only logged, so the exchange carries on.
        try {
            actionProgressService.progressAction(progressResponse.build());
        } catch (Exception ex) {
            log.error("Couldn't save wal progress: {}", ex.getMessage(), ex);
        }
    }

    @Override
    public AggregationConsumerType getType() {
        return AggregationConsumerType.WAL;
    }
}
