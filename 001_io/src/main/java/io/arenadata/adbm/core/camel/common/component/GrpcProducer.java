/*
 * Holds the stripe monitor AgentAnswers.handle also takes for the action while it sends and parks.
 * Each request from the splitter becomes the body in turn. The body is then swapped for an empty
 * AgentResponseBody that AgentAnswers fills. The exchange is stored under the target cluster id
 * and the action's route id, the key AgentAnswers looks it up by.
 */
package io.arenadata.adbm.core.camel.common.component;

import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.dto.agent.request.AgentRequest;
import io.arenadata.adbm.core.dto.agent.response.AgentResponseBody;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import lombok.extern.slf4j.Slf4j;
import org.apache.camel.Exchange;
import org.apache.camel.support.DefaultProducer;

/**
 * Sends the agent requests the previous step prepared, one per agent, and parks the exchange until
 * all answers are in. With no request prepared the exchange goes straight on at the endpoint's
 * route.
 */
@Slf4j
public class GrpcProducer extends DefaultProducer {

    public GrpcProducer(GrpcEndpoint endpoint) {
        super(endpoint);
    }

    @Override
    public GrpcEndpoint getEndpoint() {
        return (GrpcEndpoint) super.getEndpoint();
    }

    @Override
    public void process(Exchange exchange) throws Exception {
        ExchangeProcessor exchangeProcessor = new ExchangeProcessor(exchange);
        // The route runs at once on this thread.
        if (exchangeProcessor.getHeader(HeaderAttribute.AGENT_GRPC_METHOD) == null) {
            getEndpoint().getConsumer().getProcessor().process(exchange);
            return;
        }
        GrpcComponent component = getEndpoint().getComponent();
        UUID actionId = exchangeProcessor.getHeader(HeaderAttribute.ACTION_ID);
        synchronized (AgentAnswers.lock(actionId)) {
            component.getRequestSplitterProcessor().process(exchange);
            @SuppressWarnings("unchecked")
            List<AgentRequest> requests = new ArrayList<>((List<AgentRequest>) exchange.getIn().getBody());
            for (AgentRequest request : requests) {
                exchange.getIn().setBody(request);
                component.getAgentRequestProcessor().process(exchange);
                // Cleared after each request so the next one starts without the previous request's
                // header.
                exchangeProcessor.removeNullableHeader(HeaderAttribute.AGENT_REQUEST);
                component.getAgentDirectResponseProcessor().process(exchange);
            }
            // With the method header gone, a later send through a grpc endpoint without a new
            // method goes straight to its route.
            exchangeProcessor.removeNullableHeader(HeaderAttribute.AGENT_GRPC_METHOD);
            exchangeProcessor.removeNullableHeader(HeaderAttribute.AGENT_REQUEST_DATA);
            // Expects the processors to leave the action as the body; any other body type throws
            // ClassCastException.
            ActionEntity action = (ActionEntity) exchange.getIn().getBody();
            exchange.getIn().setBody(new AgentResponseBody(new ArrayList<>()));
            exchangeProcessor.setHeader(HeaderAttribute.EXCHANGE_BODY_CLASS, AgentResponseBody.class.getName());
            // AgentAnswers reads this property to find the endpoint to go on at.
            exchange.setProperty(Exchange.TO_ENDPOINT, getEndpoint().getEndpointUri());
            int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
            component.getAggregationRepository().add(clusterId, action.getRouteId(), exchange);
            log.info("Action {} waits for {} agent answers", actionId, requests.size());
        }
    }
}
