/*
 * Turns the agent responses of one cross-host probe phase into a pass/fail header on the exchange
 * and a log line. process reads the aggregated agent result header. collectProbeResults decodes
 * each host's JSON body and flattens the results into one list. Any unsuccessful result sets
 * CROSS_HOST_PROBE_FAILED. Subclasses supply the action type used by getNewActionParam and the
 * phase name used in the log messages.
 */
package io.arenadata.adbm.core.camel.adpg.applybackupconfig.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.response.CrossHostProbeResponse;
import io.arenadata.adbm.common.model.response.CrossHostProbeResult;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.dto.agent.response.AgentResponseResult;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import java.util.List;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import lombok.val;
import org.apache.camel.CamelContext;

@Slf4j
public abstract class AbstractCrossHostProbeResponseProcessor extends SimpleActionProcessor {

    /**
     * Action type given to every action this processor creates; fixed by the subclass through the
     * constructor.
     */
    private final ActionType actionType;
    /**
     * Used only to label log messages, so that the phases can be told apart in the logs.
     */
    private final String phaseName;

    protected AbstractCrossHostProbeResponseProcessor(ActionService actionService,
                                                      ActionFactory actionFactory,
                                                      AggregationRepository aggregationRepository,
                                                      CamelContext camelContext,
                                                      ActionType actionType,
                                                      String phaseName) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.actionType = actionType;
        this.phaseName = phaseName;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        AgentResponseResult responseResult = exchangeProcessor.getHeader(HeaderAttribute.AGENT_RESPONSE_RESULT);

        // All checks from all hosts, in the iteration order of the response map.
        val allResults = collectProbeResults(responseResult);
        val failures = allResults.stream()
                .filter(result -> !result.isSuccess())
                .toList();

        // The failure header is only ever set to true; on success this method leaves it untouched.
        if (!failures.isEmpty()) {
            exchangeProcessor.setHeader(HeaderAttribute.CROSS_HOST_PROBE_FAILED, true);
            val failureDetails = failures.stream()
                    .map(CrossHostProbeResult::getMessage)
                    .collect(Collectors.joining(", "));
            // Failure messages are joined with ", ", so two failures reported as "a" and "b" log
            // "a, b".
            log.error("Cross-host probe {} phase failed: {}", phaseName, failureDetails);
        } else {
            // For example, 3 hosts that each report 2 checks log "6 checks across 3 hosts". An
            // empty response map reaches this branch too and logs 0 checks across 0 hosts.
            log.info("Cross-host probe {} phase succeeded: {} checks across {} hosts",
                    phaseName,
                    allResults.size(),
                    responseResult.getAgentResponseMap().size());
        }
    }

    /**
     * Each agent response body is mapped to CrossHostProbeResponse, and its results list is
     * streamed into one flat list.
     */
    private List<CrossHostProbeResult> collectProbeResults(AgentResponseResult responseResult) {
        return responseResult.getAgentResponseMap().values().stream()
                .map(response -> response.getJsonBody().mapTo(CrossHostProbeResponse.class))
                .flatMap(probeResponse -> probeResponse.getResults().stream())
                .toList();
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
