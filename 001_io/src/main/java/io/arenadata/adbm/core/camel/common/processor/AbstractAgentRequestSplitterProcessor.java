/*
 * Wraps the exchange in an ExchangeProcessor and lets the subclass build a
 * GeneratedAgentRequestContext. It then writes that context's request count to a header and its
 * request list to the inbound body. Subclasses implement only the protected overload. The public
 * process sets the count and the list from the same context, so the two always agree.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.dto.agent.context.GeneratedAgentRequestContext;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.ClusterLockService;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;

/**
 * Builds the agent requests of the current action: AGENT_REQUEST_COUNT is the number of answers to
 * wait for, and the body becomes the list of requests to send one by one.
 */
public abstract class AbstractAgentRequestSplitterProcessor implements Processor {
    protected final ActionService actionService;
    protected final AggregationRepository aggregationRepository;
    protected final ClusterLockService clusterLockService;

    protected AbstractAgentRequestSplitterProcessor(ActionService actionService,
                                                    AggregationRepository aggregationRepository,
                                                    ClusterLockService clusterLockService) {
        this.actionService = actionService;
        this.aggregationRepository = aggregationRepository;
        this.clusterLockService = clusterLockService;
    }

    @Override
    public void process(Exchange exchange) {
        ExchangeProcessor exchangeProcessor = new ExchangeProcessor(exchange);
        // The subclass may read or change the exchange through the wrapper before the header and
        // body are written.
        GeneratedAgentRequestContext context = process(exchangeProcessor);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_COUNT, context.getAgentRequestCount());
        // The previous body is replaced, so later steps see only the generated requests.
        exchange.getIn().setBody(context.getRequests());
    }

    protected abstract GeneratedAgentRequestContext process(ExchangeProcessor exchangeProcessor);
}
