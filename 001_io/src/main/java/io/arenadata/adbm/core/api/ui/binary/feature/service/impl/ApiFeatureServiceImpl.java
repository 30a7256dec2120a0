/*
 * Serves feature listing and toggling for the UI: each method loads data on a blocking executor,
 * then works on the result inside Future.map, so any exception thrown there fails the returned
 * Future. Cluster-scoped calls first load the active cluster, then resolve the id whose features
 * are read and written through checkGroupAndGetClusterId. Toggling checks the requested ids and
 * works out which actions the changes affect. It refuses the request when a cluster lock's root
 * action is one of those actions; otherwise it stores the new flags and the affected actions. The
 * two getters at the end give the ClusterGroupUtil mix-in its dependencies.
 */
package io.arenadata.adbm.core.api.ui.binary.feature.service.impl;

import io.arenadata.adbm.common.utils.FutureExecutor;
import io.arenadata.adbm.core.api.common.context.ApiClusterRequestContext;
import io.arenadata.adbm.core.api.common.context.BaseClusterRequestContext;
import io.arenadata.adbm.core.api.ui.binary.action.service.MessageProvider;
import io.arenadata.adbm.core.api.ui.binary.action.service.impl.TranslatedMessage;
import io.arenadata.adbm.core.api.ui.binary.feature.mapper.FeatureMapper;
import io.arenadata.adbm.core.api.ui.binary.feature.service.ApiFeatureService;
import io.arenadata.adbm.core.dto.common.ClusterLockDto;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.ClusterLockService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.ui.model.AvailableClusterActionDto;
import io.arenadata.adbm.core.ui.model.FeatureDto;
import io.arenadata.adbm.core.ui.model.ToggleFeatureRequestDto;
import io.arenadata.adbm.core.utils.ClusterGroupUtil;
import io.arenadata.adbm.db.model.tables.records.FeatureRecord;
import io.vertx.core.Future;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
@Slf4j
public class ApiFeatureServiceImpl implements ApiFeatureService, ClusterGroupUtil {
    private final ClusterService clusterService;
    private final FutureExecutor futureExecutor;
    private final FeatureMapper featureMapper;
    private final MessageProvider messageProvider;
    private final ClusterLockService clusterLockService;
    private final ActionService actionService;

    /**
     * Lists the features of all clusters, mapping each record to a DTO inside the blocking task.
     */
    @Override
    public Future<List<FeatureDto>> getAll() {
        return futureExecutor.tryExecuteBlocking(() -> clusterService.getAllFeatures()
                .stream()
                .map(featureMapper::toDto)
                .collect(Collectors.toList()));
    }

    @Override
    public Future<List<FeatureDto>> getClusterFeatures(BaseClusterRequestContext ctx) {
        return futureExecutor.tryExecuteBlocking(() -> clusterService.getActive(ctx.getClusterId()))
                .map(cluster -> {
                    // Features are read for the id returned here, not for ctx.getClusterId()
                    // directly.
                    int targetClusterId = checkGroupAndGetClusterId(cluster);

                    return clusterService.getClusterFeatures(targetClusterId).stream()
                            .map(featureMapper::toDto)
                            .collect(Collectors.toList());
                });
    }

