/*
 * Closes out a route once the subclass work is done. The final post-processing step flags the
 * exchange as the last action, records the execution path, finishes the current action and then
 * finishes its parent with a separate status header. When the parent is a root (it has no parent
 * id of its own), the collected execution path is rendered into a diagram and stored on the parent
 * before it is finished. Subclasses can work out a finish status with checkForFailedActions, which
 * reduces the children of the action's parent to WARNING or DONE.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.ExecutionPathInfo;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.exception.ActionDoesNotExistException;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.utils.DrawioDiagramCreator;
import io.arenadata.adbm.core.verticle.RequestEventBusRoutes;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;
import org.apache.camel.CamelContext;

@Slf4j
public abstract class AbstractFinishActionProcessor extends AbstractCommonActionProcessor {
    /**
     * Kept here as well as handed to the superclass so that subclasses and checkForFailedActions
     * can look up parent and child actions.
     */
    protected final ActionService actionService;
    /**
     * Placed into the exchange header only after the parent action has been finished, so later
     * steps can reach the request event bus routes.
     */
    private final RequestEventBusRoutes requestEventBusRoute;

    protected AbstractFinishActionProcessor(ActionService actionService,
                                            ActionFactory actionFactory,
                                            RequestEventBusRoutes requestEventBusRoute,
                                            AggregationRepository aggregationRepository,
                                            CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.actionService = actionService;
        this.requestEventBusRoute = requestEventBusRoute;
    }

    /**
     * Final so subclasses cannot change the order: the last-action flag and execution path are set
     * first, then the current action is finished with CURRENT_ACTION_FINISH_STATUS, and only then
     * is the parent handled.
     */
    @Override
    protected final void postProcessAction(final ActionEntity currentAction, final ExchangeProcessor processor) {
        processor.setHeader(HeaderAttribute.IS_LAST_ACTION, true);
        fillExecutionPath(processor);
        finishAction(currentAction, processor.getHeader(HeaderAttribute.CURRENT_ACTION_FINISH_STATUS));
        // A parent that cannot be found (get returns null) raises ActionDoesNotExistException,
        // even though the current action has already been finished above.
        Optional.ofNullable(actionService.get(currentAction.getParentId())).ifPresentOrElse(parentAction -> {
            // Only a root parent gets the diagram, built from the EXECUTION_PATH header that
            // fillExecutionPath has just filled.
            if (parentAction.getParentId() == null) {
                try {
                    Map<ExecutionPathInfo.ExecutionKey, List<ExecutionPathInfo>> executionPath =
                            processor.getHeader(HeaderAttribute.EXECUTION_PATH);
                    String diagram = DrawioDiagramCreator.create(executionPath);
                    parentAction.setExecutionTree(diagram);
                } catch (Throwable throwable) {
                    log.warn("Couldn't generate route diagram: " + throwable.getMessage(), throwable);
                }
            }
            finishAction(parentAction, processor.getHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS));
            processor.setHeader(HeaderAttribute.REQUEST_EVENT_BUS_ROUTE, requestEventBusRoute);
        }, () -> {
            throw new ActionDoesNotExistException(currentAction.getClusterId(), currentAction.getParentId());
        });
    }

    /**
     * Same check with no action types ignored.
     */
    protected ActionStatus checkForFailedActions(ActionEntity thisAction) {
        return checkForFailedActions(thisAction, Collections.emptyList());
    }

    /**
     * Scans the children of this action's parent; any FAILED or WARNING child whose type is not
     * ignored gives WARNING, otherwise DONE. For example, children DONE and FAILED give WARNING,
     * because a FAILED child is reported as WARNING, and an empty child list gives DONE.
     */
    protected ActionStatus checkForFailedActions(ActionEntity thisAction, List<ActionType> ignoredActionsType) {
        return actionService.getChildActions(thisAction.getParentId())
                .stream()
                .filter(actionEntity -> !ignoredActionsType.contains(actionEntity.getType()))
                .filter(actionEntity -> actionEntity.getStatus().equals(ActionStatus.FAILED) ||
                        actionEntity.getStatus().equals(ActionStatus.WARNING))
                .findAny()
                .map(actionEntity -> ActionStatus.WARNING)
                .orElse(ActionStatus.DONE);
    }
}
