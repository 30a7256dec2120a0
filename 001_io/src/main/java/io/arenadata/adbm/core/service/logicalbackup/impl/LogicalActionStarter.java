/*
 * The work runs as one blocking task: look up the active cluster, create the root action, seed the
 * exchange with the target cluster id, let the preparer add its data, then wrap everything in an
 * ActionRouteDto. compose hands the DTO to the route service's execute only when that task's
 * future succeeds, so a failure anywhere in setup never starts a route. The preparer receives the
 * new action so it can link records to its id.
 */
package io.arenadata.adbm.core.service.logicalbackup.impl;

import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.arenadata.adbm.core.api.common.context.BaseClusterRequestContext;
import io.arenadata.adbm.core.api.common.dto.ExchangeDto;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.dto.action.ActionRouteDto;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.route.ActionRouteService;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.vertx.core.Future;

import java.util.function.BiConsumer;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * Starts a logical backup route under a new root action of the request's active cluster. The
 * preparer checks the request (on a worker thread, so it may read the database) and fills the
 * exchange; a rejected request leaves no action behind.
 */
@Component
public class LogicalActionStarter {
    private final ClusterService clusterService;
    private final ActionFactory actionFactory;
    private final ActionRouteService actionRouteService;
    private final FutureExecutor futureExecutor;

    public LogicalActionStarter(@Lazy ClusterService clusterService,
                                ActionFactory actionFactory,
                                @Qualifier("logicalBackupActionRouteExecutorService") ActionRouteService actionRouteService,
                                FutureExecutor futureExecutor) {
        this.clusterService = clusterService;
        this.actionFactory = actionFactory;
        this.actionRouteService = actionRouteService;
        this.futureExecutor = futureExecutor;
    }

    public Future<ActionDto> start(BaseClusterRequestContext context, RouteType routeType,
                                   BiConsumer<ActionEntity, ExchangeDto> preparer) {
        return futureExecutor.tryExecuteBlocking(() -> {
            ClusterEntity cluster = clusterService.getActive(context.getClusterId());
            // The start action's type and origin come from the route type; the user and host come
            // from the request context.
            ActionEntity action = actionFactory.create(cluster.getId(), CreateActionParam.builder()
                    .type(routeType.getStartAction())
                    .username(context.getCurrentUsername())
                    .hostname(context.getHost())
                    .hasChildren(true)
                    .origin(routeType.getActionOrigin())
                    .build());
            ExchangeDto exchangeDto = new ExchangeDto();
            // Set before the preparer runs, so every route carries the target cluster id whatever
            // the preparer adds.
            exchangeDto.setRouteAttribute(RequestAttribute.TARGET_CLUSTER_ID, cluster.getId());
            preparer.accept(action, exchangeDto);
            // The route gets the cluster id, GUID string and name, along with the route type, the
            // action and the filled exchange.
            return new ActionRouteDto(cluster.getId(), cluster.getGuidString(), cluster.getName(), routeType, action, exchangeDto);
        }).compose(actionRouteService::execute);
    }
}