    @Override
    public Future<List<FeatureDto>> updateClusterFeatures(ApiClusterRequestContext<List<ToggleFeatureRequestDto>> ctx) {
        return futureExecutor.tryExecuteBlocking(() -> clusterService.getActive(ctx.getClusterId()))
                .map(cluster -> {
                    int targetClusterId = checkGroupAndGetClusterId(cluster);

                    // Indexes the cluster's features by id. Collectors.toMap throws
                    // IllegalStateException if two records share an id, and the map's unspecified
                    // iteration order also sets the order of the list returned at the end.
                    Map<Integer, FeatureRecord> clusterFeatures = clusterService.getClusterFeatures(targetClusterId).stream()
                            .collect(Collectors.toMap(FeatureRecord::getId, Function.identity()));
                    // Collects each requested id the cluster does not have: for example, request
                    // ids [1, 7] against features {1, 2} give [7], and the whole request is
                    // rejected before anything is written.
                    List<Integer> illegalFeatureIds = ctx.getRequest().stream()
                            .map(ToggleFeatureRequestDto::getId)
                            .filter(id -> !clusterFeatures.containsKey(id))
                            .collect(Collectors.toList());
                    if (!illegalFeatureIds.isEmpty()) {
                        throw new IllegalArgumentException(
                                messageProvider.get(TranslatedMessage.FEATURES_NOT_SUPPORTED, illegalFeatureIds, cluster.getName()));
                    }

                    // Actions affected by features whose state actually changes
                    List<AvailableClusterActionDto> actions = ctx.getRequest().stream()
                            .flatMap(mFeature -> {
                                FeatureRecord feature = clusterFeatures.get(mFeature.getId());
                                // A feature adds actions only when the request flips its stored
                                // flag (compared with !=). Enabling adds its actionsOnEnable
                                // values and disabling adds its actionsOnDisable values, and
                                // distinct drops a value listed by several features.
                                if (feature.getIsEnabled() != mFeature.getIsEnabled()) {
                                    return mFeature.getIsEnabled().booleanValue() ?
                                            Arrays.stream(feature.getActionsOnEnable()) :
                                            Arrays.stream(feature.getActionsOnDisable());
                                }
                                return Stream.empty();
                            })
                            .distinct()
                            .map(AvailableClusterActionDto::fromValue)
                            .collect(Collectors.toList());

                    // Locks are looked up by the loaded cluster's own id, while features are
                    // stored under targetClusterId.
                    Collection<ClusterLockDto> locks = clusterLockService.getLocks(cluster.getId());
                    boolean runningAction = locks.stream()
                            .map(lock -> actionService.get(lock.getRootActionId()))
                            .filter(Objects::nonNull)
                            .map(action -> {
                                // A lock root action whose type name has no
                                // AvailableClusterActionDto constant makes valueOf throw; it is
                                // mapped to null and dropped, so it never blocks the update.
                                try {
                                    return AvailableClusterActionDto.valueOf(action.getType().name());
                                } catch (IllegalArgumentException ex) {
                                    return null;
                                }
                            })
                            .filter(Objects::nonNull)
                            .distinct()
                            .anyMatch(actions::contains);

                    // The message lists every feature id of the cluster, not only the requested
                    // ones.
                    if (runningAction) {
                        throw new IllegalArgumentException(messageProvider.get(TranslatedMessage.FEATURES_ACTION_IN_PROGRESS, clusterFeatures.keySet()));
                    }

                    // Sets the requested flag on the record held in clusterFeatures itself, so
                    // every requested feature is written whether or not it changed, and the list
                    // returned below already shows the new states.
                    List<FeatureRecord> changedRecords = ctx.getRequest().stream()
                            .map(mFeature -> {
                                FeatureRecord feature = clusterFeatures.get(mFeature.getId());
                                feature.setIsEnabled(mFeature.getIsEnabled());
                                return feature;
                            })
                            .collect(Collectors.toList());
                    clusterService.updateClusterFeatures(targetClusterId, changedRecords);
                    // Allowed actions are updated only when at least one requested feature
                    // flipped.
                    if (!actions.isEmpty()) {
                        clusterService.updateAllowedActions(cluster.getId(), actions);
                    }

                    // Returns all of the cluster's features, including those the request did not
                    // mention.
                    return clusterFeatures.values().stream().map(featureMapper::toDto).collect(Collectors.toList());
                });
    }

    /**
     * Implements ClusterGroupUtil by exposing the injected ClusterService; the getter below does
     * the same for the MessageProvider.
     */
    @Override
    public ClusterService getClusterService() {
        return clusterService;
    }

    @Override
    public MessageProvider getMessageProvider() {
        return messageProvider;
    }
}
