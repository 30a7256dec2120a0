/*
 * Handles a request to stop binary backup work on a cluster. It first checks that any running
 * operation is not of a type that cannot be stopped, then takes the cluster's termination lock.
 * After that it either sends the action to a child endpoint that targets the running operation, or
 * closes the action at once as DONE when no matching execution lock exists. The steps run in a
 * fixed order: validate, lock, process. Each blocking step runs through FutureExecutor, and the
 * cluster lock table in ClusterLockService is the state they share.
 */
package io.arenadata.adbm.core.service.route.impl;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterLockType;
import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.arenadata.adbm.core.api.common.dto.ExchangeDto;
import io.arenadata.adbm.core.api.common.exception.BadRequestException;
import io.arenadata.adbm.core.api.common.exception.ServiceIsBusyException;
import io.arenadata.adbm.core.api.ui.binary.action.factory.ActionDtoFactory;
import io.arenadata.adbm.core.api.ui.binary.action.service.ActionDescriptionProvider;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.model.endpoint.CommonEndpointRequestBuilder;
import io.arenadata.adbm.core.camel.common.model.endpoint.EndpointType;
import io.arenadata.adbm.core.dto.action.ActionRouteDto;
import io.arenadata.adbm.core.model.cluster.RouteClusterLockInfo;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.service.ActionProducer;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.ClusterLockService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.VersionService;
import io.arenadata.adbm.core.service.route.ActionRouteService;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.vertx.core.Future;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import lombok.extern.slf4j.Slf4j;
import lombok.val;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Slf4j
@Component("binaryBackupActionRouteTerminateService")
public class BinaryBackupActionRouteTerminateService implements ActionRouteService {
    /**
     * This service takes and releases only the termination lock; it reads the execution lock just
     * to find the running operation and its root action.
     */
    private static final ClusterLockType TERMINATION_LOCK_TYPE = ClusterLockType.BINARY_BACKUP_ACTION_TERMINATION;
    private static final ClusterLockType EXECUTION_LOCK_TYPE = ClusterLockType.BINARY_BACKUP_ACTION_EXECUTION;
    private final ClusterLockService clusterLockService;
    private final ActionProducer actionProducer;
    private final ActionService actionService;
    private final ActionDtoFactory actionDtoFactory;
    private final FutureExecutor futureExecutor;
    private final ActionDescriptionProvider actionDescriptionProvider;
    /**
     * The key is the route's start action type; the value is used both as the error reply target
     * and as the onFailed target of the child request.
     */
    private final Map<ActionType, String> errorRouteMap;
    private final ClusterService clusterService;

    public BinaryBackupActionRouteTerminateService(ClusterLockService clusterLockService,
                                                   ActionProducer actionProducer,
                                                   ActionService actionService,
                                                   ActionDtoFactory actionDtoFactory,
                                                   FutureExecutor futureExecutor,
                                                   ActionDescriptionProvider actionDescriptionProvider,
                                                   @Qualifier("actionErrorRouteMap") Map<ActionType, String> errorRouteMap,
                                                   ClusterService clusterService) {
        this.clusterLockService = clusterLockService;
        this.actionProducer = actionProducer;
        this.actionService = actionService;
        this.actionDtoFactory = actionDtoFactory;
        this.futureExecutor = futureExecutor;
        this.actionDescriptionProvider = actionDescriptionProvider;
        this.errorRouteMap = errorRouteMap;
        this.clusterService = clusterService;
    }

    @Override
    public Future<ActionDto> execute(ActionRouteDto actionRouteDto) {
        // Validation runs before locking, so a request refused for its type never acquires the
        // termination lock; each later step starts only after the previous future succeeds.
        return Future.future(promise ->
                validateSkippingTerminateProcess(actionRouteDto)
                        .compose(voidResult -> processClusterTerminateLock(actionRouteDto.getClusterId(), actionRouteDto.getAction().getId()))
                        .compose(voidResult -> processAction(actionRouteDto))
                        .onSuccess(result -> {
                            log.info("Action type {}, id {} processed successfully for route {}",
                                    actionRouteDto.getAction().getType(), actionRouteDto.getAction().getId(), actionRouteDto.getRouteType());
                            promise.complete(result);
                        })
                        .onFailure(fail -> releaseLock(actionRouteDto)
                                .onComplete(ar -> {
                                    // A failed release is only logged, and the returned future
                                    // still fails with the original processing error rather than
                                    // the release error.
                                    if (ar.failed())
                                        log.error("Failed to release terminate lock", ar.cause());

                                    log.error("Error in processing action (type {}, id {})", actionRouteDto.getRouteType().getStartAction(),
                                            actionRouteDto.getAction().getId(), fail);
                                    promise.fail(fail);
                                }))
        );
    }

    /**
     * When the cluster has no execution lock, nothing is checked and the future succeeds.
     */
    protected Future<Void> validateSkippingTerminateProcess(ActionRouteDto actionRouteDto) {
        return futureExecutor.tryExecuteBlocking(() ->
                clusterLockService.getLock(EXECUTION_LOCK_TYPE, actionRouteDto.getClusterId())
                        .ifPresent(clusterLockDto -> {
                            val rootActionId = clusterLockDto.getRootActionId();
                            ActionEntity terminatingAction = actionService.get(rootActionId);
                            ActionType type = terminatingAction.getType();
                            // For example, if the running root action's type is in the exception
                            // set, the request is refused with BadRequestException before any lock
                            // is taken.
                            boolean contains = ActionType.getExceptionTypesForTerminating().contains(type);
                            if (contains) {

                                throw new BadRequestException("It is impossible to stop the action of type '"
                                        + actionDescriptionProvider.get(type.name()) + "'");
                            }
                        })
        );
    }

