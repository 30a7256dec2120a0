/*
 * Contract for storing action entities and their progress. It covers lookups by UUID or by
 * criteria, moving up and down the action tree from a root or child id, bulk status updates, and
 * per-action progress records with estimates.
 */
package io.arenadata.adbm.core.repository.pg;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.api.ui.binary.action.dto.ActionsCriteriaDto;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.db.model.tables.records.ActionProgressRecord;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

public interface ActionRepository {

    ActionEntity save(ActionEntity actionEntity);

    Optional<ActionEntity> get(UUID id);

    Collection<ActionEntity> getActionTree(UUID rootId);

    Collection<ActionEntity> get(Collection<UUID> ids);

    List<ActionEntity> getActions(ActionsCriteriaDto criteria);

    List<ActionEntity> getChildActions(UUID rootId);

    Optional<ActionEntity> getLatestStartBackupAction(int clusterId);

    /**
     * Returns a bare UUID rather than an Optional, unlike get.
     */
    UUID getRootIdByChildId(UUID childId);

    List<ActionEntity> getAllChildActions(UUID rootId);

    /**
     * This overload narrows the child actions to a single ActionType.
     */
    List<ActionEntity> getAllChildActions(UUID rootId, ActionType type);

    List<ActionEntity> getAllParentActions(UUID childId);

    /**
     * Sets one status on a whole collection of action ids.
     */
    void updateStatus(Collection<UUID> actionIdList, ActionStatus status);

    void updateProgress(UUID actionId, BigDecimal progress);

    void deleteByClusterId(int clusterId);

    Collection<ActionEntity> getActions(UUID id);

    ActionEntity getLastRouteAction(UUID id);

    List<ActionProgressRecord> getActionProgress(UUID actionId);

    List<ActionProgressRecord> getActionsProgress(Collection<UUID> actionIds);

    Map<UUID, Integer> getActionsEstimate(Collection<UUID> actionIds);

    /**
     * Takes the progress records together with an overall BigDecimal progress and returns a list
     * of UUIDs, while clearActionProgress takes only the action id.
     */
    List<UUID> saveActionProgress(UUID actionId, List<ActionProgressRecord> progressRecords, BigDecimal progress);

    void clearActionProgress(UUID actionId);
}
