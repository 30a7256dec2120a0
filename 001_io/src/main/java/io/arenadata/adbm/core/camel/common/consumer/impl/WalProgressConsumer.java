/*
 * For streaming segment recovery actions, reloads stored per-segment progress and appends it to
 * the batch being processed, on a thread named wal-progress that is passed to the base class.
 * Batch items are keyed by action id. Each stored progress record for those ids becomes a new
 * batch item holding a single segment, with segmentCount and root action id copied from the
 * matching item. No per-entity mapping or update is done: the returned map is null and the update
 * hook is empty.
 */
package io.arenadata.adbm.core.camel.common.consumer.impl;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.utils.DateTimeUtils;
import io.arenadata.adbm.core.camel.common.model.ClusterProgress;
import io.arenadata.adbm.core.camel.common.model.SegmentProgress;
import io.arenadata.adbm.core.service.ActionService;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class WalProgressConsumer extends AbstractClusterProgressConsumer<Void> {
    private static final Logger log = LoggerFactory.getLogger(WalProgressConsumer.class);

    public static final String THREAD_NAME = "wal-progress";

    public WalProgressConsumer(ActionService actionService, ObjectMapper objectMapper) {
        super(actionService, objectMapper, THREAD_NAME);
    }

    @Override
    protected Map<UUID, Void> getEntityActionMap(Set<UUID> entityActionIds, List<ActionProgress> progressBatch) {
        // Keeps the first item when several share an action id; without the merge function, toMap
        // would throw on the duplicate.
        Map<UUID, ActionProgress> progressActionIds = progressBatch.stream()
                .collect(Collectors.toMap(ap -> ap.clusterProgress().getActionId(), Function.identity(), (a1, a2) -> a1));
        actionService.getActionsProgress(progressActionIds.keySet())
                .forEach(progress -> {
                    ActionProgress actionProgress = progressActionIds.get(progress.getActionId());
                    ActionProgress ap = new ActionProgress(actionProgress.rootActionId(), ClusterProgress.builder()
                            .segmentCount(actionProgress.clusterProgress().getSegmentCount())
                            .actionId(progress.getActionId())
                            .segmentProgress(List.of(SegmentProgress.builder()
                                    .segmentId(progress.getSegmentId())
                                    .role(progress.getRole())
                                    .complete(progress.getComplete().longValue())
                                    .total(progress.getTotal().longValue())
                                    .timestamp(DateTimeUtils.toEpochMilli(progress.getUpdateTime()))
                                    .build()
                            ))
                            .build()
                    );
                    // Appends to the caller's list, which must therefore be mutable; the earlier
                    // items stay ahead of the new ones.
                    progressBatch.add(ap);
                });
        return null;
    }

    @Override
    protected void updateEntityProgress(UUID actionId, Map<UUID, Void> entityActionMap, String json) {
    }

    @Override
    public Collection<ActionType> getType() {
        // Only DR_STREAMING_RECOVER_SEGMENTS actions are handled.
        return List.of(ActionType.DR_STREAMING_RECOVER_SEGMENTS);
    }
}