    protected Future<Void> processClusterTerminateLock(int clusterId, UUID actionId) {
        return futureExecutor.tryExecuteBlocking(() -> {
            // False means the termination lock could not be taken, so the cluster name is looked
            // up only to build the busy message.
            boolean isClusterLocked = clusterLockService.acquireLock(TERMINATION_LOCK_TYPE, clusterId, actionId);
            if (!isClusterLocked) {
                ClusterEntity clusterEntity = clusterService.getActive(clusterId);
                throw new ServiceIsBusyException(clusterEntity.getName());
            }
        });
    }

    /**
     * The execution lock decides the path. DR routes accept any execution lock, other routes only
     * an aggregation lock, and a lock rejected by the filter is handled as if no operation were
     * running.
     */
    protected Future<ActionDto> processAction(ActionRouteDto actionRouteDto) {
        return futureExecutor.tryExecuteBlocking(() ->
                clusterLockService.getLock(EXECUTION_LOCK_TYPE, actionRouteDto.getClusterId())
                        .filter(lock -> {
                            // DR routes take any execution lock, other routes only an aggregation one
                            if (actionRouteDto.getRouteType() == RouteType.DR_TERMINATE
                                    || actionRouteDto.getRouteType() == RouteType.DR_CANCEL
                                    || actionRouteDto.getRouteType() == RouteType.DR_RESUME
                                    || actionRouteDto.getRouteType() == RouteType.DR_RESTART)
                                return true;
                            else
                                return lock.isAggregation();
                        })
        ).compose(clusterLockDto -> clusterLockDto
                .map(lock -> {
                    // Records the running operation's root action id so the child route knows
                    // which action it must terminate.
                    actionRouteDto.getExchangeDto().setRouteAttribute(RouteDataAttribute.TERMINATING_ACTION_ID, lock.getRootActionId());
                    return processAction(actionRouteDto.getAction(), actionRouteDto.getExchangeDto(), actionRouteDto.getRouteType())
                            .map(processedAction -> {
                                // The DTO is built from the saved entity returned by
                                // processAction, not from the action that came in.
                                actionRouteDto.setAction(processedAction);
                                return actionDtoFactory.create(actionRouteDto);
                            });
                })
                .orElseGet(() -> processActionWithoutClusterLock(actionRouteDto))
        );
    }

    protected Future<ActionEntity> processAction(ActionEntity action, ExchangeDto exchangeDto, RouteType routeType) {
        return futureExecutor.tryExecuteBlocking(() -> {
            // The action is persisted before producing, so the message carries the saved entity.
            ActionEntity pgAction = actionService.save(action);

            String errorReplyTo = errorRouteMap.get(routeType.getStartAction());
            // The header names the termination lock type as this route's cluster lock info; a
            // mutable ArrayList wraps the one-element list.
            RouteClusterLockInfo clusterLockInfo = new RouteClusterLockInfo(new ArrayList<>(List.of(ClusterLockType.BINARY_BACKUP_ACTION_TERMINATION)));
            val cluster = clusterService.getActive(action.getClusterId());
            // Both the ADB major version and the enabled feature flags come from the active
            // cluster of the action and go into the route data for the child route.
            exchangeDto.getRouteDataAttributes().put(RouteDataAttribute.ADB_VERSION,
                    VersionService.getClusterMajorVersion(cluster.getVersion()));
            val enabledFeatureFlags = clusterService.getEnabledFeatureFlags(action.getClusterId());
            exchangeDto.setRouteAttribute(RouteDataAttribute.FEATURE_FLAGS, enabledFeatureFlags);
            exchangeDto.getHeaders().put(HeaderAttribute.ROUTE_CLUSTER_LOCK_INFO.getName(), clusterLockInfo);

            // The child request uses the same error endpoint for errorReplyTo and onFailed, and
            // the start action type of the route as its action type.
            actionProducer.produce(new CommonEndpointRequestBuilder()
                            .setEndpointType(EndpointType.CHILD_REQUEST)
                            .setErrorReplyTo(errorReplyTo)
                            .setActionType(routeType.getStartAction())
                            .onFailed(errorReplyTo),
                    pgAction, exchangeDto, routeType);

            return pgAction;
        });
    }

    /**
     * Because no child route runs on this path, the termination lock taken earlier is released
     * here directly. The action is then saved as DONE, with a UTC update time and a result saying
     * nothing was running.
     */
    protected Future<ActionDto> processActionWithoutClusterLock(ActionRouteDto actionRouteDto) {
        return futureExecutor.tryExecuteBlocking(() -> {
            ActionEntity action = actionRouteDto.getAction();
            // The lock is released before the save, so a failing save still leaves it free;
            // releaseLock in execute then finds no lock to drop.
            clusterLockService.releaseLock(TERMINATION_LOCK_TYPE, actionRouteDto.getClusterId());
            action.setUpdateTime(LocalDateTime.now(ZoneOffset.UTC));
            action.setStatus(ActionStatus.DONE);
            action.setResult("There is no running operations");
            action = actionService.save(action);

            actionRouteDto.setAction(action);
            return actionDtoFactory.create(actionRouteDto);
        });
    }

    /**
     * The root action id must equal this action's id, so only a termination lock acquired for this
     * request is removed.
     */
    protected Future<Void> releaseLock(ActionRouteDto actionRouteDto) {
        return futureExecutor.tryExecuteBlocking(() -> {
            clusterLockService.getLock(TERMINATION_LOCK_TYPE, actionRouteDto.getClusterId())
                    .filter(clusterLockDto -> clusterLockDto.getRootActionId().equals(actionRouteDto.getAction().getId()))
                    .ifPresent(lock -> clusterLockService.releaseLock(TERMINATION_LOCK_TYPE, actionRouteDto.getClusterId()));
        });
    }
}
