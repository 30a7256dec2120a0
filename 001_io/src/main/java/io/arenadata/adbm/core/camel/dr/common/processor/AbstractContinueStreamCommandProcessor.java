/*
 * Shared logic for stream commands that resume a STOPPED stream. process first checks the stream's
 * status. It then finds the stream's exchange among those parked in the aggregation repository
 * under the target cluster and lets the subclass prepare it and name the next route. Finally it
 * records the new stream status and sends the parked exchange to that route asynchronously.
 * Subclasses supply the route, its stream status, the action type and the error message prefix.
 */
package io.arenadata.adbm.core.camel.dr.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamDetailsEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamStatus;
import io.arenadata.adbm.core.service.ActionProducer;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.StreamService;

import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;
import org.apache.camel.ProducerTemplate;

/**
 * Continues a stopped stream: its route, parked on the target cluster, is sent on to the route the
 * subclass picks, and the stream takes the status of that route.
 */
public abstract class AbstractContinueStreamCommandProcessor extends SimpleActionProcessor {
    protected final StreamService streamService;

    protected AbstractContinueStreamCommandProcessor(ActionService actionService, ActionFactory actionFactory,
                                                     AggregationRepository aggregationRepository, CamelContext camelContext,
                                                     StreamService streamService, ActionProducer actionProducer,
                                                     ClusterService clusterService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.streamService = streamService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        int streamId = exchangeProcessor.getProperty(RequestAttribute.STREAM_ID);
        StreamDetailsEntity stream = streamService.getDetails(streamId);
        // Any status other than STOPPED is rejected. The message starts with the subclass's
        // getErrorMessage text, followed by Stream, the id and the current status.
        if (stream.getStatus() != StreamStatus.STOPPED) {
            throw new IllegalStateException(getErrorMessage() + " Stream " + streamId + " is " + stream.getStatus());
        }
        // Parked exchanges are kept per cluster, so only the target cluster's exchanges are
        // searched, and the first whose STREAM_ID equals this id wins. Integer.equals returns
        // false for exchanges without a STREAM_ID, so they are skipped.
        Exchange streamExchange = aggregationRepository.get(camelContext, stream.getTargetClusterId()).stream()
                .filter(exchange -> Integer.valueOf(streamId).equals(new ExchangeProcessor(exchange).getProperty(RequestAttribute.STREAM_ID)))
                .findFirst()
                .orElseThrow(() -> new IllegalStateException(getErrorMessage() + " The route of stream " + streamId + " is not waiting."));
        // Through its own ExchangeProcessor, the subclass may change the parked exchange here
        // before it is sent on.
        String route = getTargetRoute(exchangeProcessor, new ExchangeProcessor(streamExchange));
        // The status is written before the send, so it already matches the target route while that
        // route runs.
        streamService.updateStatus(streamId, getStreamStatus(route));
        // A fresh ProducerTemplate is created on each call and stopped in finally, so it is
        // stopped even when asyncSend throws.
        ProducerTemplate producerTemplate = camelContext.createProducerTemplate();
        try {
            producerTemplate.asyncSend(route, streamExchange);
        } finally {
            producerTemplate.stop();
        }
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean isChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(getActionType())
                .asChildAction(isChildAction)
                .build();
    }

    /**
     * The route the stream continues with, prepared on the stream's exchange.
     */
    public abstract String getTargetRoute(ExchangeProcessor exchangeProcessor, ExchangeProcessor targetRouteExchangeProcessor);

    public abstract String getErrorMessage();

    public abstract ActionType getActionType();

    public abstract StreamStatus getStreamStatus(String targetRoute);
}
