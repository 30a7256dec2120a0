/*
 * Base of the finish steps of the logical backup routes. A subclass supplies the final work in
 * finish and the action type in its constructor. process runs finish, stores a non-null result as
 * JSON on the root action and sets both finish status headers to DONE, for the base finish
 * processor to act on. The root is found as the parent of the current action, which is read from
 * header ACTION_ID.
 */
package io.arenadata.adbm.core.camel.logicalbackup.common;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractFinishActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.verticle.RequestEventBusRoutes;
import io.vertx.core.json.Json;

import org.apache.camel.CamelContext;

/**
 * Last step of a logical backup route: it does the route's final work, then finishes its action
 * and the root action as DONE; the root action's result is what the route produced (JSON), which
 * the cli reads.
 */
public abstract class AbstractLogicalFinishProcessor extends AbstractFinishActionProcessor {
    /**
     * Fixed per subclass and used only to name the action this step creates.
     */
    private final ActionType actionType;

    protected AbstractLogicalFinishProcessor(ActionService actionService,
                                             ActionFactory actionFactory,
                                             AggregationRepository aggregationRepository,
                                             CamelContext camelContext,
                                             ActionType actionType) {
        // Every subclass stops through RequestEventBusRoutes.ACTION_ROUTE_STOP.
        super(actionService, actionFactory, RequestEventBusRoutes.ACTION_ROUTE_STOP, aggregationRepository, camelContext);
        this.actionType = actionType;
    }

    /**
     * Does the route's final work and returns the result of the root action (null: none).
     */
    protected abstract Object finish(ExchangeProcessor exchangeProcessor);

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // Runs first, so a throw in the subclass work leaves both status headers unset.
        Object result = finish(exchangeProcessor);
        // A null result skips the lookups and the save entirely, so deletion keeps any earlier
        // root result as it was.
        if (result != null) {
            ActionEntity current = actionService.get(exchangeProcessor.getHeader(HeaderAttribute.ACTION_ID));
            // The current action's parent receives the result, so the step relies on that parent
            // being the root.
            ActionEntity root = actionService.get(current.getParentId());
            // The result is encoded to a JSON string; for a create, it holds the backup details
            // with only the name set.
            root.setResult(Json.encode(result));
            actionService.save(root);
        }
        // Both headers are set even when no result was written.
        exchangeProcessor.setHeader(HeaderAttribute.CURRENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
        exchangeProcessor.setHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(actionType)
                .asChildAction(asChildAction)
                .build();
    }
}
