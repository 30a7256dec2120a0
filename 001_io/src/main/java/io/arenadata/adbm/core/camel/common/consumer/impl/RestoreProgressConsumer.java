/*
 * Stores merged progress for restore and stream-copy actions on their RestoreInfoEntity rows, on a
 * thread named restore-progress. For each restore found, any progress already saved on it is
 * parsed and added to the batch. New reports are therefore merged with the stored state rather
 * than replacing it.
 */
package io.arenadata.adbm.core.camel.common.consumer.impl;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.ClusterProgress;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreInfoEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.RestoreService;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class RestoreProgressConsumer extends AbstractClusterProgressConsumer<RestoreInfoEntity> {
    public static final String THREAD_NAME = "restore-progress";
    private final RestoreService restoreService;

    public RestoreProgressConsumer(RestoreService restoreService, ActionService actionService, ObjectMapper objectMapper) {
        super(actionService, objectMapper, THREAD_NAME);
        this.restoreService = restoreService;
    }

    @Override
    protected Map<UUID, RestoreInfoEntity> getEntityActionMap(Set<UUID> entityActionIds, List<ActionProgress> progressBatch) {
        // Restores are looked up and keyed by action id, which the base class supplies as root
        // action ids.
        List<RestoreInfoEntity> restores = restoreService.getByActionIds(entityActionIds);
        Map<UUID, RestoreInfoEntity> backupActionMap = new HashMap<>();
        restores.forEach(restore -> {
            backupActionMap.put(restore.getActionId(), restore);
            // Blank stored progress is skipped; unreadable JSON is logged and skipped, so only the
            // new reports are merged for that restore.
            if (StringUtils.isNotBlank(restore.getProgress())) {
                try {
                    ClusterProgress restoreProgress = objectMapper.readValue(restore.getProgress(),
                            new TypeReference<ClusterProgress>() {});
                    // Appending to the batch is how stored progress takes part in the per-segment
                    // maximum merge.
                    progressBatch.add(new ActionProgress(restore.getActionId(), restoreProgress));
                } catch (JsonProcessingException e) {
                    log.error("Couldn't read restore progress from database: {}", e.getMessage(), e);
                }
            }
        });
        return backupActionMap;
    }

    @Override
    protected void updateEntityProgress(UUID actionId, Map<UUID, RestoreInfoEntity> restoreActionMap, String json) {
        // With no restore for this root action, getId() throws; the base class logs it and skips
        // saveActionProgress for that root.
        RestoreInfoEntity restore = restoreActionMap.get(actionId);
        restoreService.updateProgress(restore.getId(), json);
    }

    @Override
    public Collection<ActionType> getType() {
        // Five action types routed to this consumer.
        return List.of(ActionType.SELF_RESTORE_COMMAND,
                ActionType.PARALLEL_MIRROR_RESTORE_COMMAND,
                ActionType.PARALLEL_MIRROR_STREAM_COPY_COMMAND,
                ActionType.STREAM_COPY_COMMAND,
                ActionType.ADPG_RESTORE_COMMAND);
    }
}
