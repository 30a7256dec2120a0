/*
 * Turns the agents' GET_CONTROL_DATA replies into a per-segment view for later steps. It reads the
 * aggregated AGENT_RESPONSE_RESULT header and converts each agent's JSON body into ControlData. It
 * then stores the results in the CURRENT_SEGMENT_STATE header, grouped by segment id.
 * getNewActionParam records the step as a GET_CONTROL_DATA_RESPONSE action.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.utils.ControlData;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.dto.agent.response.AgentResponseResult;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class GetControlDataResponseProcessor extends SimpleActionProcessor {

    public GetControlDataResponseProcessor(ActionService actionService, ActionFactory actionFactory, AggregationRepository aggregationRepository, CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        AgentResponseResult getControlDataResult = exchangeProcessor.getHeader(HeaderAttribute.AGENT_RESPONSE_RESULT);
        // The keys of the response map are dropped, and only each body's segment id is used for
        // grouping. Several replies can share one id. For example, two replies both with segment
        // id 3 become a single entry, 3 -> [first, second]. Within a list, entries keep the
        // iteration order of the response map's values.
        Map<Integer, List<ControlData>> segmentStates = getControlDataResult.getAgentResponseMap().values().stream()
                .map(ar -> ar.getJsonBody().mapTo(ControlData.class))
                .collect(Collectors.groupingBy(ControlData::getSegmentId));
        // The header replaces any earlier CURRENT_SEGMENT_STATE value on the exchange.
        exchangeProcessor.setHeader(HeaderAttribute.CURRENT_SEGMENT_STATE, segmentStates);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.GET_CONTROL_DATA_RESPONSE)
                .asChildAction(asChildAction)
                .build();
    }
}
