/*
 * Decides whether the UI may offer a restore retry for a cluster. It checks the cluster's latest
 * restore row and, when that row qualifies, its action tree.
 */
package io.arenadata.adbm.core.api.ui.binary.restore.service;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.api.ui.binary.restore.dto.RetryRestoreResult;
import io.arenadata.adbm.core.repository.pg.RestoreRepository;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreStatus;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreType;
import io.arenadata.adbm.core.service.ActionService;

import java.util.Set;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Service;

/**
 * A restore can be retried when the cluster's last restore is a failed self-restore; the start
 * command counts as failed when its action (self or mirror restore command) failed.
 */
@Service
@RequiredArgsConstructor
public class PossibleRetryRestoreService {
    /**
     * Only these two types are looked at in the action tree; failures of other actions there do
     * not set the flag.
     */
    private static final Set<ActionType> START_RESTORE_COMMANDS =
            Set.of(ActionType.SELF_RESTORE_COMMAND, ActionType.PARALLEL_MIRROR_RESTORE_COMMAND);

    private final RestoreRepository restoreRepository;
    private final ActionService actionService;

    /**
     * Only the latest restore counts, so a failed self-restore behind a newer successful one gives
     * (false, null, false). The type is compared as the stored string value. Example: a latest
     * restore that is FAILED and of type self-restore, with a FAILED
     * PARALLEL_MIRROR_RESTORE_COMMAND in its tree, gives (true, restore, true). The same restore
     * with a null action id gives (true, restore, false), because the tree is fetched only when an
     * id exists.
     */
    public RetryRestoreResult checkByCluster(int clusterId) {
        return restoreRepository.getLatestRestoreByCluster(clusterId)
                .filter(restore -> restore.getStatus() == RestoreStatus.FAILED
                        && RestoreType.SELF_RESTORE.getValue().equals(restore.getType()))
                .map(restore -> new RetryRestoreResult(true, restore, restore.getActionId() != null
                        && actionService.getActionTree(restore.getActionId()).stream()
                        .anyMatch(action -> START_RESTORE_COMMANDS.contains(action.getType())
                                && action.getStatus() == ActionStatus.FAILED)))
                .orElse(new RetryRestoreResult(false, null, false));
    }
}
