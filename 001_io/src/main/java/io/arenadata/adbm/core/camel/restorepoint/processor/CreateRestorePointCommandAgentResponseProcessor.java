/*
 * Pulls the restore point metadata out of the agent replies in AGENT_RESPONSE_RESULT and stores it
 * as a string in route data CREATE_RESTORE_POINT_RESPONSE. Each reply's JSON body is expected to
 * hold, under rows, an array with one row array per SQL command. The first row of the last command
 * supplies the first non-null column value, searched across the replies in the map's iteration
 * order.
 */
package io.arenadata.adbm.core.camel.restorepoint.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.dto.agent.response.AgentResponseResult;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.vertx.core.json.Json;

import java.util.Objects;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

/**
 * Keeps the restore point's metadata that create_restore_point() returned on the master
 * (CREATE_RESTORE_POINT_RESPONSE): the one value of the row of the last SQL command.
 */
@Component
public class CreateRestorePointCommandAgentResponseProcessor extends SimpleActionProcessor {
    /**
     * Key of the per-command array inside an agent's JSON body.
     */
    private static final String ROWS_KEY = "rows";

    public CreateRestorePointCommandAgentResponseProcessor(ActionService actionService,
                                                           ActionFactory actionFactory,
                                                           AggregationRepository aggregationRepository,
                                                           CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        AgentResponseResult response = exchangeProcessor.getHeader(HeaderAttribute.AGENT_RESPONSE_RESULT);
        // Skipped are replies with no body, no rows key, an empty rows array, or a last command
        // with no rows; null column values are passed over. Example: {"rows": [[], [{"c":
        // "abc"}]]} gives last command [{"c": "abc"}], first row {"c": "abc"} and value "abc".
        // When no reply yields a value, IllegalStateException stops the step.
        Object rpMap = response.getAgentResponseMap().values().stream()
                .map(result -> result.getJsonBody() == null ? null : result.getJsonBody().getJsonArray(ROWS_KEY))
                .filter(commands -> commands != null && !commands.isEmpty())
                .map(commands -> commands.getJsonArray(commands.size() - 1))
                .filter(rows -> rows != null && !rows.isEmpty())
                .map(rows -> rows.getJsonObject(0))
                .flatMap(row -> row.getMap().values().stream())
                .filter(Objects::nonNull)
                .findFirst()
                .orElseThrow(() -> new IllegalStateException("The restore point command returned nothing"));
        // A String value is stored as is; any other value, such as a nested object or list, is
        // turned back into JSON text by Json.encode, so the property always holds a String.
        exchangeProcessor.setProperty(RouteDataAttribute.CREATE_RESTORE_POINT_RESPONSE,
                rpMap instanceof String string ? string : Json.encode(rpMap));
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // Records this step as CREATE_RESTORE_POINT_PROCESS_RESPONSE after previousAction.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CREATE_RESTORE_POINT_PROCESS_RESPONSE)
                .asChildAction(asChildAction)
                .build();
    }
}
