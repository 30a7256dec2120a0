/*
 * Turns stream requests into action-route runs and stream status changes. startStream loads the
 * stream, resolves its target cluster as active, records a parent action, and hands that action
 * and an exchange of route attributes to the injected route executor, returning its ActionDto
 * future. cancelPausedStreams changes stream rows only and hands the cluster back unchanged, so it
 * can sit inside a longer future chain. Both methods start their database work through
 * futureExecutor.
 */
package io.arenadata.adbm.core.api.ui.binary.stream.service;

import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.arenadata.adbm.core.api.common.context.ApiIdRequestContext;
import io.arenadata.adbm.core.api.common.context.BaseClusterRequestContext;
import io.arenadata.adbm.core.api.common.dto.ExchangeDto;
import io.arenadata.adbm.core.api.ui.binary.stream.dto.StreamCriteriaDto;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.dto.action.ActionRouteDto;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreType;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamInfoEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamStatus;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.StreamService;
import io.arenadata.adbm.core.service.route.ActionRouteService;
import io.arenadata.adbm.core.ui.model.ActionDto;

import io.vertx.core.Future;

import java.util.List;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * Starts the copy or streaming route of a stream on its target cluster, and fails the stopped
 * streams of a cluster that is about to be restored from its own backups.
 */
@Service
public class ApiStreamActionService {
    private final FutureExecutor futureExecutor;
    private final StreamService streamService;
    private final ClusterService clusterService;
    private final ActionFactory actionFactory;
    private final ActionRouteService actionRouteService;

    /**
     * The qualifier picks the ActionRouteService bean registered as
     * binaryBackupActionRouteExecutorService, and every stream route started here goes through
     * that executor.
     */
    public ApiStreamActionService(FutureExecutor futureExecutor, StreamService streamService, ClusterService clusterService,
                                  ActionFactory actionFactory,
                                  @Qualifier("binaryBackupActionRouteExecutorService") ActionRouteService actionRouteService) {
        this.futureExecutor = futureExecutor;
        this.streamService = streamService;
        this.clusterService = clusterService;
        this.actionFactory = actionFactory;
        this.actionRouteService = actionRouteService;
    }

    /**
     * Each step runs only if the one before it succeeded. A failed details lookup skips cluster
     * resolution, action creation and the route start, and the returned future carries that
     * failure.
     */
    public Future<ActionDto> startStream(ApiIdRequestContext context, RouteType routeType, RestoreType restoreType) {
        return futureExecutor.tryExecuteBlocking(() -> streamService.getDetails(context.getId()))
                .compose(stream -> {
                    // Runs inside the compose function, not through futureExecutor. An exception
                    // here or in action creation fails the returned future, and no route is
                    // started.
                    ClusterEntity cluster = clusterService.getActive(stream.getTargetClusterId());
                    // The action's type and origin both come from routeType. hasChildren(true)
                    // makes it a parent, as the processors below do for actions that open a child
                    // flow.
                    ActionEntity action = actionFactory.create(cluster.getId(), CreateActionParam.builder()
                            .type(routeType.getStartAction())
                            .username(context.getCurrentUsername())
                            .hostname(context.getHost())
                            .hasChildren(true)
                            .origin(routeType.getActionOrigin())
                            .build());
                    // These five attributes are all the exchange carries into the route: both
                    // cluster ids, the stream id taken from the request, and the restore and route
                    // types as passed in. restoreType is forwarded without any check.
                    ExchangeDto exchangeDto = new ExchangeDto();
                    exchangeDto.setRouteAttribute(RequestAttribute.TARGET_CLUSTER_ID, cluster.getId());
                    exchangeDto.setRouteAttribute(RequestAttribute.SOURCE_CLUSTER_ID, stream.getSourceClusterId());
                    exchangeDto.setRouteAttribute(RequestAttribute.STREAM_ID, context.getId());
                    exchangeDto.setRouteAttribute(RequestAttribute.RESTORE_TYPE, restoreType);
                    exchangeDto.setRouteAttribute(RequestAttribute.ROUTE_TYPE, routeType);
                    return actionRouteService.execute(new ActionRouteDto(cluster.getId(), cluster.getGuidString(),
                            cluster.getName(), routeType, action, exchangeDto));
                });
    }

    /**
     * Loads every STOPPED stream with a null second criterion, keeps those whose target is this
     * cluster, and sets each one to FAILED with a separate call. When none match, nothing is
     * written; the cluster is returned either way.
     */
    public Future<ClusterEntity> cancelPausedStreams(ClusterEntity cluster, BaseClusterRequestContext context) {
        return futureExecutor.tryExecuteBlocking(() -> {
            streamService.getList(new StreamCriteriaDto(List.of(StreamStatus.STOPPED), null)).stream()
                    .filter(stream -> stream.getTargetClusterId() == cluster.getId())
                    .map(StreamInfoEntity::getId)
                    .forEach(streamId -> streamService.updateStatus(streamId, StreamStatus.FAILED));
            return cluster;
        });
    }
}
