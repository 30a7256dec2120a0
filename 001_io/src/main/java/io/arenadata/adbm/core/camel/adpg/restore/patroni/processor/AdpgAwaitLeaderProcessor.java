/*
 * Builds an agent request with method AWAIT_SEGMENT_READY and a JSON payload, sent under the
 * ONLY_TOPOLOGY_DISPATCHER strategy, and describes an action record of type ADPG_AWAIT_LEADER tied
 * to the previous action. The request is rebuilt on every call and nothing per exchange is kept in
 * fields.
 */
package io.arenadata.adbm.core.camel.adpg.restore.patroni.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.adpg.restore.dto.AwaitSegmentReadyRequestDto;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.vertx.core.json.Json;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class AdpgAwaitLeaderProcessor extends AbstractCommonActionProcessor {
    public AdpgAwaitLeaderProcessor(final ActionService actionService, final ActionFactory actionFactory,
                                    final AggregationRepository aggregationRepository, final CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        // The single boolean argument is fixed to true, and nothing is read from the exchange, so
        // every call sends the same payload.
        AwaitSegmentReadyRequestDto requestDto = new AwaitSegmentReadyRequestDto(true);

        // Json.encode from Vert.x serialises the DTO to a JSON string, which is what this header
        // holds here, unlike the plain text sent for a timeline id.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(requestDto));
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ONLY_TOPOLOGY_DISPATCHER);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.AWAIT_SEGMENT_READY);
    }

    @Override
    protected CreateActionParam getNewActionParam(final ActionEntity previousAction, final boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADPG_AWAIT_LEADER)
                .asChildAction(asChildAction)
                .build();
    }
}
