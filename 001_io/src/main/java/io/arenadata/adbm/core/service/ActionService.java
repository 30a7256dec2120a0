package io.arenadata.adbm.core.service;

import io.arenadata.adbm.common.model.action.ActionOrigin;
import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.core.api.ui.binary.action.dto.ActionsCriteriaDto;
import io.arenadata.adbm.core.camel.common.model.SegmentProgress;
import io.arenadata.adbm.core.repository.pg.dto.ActiveClusterTopology;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.db.model.tables.records.ActionProgressRecord;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

/**
 * Covers action records, the parent/child tree they form, their progress records and the active
 * topology stored for a cluster. Actions are identified by UUID and clusters by int.
 */
public interface ActionService {
    ActionEntity get(UUID actionId);

    Collection<ActionEntity> getActionTree(UUID actionId);

    /**
     * Get completed root backup action by cluster ID.
     *
     * @param clusterId cluster ID
     * @return completed backup action
     */
    ActionEntity getLatestStartBackupAction(int clusterId);

    List<ActionEntity> getActions(ActionsCriteriaDto criteria);

    /**
     * The topology is saved together with the action id, but it is read and removed by cluster id
     * alone.
     */
    void saveActiveClusterTopology(int clusterId, ActiveClusterTopology topology, UUID actionId);

    ActiveClusterTopology getActiveClusterTopology(int clusterId);

    void removeActiveClusterTopology(int clusterId);

    /**
     * Update action status in PG and
     * invoke add or remove locks in PG.
     *
     * @param actionIds action IDs
     * @param status    action status
     */
    void updateStatusPg(Collection<UUID> actionIds, ActionStatus status);

    void updateProgress(UUID actionId, BigDecimal progress);

    Collection<UUID> getCurrentClusterActionId(int clusterId, ActionOrigin origin);

    /**
     * Returns sub-actions related to the action id
     *
     * @param parentActionId Action ID
     * @return Sub-actions list
     */
    List<ActionEntity> getChildActions(UUID parentActionId);

    ActionEntity save(ActionEntity entity);

    /**
     * Takes the id of any action in a tree and returns the id of that tree's root.
     */
    UUID getRootIdByChildId(UUID actionId);

    /**
     * Returns all child-actions related to the parent action id
     *
     * @param parentActionId Action ID
     * @return Sub-actions list
     */
    Collection<ActionEntity> getAllChildActions(UUID parentActionId);

    /**
     * Returns all child-actions related to the parent action id
     *
     * @param parentActionId Action ID
     * @param type           Action Type
     * @return Sub-actions list
     */
    Collection<ActionEntity> getAllChildActions(UUID parentActionId, ActionType type);

    void deleteByClusterId(int clusterId);

    RouteType getRouteTypeFromChildAction(UUID actionId);

    Collection<ActionEntity> getParentActions(UUID currentActionId);

    /**
     * Returns an Optional, so finding no action past the timeout is an empty result rather than
     * null.
     */
    Optional<ActionEntity> getParentExceededActions(long currentTimeMs, UUID currentActionId);

    void saveWithActualizationStatuses(ActionEntity actionEntity);

    Collection<ActionEntity> getByRouteId(UUID routeId);

    ActionEntity getLastRouteAction(UUID routeId);

    /**
     * Returns action progress records for the given parent action and it's sub-tasks
     *
     * @param parentActionId      Action ID
     * @return Progress records
     */
    List<ActionProgressRecord> getActionProgress(UUID parentActionId);

    /**
     * Returns all tasks progress records and estimates for segments count
     *
     * @return Progress records
     */
    List<ActionProgressRecord> getActionsProgress(Collection<UUID> actionIds);

    /**
     * Maps each requested action id to an Integer estimate. These are the segment-count estimates
     * that clearActionProgress also deletes.
     */
    Map<UUID, Integer> getActionsEstimate(Collection<UUID> actionIds);

    /**
     * Saves task progress in PG and returns list of sub-actions whose progress doesn't updated yet
     *
     * @param progressRecords progress records
     * @param segCount        segments count
     * @return Sub-actions list
     */
    List<UUID> saveActionProgress(List<ActionProgressRecord> progressRecords, int segCount);

    /**
     * Overload that builds progress for one action from per-segment values instead of prebuilt
     * records. Like the other overload, it returns the sub-action ids.
     */
    List<UUID> saveActionProgress(UUID actionId, List<SegmentProgress> segmentProgresses, int segmentCount);

    /**
     * Delete all task progress records and estimates for subtasks
     */
    void clearActionProgress(UUID actionId);
}
