/*
 * Spring service that manages actions, their progress and the cluster topology, mostly by
 * delegating to the action and cluster repositories and the cluster lock service. Its own logic
 * covers four things: detecting a parent action that has run past its route timeout, failing a
 * previous run of the same action inside the transaction that saves its replacement, naming a
 * child action's route type from its parent or root, and turning per-segment complete/total
 * records into an overall percentage. Progress saving comes in two forms: one merges incoming
 * records with the stored ones before computing the percentage, the other uses only the records it
 * is given.
 */
package io.arenadata.adbm.core.service.impl;

import io.arenadata.adbm.common.model.action.ActionOrigin;
import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterLockType;
import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.common.utils.CommonConfiguration;
import io.arenadata.adbm.core.api.ui.binary.action.dto.ActionsCriteriaDto;
import io.arenadata.adbm.core.camel.common.model.SegmentProgress;
import io.arenadata.adbm.core.configuration.properties.RouteTimeoutProperties;
import io.arenadata.adbm.core.dto.action.ActionErrorDto;
import io.arenadata.adbm.core.dto.common.ClusterLockDto;
import io.arenadata.adbm.core.exception.ActiveClusterTopologyNotFoundException;
import io.arenadata.adbm.core.repository.pg.ActionRepository;
import io.arenadata.adbm.core.repository.pg.ClusterRepository;
import io.arenadata.adbm.core.repository.pg.dto.ActiveClusterTopology;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.ClusterLockService;
import io.arenadata.adbm.db.model.tables.records.ActionProgressRecord;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.vertx.core.json.Json;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import org.jooq.DSLContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.support.TransactionTemplate;

@Service
public class ActionServiceImpl implements ActionService {
    private static final Logger log = LoggerFactory.getLogger(ActionServiceImpl.class);

    /**
     * Decimal places kept for each segment ratio and for the final percentage.
     */
    protected static final int PROGRESS_SCALE = 4;
    protected static final BigDecimal HUNDRED = BigDecimal.valueOf(100);
    private final ActionRepository pgActionRepository;
    private final ClusterLockService clusterLockService;
    private final ClusterRepository clusterRepository;
    /**
     * Timeout per action type, keyed by the start action of each configured route type; values are
     * added to epoch milliseconds, so they are milliseconds.
     */
    private final Map<ActionType, Long> timeoutMap;
    private final String backupManagerHost;
    private final TransactionTemplate txTemplate;
    private final DSLContext dslContext;

    public ActionServiceImpl(ActionRepository pgActionRepository,
                             ClusterLockService clusterLockService,
                             ClusterRepository clusterRepository,
                             RouteTimeoutProperties routeTimeoutProperties,
                             @Value("${eureka.instance.hostname}") String backupManagerHost,
                             TransactionTemplate txTemplate,
                             DSLContext dslContext) {
        this.pgActionRepository = pgActionRepository;
        this.clusterLockService = clusterLockService;
        this.clusterRepository = clusterRepository;
        // Collectors.toMap throws IllegalStateException if two configured route types share a
        // start action.
        this.timeoutMap = routeTimeoutProperties.getTypes().entrySet()
                .stream()
                .collect(Collectors.toMap(entry -> entry.getKey().getStartAction(), Map.Entry::getValue));
        this.backupManagerHost = backupManagerHost;
        this.txTemplate = txTemplate;
        this.dslContext = dslContext;
    }

    @Override
    public ActionEntity get(UUID actionId) {
        // Returns null instead of an empty Optional; callers such as the progress service check
        // for null themselves.
        return pgActionRepository.get(actionId).orElse(null);
    }

    @Override
    public Collection<ActionEntity> getActionTree(UUID actionId) {
        return pgActionRepository.getActionTree(actionId);
    }

    @Override
    public ActionEntity getLatestStartBackupAction(int clusterId) {
        // Null when the cluster has no start backup action.
        return pgActionRepository.getLatestStartBackupAction(clusterId).orElse(null);
    }

    @Override
    public List<ActionEntity> getActions(ActionsCriteriaDto criteriaDto) {
        return pgActionRepository.getActions(criteriaDto);
    }

