/*
 * Turns the agents' gRPC answers, read from header AGENT_RESPONSE_RESULT, into either a pass or a
 * thrown error for the step. First it collects the error messages of every failed answer. Then the
 * request as a whole must have answers and an AGENT_REQUEST_PROCESSING_RESULT of SUCCESS. On
 * success it copies backupName and report from the first answer's JSON body into the new backup,
 * when one is in route data, and sets ROUTE_OPERATION_RESULT to SUCCESS, which the routes' choice
 * tests. The deletion route reuses it, and there no new backup is present.
 */
package io.arenadata.adbm.core.camel.logicalbackup.backup.create.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.AgentRequestProcessingResult;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.ResultEnum;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.dto.agent.response.AgentResponse;
import io.arenadata.adbm.core.dto.agent.response.AgentResponseError;
import io.arenadata.adbm.core.dto.agent.response.AgentResponseResult;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.vertx.core.json.JsonObject;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

/**
 * Checks the answers of the agents to a logical backup call (gpbackup, gprestore, deletion, plugin
 * config). A failed call fails the step with the agents' error messages; a gpbackup answer gives
 * the new backup its name and report.
 */
@Component
public class LogicalBackupAgentResponseProcessor extends SimpleActionProcessor {

    public LogicalBackupAgentResponseProcessor(ActionService actionService,
                                               ActionFactory actionFactory,
                                               AggregationRepository aggregationRepository,
                                               CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // A missing header gives an empty list. That list then fails the check below instead of
        // passing silently.
        Collection<AgentResponse> responses = exchangeProcessor.getNullableHeader(HeaderAttribute.AGENT_RESPONSE_RESULT)
                .map(AgentResponseResult::getAgentResponseMap)
                .map(map -> (Collection<AgentResponse>) map.values())
                .orElse(List.of());
        // Messages of all failed answers are joined by newlines; for example, two failed agents
        // with messages a and b give the text a, newline, b. A failed answer with no error entries
        // adds nothing, so only the processing result check can catch it.
        String errors = responses.stream()
                .filter(response -> !response.isSuccess())
                .flatMap(response -> response.getErrors().stream())
                .map(AgentResponseError::getMessage)
                .collect(Collectors.joining("\n"));
        if (!errors.isEmpty()) {
            // A throw ends the step. In the deletion route, onException then sends the exchange to
            // its error route.
            throw new IllegalStateException(errors);
        }
        // This is reached only when no answer carried errors. A missing processing result header
        // counts as not SUCCESS.
        if (responses.isEmpty() || exchangeProcessor.getNullableHeader(HeaderAttribute.AGENT_REQUEST_PROCESSING_RESULT)
                .orElse(null) != AgentRequestProcessingResult.SUCCESS) {
            throw new IllegalStateException("The logical backup request to the agents failed");
        }
        LogicalBackupEntity backup = exchangeProcessor.getNullableProperty(RouteDataAttribute.NEW_LOGICAL_BACKUP);
        // Only the first answer the map yields is read. Its body may be null, and in that case the
        // backup is left unchanged.
        JsonObject body = responses.iterator().next().getJsonBody();
        // A null backup is the deletion case, where only the result header below matters.
        if (backup != null && body != null) {
            backup.setName(body.getString("backupName"));
            backup.setReport(body.getString("report"));
            exchangeProcessor.setProperty(RouteDataAttribute.NEW_LOGICAL_BACKUP, backup);
        }
        // The header is set on every successful pass, with or without a backup to name.
        exchangeProcessor.setHeader(HeaderAttribute.ROUTE_OPERATION_RESULT, ResultEnum.SUCCESS.name());
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // Registers the step as LOGICAL_BACKUP_AGENT_RESPONSE_PROCESS under the previous action.
        return CreateActionParam.builder().previousAction(previousAction)
                .type(ActionType.LOGICAL_BACKUP_AGENT_RESPONSE_PROCESS)
                .asChildAction(asChildAction)
                .build();
    }
}
