/*
 * Runs an action through a fixed asynchronous pipeline. It takes the cluster locks for the action
 * type, refreshes agent roles, and resolves the cluster's agents into exchange headers along with
 * the cluster major version. It then saves the action and hands it to the action producer for the
 * route's start action. Blocking steps go through FutureExecutor.tryExecuteBlocking and are
 * chained with compose, so a failed step skips every later one. On any failure the lock owned by
 * this action is released before the returned future fails. Subclasses decide which lock types
 * each action type needs through getLockType.
 */
package io.arenadata.adbm.core.service.route;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterLockType;
import io.arenadata.adbm.common.model.feature.FeatureName;
import io.arenadata.adbm.common.model.role.AgentRole;
import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.arenadata.adbm.core.api.common.dto.ExchangeDto;
import io.arenadata.adbm.core.api.common.exception.ServiceIsBusyException;
import io.arenadata.adbm.core.api.ui.binary.action.factory.ActionDtoFactory;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.model.endpoint.CommonEndpointRequestBuilder;
import io.arenadata.adbm.core.camel.common.model.endpoint.EndpointType;
import io.arenadata.adbm.core.dto.action.ActionRouteDto;
import io.arenadata.adbm.core.dto.stub.AgentByRoleMaps;
import io.arenadata.adbm.core.dto.stub.AgentServerStub;
import io.arenadata.adbm.core.exception.AgentDispatcherIsNotAvailableException;
import io.arenadata.adbm.core.exception.AgentOnMasterHostIsNotAvailableException;
import io.arenadata.adbm.core.exception.TopologyForClusterNotFoundException;
import io.arenadata.adbm.core.model.cluster.RouteClusterLockInfo;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionProducer;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.AgentServerInfoService;
import io.arenadata.adbm.core.service.ClusterLockService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.VersionService;
import io.arenadata.adbm.core.service.discovery.AgentProvider;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.vertx.core.Future;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public abstract class AbstractActionRouteExecutorService implements ActionRouteService {

    protected final ClusterLockService clusterLockService;
    protected final ActionProducer actionProducer;
    protected final ActionService actionService;
    protected final ActionDtoFactory actionDtoFactory;
    protected final FutureExecutor futureExecutor;
    protected final AgentServerInfoService agentServerInfoService;
    protected final AgentProvider agentProvider;
    /**
     * Maps a route's start action type to the endpoint name used as both the error reply target
     * and the failure target when the action is produced. A missing entry yields null.
     */
    protected final Map<ActionType, String> errorRouteMap;
    protected final ClusterService clusterService;

    public AbstractActionRouteExecutorService(ClusterLockService clusterLockService,
                                              ActionProducer actionProducer,
                                              ActionService actionService,
                                              ActionDtoFactory actionDtoFactory,
                                              FutureExecutor futureExecutor,
                                              AgentServerInfoService agentServerInfoService,
                                              AgentProvider agentProvider,
                                              Map<ActionType, String> errorRouteMap,
                                              ClusterService clusterService) {
        this.clusterLockService = clusterLockService;
        this.actionProducer = actionProducer;
        this.actionService = actionService;
        this.actionDtoFactory = actionDtoFactory;
        this.futureExecutor = futureExecutor;
        this.agentServerInfoService = agentServerInfoService;
        this.agentProvider = agentProvider;
        this.errorRouteMap = errorRouteMap;
        this.clusterService = clusterService;
    }

    @Override
    public Future<ActionDto> execute(ActionRouteDto actionRouteDto) {
        // The lock is taken first, so a busy cluster is rejected before any agent work. Roles are
        // refreshed before agents are resolved, so the lookup sees the refreshed roles.
        // processAction comes last because it persists and dispatches the action.
        return Future.future(promise -> processClusterLock(actionRouteDto.getClusterId(), actionRouteDto.getAction())
                .compose(v -> actualizeAgentRoles(actionRouteDto))
                .compose(v -> checkClusterAvailability(actionRouteDto))
                .compose(v -> processAction(actionRouteDto.getAction(), actionRouteDto.getExchangeDto(), actionRouteDto.getRouteType()))
                .map(processedAction -> {
                    // The saved entity replaces the DTO's action, so the response factory and the
                    // success log use what actionService.save returned.
                    actionRouteDto.setAction(processedAction);
                    return actionDtoFactory.create(actionRouteDto);
                })
                .onSuccess(result -> {
                    log.info("Action type {}, id {} processed successfully for route {}",
                            actionRouteDto.getAction().getType(), actionRouteDto.getAction().getId(), actionRouteDto.getRouteType());
                    promise.complete(result);
                })
                .onFailure(fail -> releaseLock(actionRouteDto).onComplete(ar -> {
                    if (ar.failed()) {
                        log.error(String.format("Failed to release %s lock", getLockType(actionRouteDto.getAction().getType())), ar.cause());
                    }
                    log.error("Error in processing action (type {}, id {})",
                            actionRouteDto.getRouteType().getStartAction(), actionRouteDto.getAction().getId(), fail);
                    promise.fail(fail);
                }))
        );
    }

    protected Future<Void> actualizeAgentRoles(ActionRouteDto actionRouteDto) {
        // Boolean.TRUE.equals treats an absent or false header as false, so only an explicit true
        // selects the forcible role refresh.
        if (Boolean.TRUE.equals(actionRouteDto.getExchangeDto().getHeaders().get(HeaderAttribute.IS_FORCE_RESTORE.getName()))) {
            return futureExecutor.tryExecuteBlocking(() ->
                    agentServerInfoService.actualizeAgentsRolesForcibly(actionRouteDto.getClusterId()));
        }
        return futureExecutor.tryExecuteBlocking(() ->
                agentServerInfoService.actualizeAgentsRoles(actionRouteDto.getClusterId()));
    }

    protected Future<Void> checkClusterAvailability(ActionRouteDto actionRouteDto) {
        int clusterId = actionRouteDto.getClusterId();
        // Routes that run on a stopped cluster take a shorter path. The lookup runs inline, not
        // through tryExecuteBlocking, and the topology-lookup flag defaults to false. No
        // AGENT_BY_ROLE_MAPS header is stored, and lookup exceptions are not rewrapped; only the
        // version attribute is set.
        if (RouteType.ROUTES_ON_STOPPED_CLUSTER.contains(actionRouteDto.getRouteType())) {
            // The cast requires that the header, when present, holds a Boolean.
            boolean tryToFindDispatcherByClusterTopology =
                    (boolean) actionRouteDto.getExchangeDto()
                            .getHeaders()
                            .getOrDefault(HeaderAttribute.TRY_TO_FIND_DISPATCHER_BY_CLUSTER_TOPOLOGY.getName(), false);
            Map<AgentRole, Set<AgentServerStub>> agents =
                    agentProvider.getAllAgentsByRoleMapWithRetry(clusterId, tryToFindDispatcherByClusterTopology);
            setVersionHeader(actionRouteDto, agents);
            return Future.succeededFuture();
        }

        // For all other routes the topology-lookup flag defaults to true. The agents found are
        // wrapped in a new AgentByRoleMaps keyed by cluster id and stored in the headers.
        return futureExecutor.tryExecuteBlocking(() -> {
            try {
                boolean tryToFindDispatcherByClusterTopology =
                        (boolean) actionRouteDto.getExchangeDto()
                                .getHeaders()
                                .getOrDefault(HeaderAttribute.TRY_TO_FIND_DISPATCHER_BY_CLUSTER_TOPOLOGY.getName(), true);
                Map<AgentRole, Set<AgentServerStub>> agents =
                        agentProvider.getAllAgentsByRoleMapWithRetry(clusterId, tryToFindDispatcherByClusterTopology);
                AgentByRoleMaps agentByRoleMaps = new AgentByRoleMaps();
                agentByRoleMaps.getAgentsByClusterId().put(clusterId, agents);
                actionRouteDto.getExchangeDto()
                        .getHeaders()
                        .put(HeaderAttribute.AGENT_BY_ROLE_MAPS.getName(), agentByRoleMaps);
                setVersionHeader(actionRouteDto, agents);
            } catch (AgentDispatcherIsNotAvailableException | AgentOnMasterHostIsNotAvailableException | TopologyForClusterNotFoundException e) {
                throw new IllegalStateException(
                        String.format("Cluster '%s' is not reachable", actionRouteDto.getClusterName()), e
                );
            }
        });
    }

    private static void setVersionHeader(ActionRouteDto actionRouteDto, Map<AgentRole, Set<AgentServerStub>> agents) {
        // The version comes from whichever agent the map iteration reaches first, in any role. If
        // no agents are present, the ADB_VERSION attribute is not set.
        agents.values()
                .stream()
                .flatMap(Collection::stream)
                .findFirst()
                .ifPresent(any -> actionRouteDto.getExchangeDto()
                        .setRouteAttribute(
                                RouteDataAttribute.ADB_VERSION,
                                VersionService.getClusterMajorVersion(any.getClusterVersion())
                        )
                );
    }

    protected Future<Void> processClusterLock(int clusterId, ActionEntity action) {
        // acquireLock returning false stops the pipeline with ServiceIsBusyException carrying the
        // active cluster's name. The failure handler in execute then still calls releaseLock,
        // which finds no lock owned by this action id and releases nothing.
        return futureExecutor.tryExecuteBlocking(() -> {
            ActionType actionType = action.getType();
            boolean isClusterLocked = clusterLockService.acquireLock(
                    getLockType(actionType),
                    clusterId, action.getId()
            );
            if (!isClusterLocked) {
                throw new ServiceIsBusyException(clusterService.getActive(clusterId).getName());
            }
        });
    }

    protected Future<Void> releaseLock(ActionRouteDto actionRouteDto) {
        // Ownership is checked by comparing each lock's root action id with this action's id. The
        // releaseLock call itself takes only the lock types and the cluster id, so the check
        // before it is what keeps another action's lock in place.
        return futureExecutor.tryExecuteBlocking(() -> clusterLockService.getLock(
                getLockType(actionRouteDto.getAction().getType()),
                actionRouteDto.getClusterId()
        ).stream()
                .filter(clusterLockDto -> clusterLockDto.getRootActionId().equals(actionRouteDto.getAction().getId()))
                .findFirst()
                .ifPresent(lock ->
                        clusterLockService.releaseLock(
                                getLockType(actionRouteDto.getAction().getType()),
                                actionRouteDto.getClusterId()
                        ))
        );
    }

    protected Future<ActionEntity> processAction(final ActionEntity action, final ExchangeDto exchangeDto,
                                                 final RouteType routeType) {
        return futureExecutor.tryExecuteBlocking(() -> {
            // The saved entity is what the returned future yields, while the producer below
            // receives the action object that was passed in.
            final ActionEntity pgAction = actionService.save(action);
            final String errorReplyTo = errorRouteMap.get(routeType.getStartAction());
            // Copies this action's lock types into a new list and records them in the
            // ROUTE_CLUSTER_LOCK_INFO header before the action is produced.
            final RouteClusterLockInfo clusterLockInfo = new RouteClusterLockInfo(new ArrayList<>(getLockType(action.getType())));
            exchangeDto.getHeaders().put(HeaderAttribute.ROUTE_CLUSTER_LOCK_INFO.getName(), clusterLockInfo);
            // When the GROUP_CLUSTER_ID route attribute is set, its value decides which cluster's
            // feature flags apply. For example, a value of 7 loads cluster 7's flags; without the
            // attribute the action's own cluster is used.
            Integer groupClusterId = (Integer) exchangeDto.getRouteAttributes().get(RequestAttribute.GROUP_CLUSTER_ID.getName());
            Set<FeatureName> enabledFeatureFlags = clusterService.getEnabledFeatureFlags(groupClusterId != null ? groupClusterId : action.getClusterId());
            exchangeDto.setRouteAttribute(RouteDataAttribute.FEATURE_FLAGS, enabledFeatureFlags);
            // The same errorReplyTo value serves as both error reply and failure target, and it is
            // null when errorRouteMap has no entry for the start action. The request targets the
            // CHILD_REQUEST endpoint with the route's start action type.
            actionProducer.produce(
                    new CommonEndpointRequestBuilder()
                            .setEndpointType(EndpointType.CHILD_REQUEST)
                            .setErrorReplyTo(errorReplyTo)
                            .onFailed(errorReplyTo)
                            .setActionType(routeType.getStartAction()),
                    action, exchangeDto, routeType
            );

            return pgAction;
        });
    }

    /**
     * The result is used for acquiring, releasing, logging and the lock-info header. A given
     * action type must therefore yield the same set on every call, or a lock may be taken under
     * one set and looked up under another.
     */
    protected abstract Set<ClusterLockType> getLockType(final ActionType actionType);
}