    @Override
    public void saveActiveClusterTopology(int clusterId, ActiveClusterTopology activeClusterTopology, UUID lastActiveActionId) {
        clusterRepository.saveActiveClusterTopology(clusterId, activeClusterTopology, lastActiveActionId);
    }

    @Override
    public ActiveClusterTopology getActiveClusterTopology(int clusterId) {
        // Unlike the getters above, a missing topology is reported by exception rather than null.
        return clusterRepository.getActiveClusterTopology(clusterId)
                .orElseThrow(() -> new ActiveClusterTopologyNotFoundException(clusterId));
    }

    @Override
    public void removeActiveClusterTopology(int clusterId) {
        clusterRepository.removeActiveClusterTopology(clusterId);
    }

    @Override
    public void updateStatusPg(final Collection<UUID> ids, final ActionStatus status) {
        pgActionRepository.updateStatus(ids, status);
    }

    @Override
    public void updateProgress(UUID id, final BigDecimal progress) {
        pgActionRepository.updateProgress(id, progress);
    }

    @Override
    public Collection<UUID> getCurrentClusterActionId(int clusterId, ActionOrigin actionOrigin) {
        // An origin with no lock types mapped raises IllegalArgumentException. With a mapping,
        // each lock type is queried for the cluster and unheld locks are skipped, so the result
        // can be an empty list.
        Set<ClusterLockType> lockTypes = ClusterLockType.ACTION_ORIGIN_CLUSTER_LOCK_TYPE_MAP.get(actionOrigin);
        return Optional.ofNullable(lockTypes)
                .map(types ->
                        types
                                .stream()
                                .map(type -> clusterLockService.getLock(type,
                                                clusterId)
                                        .map(ClusterLockDto::getRootActionId)
                                        .orElse(null))
                                .filter(Objects::nonNull)
                                .collect(Collectors.toList())
                )
                .orElseThrow(() -> new IllegalArgumentException(String.format("There is no cluster lock types for " +
                        "action origin %s", actionOrigin)));
    }

    @Override
    public List<ActionEntity> getChildActions(UUID actionId) {
        return pgActionRepository.getChildActions(actionId);
    }

    @Override
    public ActionEntity save(final ActionEntity action) {
        return pgActionRepository.save(action);
    }

    @Override
    public UUID getRootIdByChildId(UUID childId) {
        return pgActionRepository.getRootIdByChildId(childId);
    }

    @Override
    public Collection<ActionEntity> getAllChildActions(UUID actionId) {
        return pgActionRepository.getAllChildActions(actionId);
    }

    @Override
    public Collection<ActionEntity> getAllChildActions(UUID actionId, ActionType actionType) {
        return pgActionRepository.getAllChildActions(actionId, actionType);
    }

    @Override
    public void deleteByClusterId(int clusterId) {
        pgActionRepository.deleteByClusterId(clusterId);
    }

    @Override
    public RouteType getRouteTypeFromChildAction(UUID actionId) {
        // If the parent is a TERMINATE_COMMAND, the route type is named after the parent's type;
        // otherwise it is named after the root action's type via getRootIdByChildId. Both use the
        // enum name passed to RouteType.fromValue. A missing action or one with no parent raises
        // IllegalStateException.
        return Optional.ofNullable(get(actionId))
                .map(action -> Optional.ofNullable(action.getParentId())
                        .map(parentActionId -> {
                            ActionEntity parentAction = get(parentActionId);
                            if (parentAction.getType() != ActionType.TERMINATE_COMMAND) {
                                UUID rootActionId = getRootIdByChildId(action.getId());
                                ActionEntity rootAction = get(rootActionId);
                                return RouteType.fromValue(rootAction.getType().name());
                            }
                            return RouteType.fromValue(parentAction.getType().name());
                        })
                        .orElseThrow(() -> new IllegalStateException("Couldn't find parent action")))
                .orElseThrow(() -> new IllegalStateException(String.format("Couldn't find action by id %s", actionId)));
    }

    @Override
    public List<ActionEntity> getParentActions(UUID currentActionId) {
        return pgActionRepository.getAllParentActions(currentActionId);
    }

