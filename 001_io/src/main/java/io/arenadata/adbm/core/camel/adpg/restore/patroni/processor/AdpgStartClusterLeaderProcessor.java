/*
 * Starts PostgreSQL on the leader with a raw bash command instead of a typed gRPC method, through
 * the SimpleActionProcessor path. It writes a recovery setting into postgresql.auto.conf and then
 * launches the server with pg_ctl. All execution details travel in headers.
 */
package io.arenadata.adbm.core.camel.adpg.restore.patroni.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionCommandType;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import java.util.List;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class AdpgStartClusterLeaderProcessor extends SimpleActionProcessor {

    protected AdpgStartClusterLeaderProcessor(ActionService actionService,
                                              ActionFactory actionFactory,
                                              AggregationRepository aggregationRepository,
                                              CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // The ACTION_TYPE header carries ADPG_START_DATABASE_ON_LEADER. The action this processor
        // creates is ADPG_PREPARE_START_DATABASE_ON_LEADER, so the two types differ on purpose of
        // lookup by either one.
        exchangeProcessor.setHeader(HeaderAttribute.ACTION_TYPE, ActionType.ADPG_START_DATABASE_ON_LEADER);
        // The Java "\n" puts a real newline inside the quoted echo text. The line
        // recovery_prefetch=off is appended to $PGDATA/postgresql.auto.conf before pg_ctl starts
        // the server with -W, so it does not wait for startup. Server output goes to
        // /tmp/start.log. Running this step twice appends the setting twice.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_COMMANDS, List.of("echo -e \"recovery_prefetch=off\n\" >> $PGDATA/postgresql.auto.conf; pg_ctl -D $PGDATA start -W -l /tmp/start.log"));
        // With template handling off, the command is sent as written, and $PGDATA is left for the
        // shell on the target host to expand.
        exchangeProcessor.setHeader(HeaderAttribute.IS_COMMAND_TEMPLATE, false);
        exchangeProcessor.setHeader(HeaderAttribute.ACTION_COMMAND_TYPE, ActionCommandType.BASH);
        // ONLY_TOPOLOGY_DISPATCHER limits the command to the dispatcher host of the topology
        // rather than to all segments.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ONLY_TOPOLOGY_DISPATCHER);
    }

    /**
     * Creates the action as ADPG_PREPARE_START_DATABASE_ON_LEADER, linked to the previous action.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADPG_PREPARE_START_DATABASE_ON_LEADER)
                .asChildAction(asChildAction)
                .build();
    }
}
