/*
 * Action step that runs commands on agents. The route picks the action type and the commands
 * through headers, and this step fills the AGENT_GRPC_METHOD and AGENT_REQUEST_DATA headers with
 * the encoded command request. The outer process keeps ACTION_TYPE in a thread-local around the
 * inherited flow, because getNewActionParam receives no exchange and reads the type from there.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.dto.CommandRequest;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.model.action.command.AgentCommandType;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionCommandType;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.vertx.core.json.Json;

import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;
import org.springframework.stereotype.Component;

/**
 * Turns the ACTION_TYPE, AGENT_COMMANDS, ACTION_COMMAND_TYPE and IS_COMMAND_TEMPLATE headers set by
 * the route into an EXECUTE_COMMAND agent request; the strategy comes from AGENT_REQUEST_STRATEGY.
 */
@Component
public class ExecuteCommandProcessor extends AbstractCommandActionProcessor {
    /**
     * Holds the ACTION_TYPE header only while process runs on this thread; outside that window
     * get() returns null.
     */
    private static final ThreadLocal<ActionType> ACTION_TYPE = new ThreadLocal<>();

    public ExecuteCommandProcessor(ActionService actionService,
                                   ActionFactory actionFactory,
                                   AggregationRepository aggregationRepository,
                                   CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    public void process(Exchange exchange) throws Exception {
        // Set before super.process, so getNewActionParam sees this exchange's type when it is
        // called during that call.
        ACTION_TYPE.set(new ExchangeProcessor(exchange).getHeader(HeaderAttribute.ACTION_TYPE));
        try {
            super.process(exchange);
        } finally {
            // Removed in finally, also on exceptions, so a pooled thread cannot hand one
            // exchange's type to the next.
            ACTION_TYPE.remove();
        }
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // Without ACTION_COMMAND_TYPE, commands run as BASH. The value maps to AgentCommandType by
        // enum name, so both enums must share constant names or valueOf throws
        // IllegalArgumentException.
        ActionCommandType commandType = exchangeProcessor.getNullableHeader(HeaderAttribute.ACTION_COMMAND_TYPE)
                .orElse(ActionCommandType.BASH);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.EXECUTE_COMMAND);
        // The commands header is passed as is; IS_COMMAND_TEMPLATE defaults to false when absent.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(CommandRequest.builder()
                .commands(exchangeProcessor.getHeader(HeaderAttribute.AGENT_COMMANDS))
                .isCommandTemplate(exchangeProcessor.getNullableHeader(HeaderAttribute.IS_COMMAND_TEMPLATE).orElse(false))
                .agentCommandType(AgentCommandType.valueOf(commandType.name()))
                .build()));
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ACTION_TYPE.get())
                .asChildAction(asChildAction)
                .build();
    }
}