    @Override
    public Optional<ActionEntity> getParentExceededActions(long currentTimeMs, UUID currentActionId) {
        // Only the first parent action whose type has a configured timeout is checked; later ones
        // are ignored even if they also overran. Start time is read as UTC. Example: start 1000 ms
        // and timeout 500 ms gives exceeded only when the current time is above 1500, so exactly
        // 1500 is still in time.
        return getParentActions(currentActionId).stream()
                .filter(action -> timeoutMap.containsKey(action.getType()))
                .findFirst()
                .flatMap(action -> {
                    long timeout = timeoutMap.get(action.getType());
                    long startTime = action.getStartTime().toInstant(ZoneOffset.UTC).toEpochMilli();
                    long endTime = startTime + timeout;
                    return currentTimeMs > endTime ? Optional.of(action) : Optional.empty();
                });
    }

    @Override
    public void saveWithActualizationStatuses(ActionEntity currentAction) {
        // Runs in one transaction so failing the old actions and saving the new one commit or roll
        // back together. A sibling under the same parent with the same type that is still STARTED
        // is treated as an interrupted earlier run. Only the first such sibling is failed,
        // together with all of its STARTED descendants. Actions without a parent are saved with no
        // check.
        txTemplate.execute(transactionStatus -> {
            if (currentAction.getParentId() != null) {
                Optional<ActionEntity> interruptedActionOpt = getChildActions(currentAction.getParentId()).stream()
                        .filter(action -> currentAction.getType() == action.getType() && action.getStatus() == ActionStatus.STARTED)
                        .findFirst();
                if (interruptedActionOpt.isPresent()) {
                    List<ActionEntity> actionsForFail = new ArrayList<>();
                    ActionEntity parentInterruptedAction = interruptedActionOpt.get();
                    actionsForFail.add(parentInterruptedAction);
                    actionsForFail.addAll(getAllChildActions(parentInterruptedAction.getId()).stream()
                            .filter(ca -> ca.getStatus() == ActionStatus.STARTED)
                            .collect(Collectors.toList()));
                    actionsForFail.forEach(this::failInterruptedAction);
                }
            }

            return save(currentAction);
        });
    }

    private void failInterruptedAction(ActionEntity action) {
        // The error result is JSON holding the 500 status code and this instance's configured
        // eureka hostname.
        String errorResult = Json.encode(new ActionErrorDto(
                HttpResponseStatus.INTERNAL_SERVER_ERROR.code(),
                backupManagerHost,
                "Action was interrupted due to restarting adbm-core service"));
        action.setStatus(ActionStatus.FAILED);
        // Update time is recorded in UTC, matching the UTC reading of start times in the timeout
        // check.
        action.setUpdateTime(LocalDateTime.now(ZoneOffset.UTC));
        action.setResult(errorResult);
        pgActionRepository.save(action);
        log.debug("Updated status for interrupted action with id: {}, type: {} to {}",
                action.getId(), action.getType(), ActionStatus.FAILED);
    }

    @Override
    public Collection<ActionEntity> getByRouteId(UUID routeId) {
        return pgActionRepository.getActions(routeId);
    }

    @Override
    public ActionEntity getLastRouteAction(UUID routeId) {
        return pgActionRepository.getLastRouteAction(routeId);
    }

    @Override
    public List<ActionProgressRecord> getActionProgress(UUID actionId) {
        return pgActionRepository.getActionProgress(actionId);
    }

    @Override
    public List<ActionProgressRecord> getActionsProgress(Collection<UUID> actionIds) {
        return pgActionRepository.getActionsProgress(actionIds);
    }

    @Override
    public Map<UUID, Integer> getActionsEstimate(Collection<UUID> routeIds) {
        return pgActionRepository.getActionsEstimate(routeIds);
    }

