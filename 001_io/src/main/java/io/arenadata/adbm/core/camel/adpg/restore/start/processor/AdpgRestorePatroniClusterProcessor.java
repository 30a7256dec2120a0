/*
 * Adds an action node for restoring a Patroni-managed cluster, with no exchange processing of its
 * own beyond what EmptyBodyActionProcessor supplies. Its only input is the action parameters: type
 * ADPG_RESTORE_PATRONI_CLUSTER, a link to the previous action, nesting as requested, and a flag
 * saying the action has child actions.
 */
package io.arenadata.adbm.core.camel.adpg.restore.start.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.processor.EmptyBodyActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class AdpgRestorePatroniClusterProcessor extends EmptyBodyActionProcessor {
    public AdpgRestorePatroniClusterProcessor(ActionService actionService,
                                              ActionFactory actionFactory,
                                              AggregationRepository aggregationRepository,
                                              CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    /**
     * hasChildren(true) sets this action apart from plain steps such as the backup lookup, which
     * leave the flag unset.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction,
                                                  boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADPG_RESTORE_PATRONI_CLUSTER)
                .asChildAction(asChildAction)
                .hasChildren(true)
                .build();
    }
}
