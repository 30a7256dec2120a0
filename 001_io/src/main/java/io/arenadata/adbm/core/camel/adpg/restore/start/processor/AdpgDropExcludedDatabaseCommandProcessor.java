/*
 * Prepares the agent request that drops the databases excluded from a restore. It reads the set of
 * database names from the DROP_EXCLUDED_DATABASES property and sets the action type, bash command
 * type, topology-dispatcher-only request strategy and template flag as headers. Each name is
 * rendered into one command under AGENT_COMMANDS. When the set is empty, that header is removed
 * instead, so no commands are carried over.
 */
package io.arenadata.adbm.core.camel.adpg.restore.start.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.restore.common.processor.AbstractRestoreActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.model.action.command.Commands;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionCommandType;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class AdpgDropExcludedDatabaseCommandProcessor extends AbstractRestoreActionProcessor {
    protected AdpgDropExcludedDatabaseCommandProcessor(ActionService actionService,
                                                       ActionFactory actionFactory,
                                                       AggregationRepository aggregationRepository,
                                                       CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // The set has to be present, because it is dereferenced by the empty check without a null
        // test.
        Set<String> droppedDatabases = exchangeProcessor.getProperty(RouteDataAttribute.DROP_EXCLUDED_DATABASES);
        // These headers are set before the empty check, so they are on the exchange even when
        // there are no commands.
        exchangeProcessor.setHeader(HeaderAttribute.ACTION_TYPE, ActionType.ADPG_DROP_EXCLUDED_DATABASES);
        exchangeProcessor.setHeader(HeaderAttribute.ACTION_COMMAND_TYPE, ActionCommandType.BASH);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ONLY_TOPOLOGY_DISPATCHER);
        exchangeProcessor.setHeader(HeaderAttribute.IS_COMMAND_TEMPLATE, true);
        // Nothing to drop: clear any commands left from a previous step
        if (droppedDatabases.isEmpty()) {
            exchangeProcessor.removeNullableHeader(HeaderAttribute.AGENT_COMMANDS);
            return;
        }

        // Each name fills the Commands.ADPG_DROP_DATABASE format once. For the set {"a", "b"},
        // this gives two commands, in the set's iteration order.
        List<String> sql = droppedDatabases.stream()
                .map(db -> String.format(Commands.ADPG_DROP_DATABASE, db))
                .collect(Collectors.toList());
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_COMMANDS, sql);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADPG_GET_EXCLUDED_DATABASES)
                .asChildAction(asChildAction)
                .build();
    }

    /**
     * Fills the execution path before finishing the action, and the method is final, so subclasses
     * keep that order.
     */
    @Override
    protected final void postProcessAction(final ActionEntity currentAction,
                                           final ExchangeProcessor processor) {
        fillExecutionPath(processor);
        finishAction(currentAction);
    }
}