    @Override
    public List<UUID> saveActionProgress(List<ActionProgressRecord> progressList, int count) {
        // Returning early also guards progressList.get(0) below and skips opening a transaction.
        if (progressList.isEmpty()) {
            return Collections.emptyList();
        }

        return dslContext.transactionResult(() -> {
            // Records with total 0 are left out of the map; Collectors.toMap throws
            // IllegalStateException if the incoming list holds two records for the same action,
            // segment and role.
            Map<ActionProgressKey, ActionProgressRecord> recordMap = progressList.stream()
                    .filter(progress -> progress.getTotal() != 0)
                    .collect(Collectors.toMap(record -> new ActionProgressKey(record.getActionId(), record.getSegmentId(), record.getRole()),
                            Function.identity()));
            // Choose the latest (max complete) action progress state for segment
            UUID actionId = progressList.get(0).getActionId();
            List<ActionProgressRecord> dbProgress = pgActionRepository.getActionProgress(actionId);
            // On a key clash the record with the larger complete wins and a tie keeps the stored
            // one; for example incoming complete 3 against stored complete 5 keeps the stored row
            // for the calculation.
            dbProgress.forEach(record ->
                    recordMap.merge(
                            new ActionProgressKey(record.getActionId(), record.getSegmentId(), record.getRole()),
                            record,
                            (rec1, rec2) -> rec1.getComplete() > rec2.getComplete() ? rec1 : rec2));
            // Calculate action progress
            BigDecimal actionProgress = calculateActionProgress(recordMap.values(), count);
            // Only the incoming records are written, but the percentage stored with them comes
            // from the merged view.
            return pgActionRepository.saveActionProgress(actionId, progressList, actionProgress);
        });
    }

    @Override
    public List<UUID> saveActionProgress(UUID actionId, List<SegmentProgress> segmentProgresses, int segmentCount) {
        // This overload does no merge with stored rows; timestamps are epoch milliseconds
        // converted at the common zone offset.
        List<ActionProgressRecord> progressList = segmentProgresses.stream()
                .map(progress -> new ActionProgressRecord(actionId,
                        progress.getSegmentId(),
                        progress.getRole(),
                        progress.getComplete(),
                        progress.getTotal(),
                        LocalDateTime.ofInstant(Instant.ofEpochMilli(progress.getTimestamp()), CommonConfiguration.ZONE_OFFSET),
                        0,
                        0))
                .collect(Collectors.toList());
        // The percentage reflects only these segments, divided by the supplied segment count.
        BigDecimal actionProgress = calculateActionProgress(progressList, segmentCount);
        return pgActionRepository.saveActionProgress(actionId, progressList, actionProgress);
    }

    @Override
    public void clearActionProgress(UUID actionId) {
        pgActionRepository.clearActionProgress(actionId);
    }

    /**
     * Each complete/total ratio keeps scale 4 because divide with only a rounding mode keeps the
     * dividend's scale. Example: ratios 1/3 and 1/1 give 0.3333 + 1.0000 = 1.3333. With segment
     * count 2 that becomes 0.6667 (0.66665 rounded half up) and then 66.6700. An empty list gives
     * 0.
     */
    private BigDecimal calculateActionProgress(Collection<ActionProgressRecord> progressList, int segmentCount) {
        // Skip records with 0 total; each segment ratio is computed at a fixed scale
        BigDecimal segmentProgressSum = progressList.stream()
                .filter(apr -> apr.getTotal() != 0)
                .map(apr -> new BigDecimal(apr.getComplete()).setScale(PROGRESS_SCALE, RoundingMode.HALF_UP)
                        .divide(new BigDecimal(apr.getTotal()).setScale(PROGRESS_SCALE, RoundingMode.HALF_UP), RoundingMode.HALF_UP))
                .reduce(BigDecimal::add)
                .orElseGet(() -> BigDecimal.ZERO);
        // Dividing by segmentCount rather than the number of records means segments that have not
        // reported count as zero; a segment count of 0 throws ArithmeticException.
        return segmentProgressSum
                .divide(new BigDecimal(segmentCount), RoundingMode.HALF_UP)
                .multiply(HUNDRED);
    }

    @Getter
    @EqualsAndHashCode
    @RequiredArgsConstructor
    public static class ActionProgressKey {
        private final UUID actionId;
        private final int segmentId;
        private final String role;
    }
}
