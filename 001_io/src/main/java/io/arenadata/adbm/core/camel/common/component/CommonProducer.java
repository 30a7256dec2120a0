/*
 * Keeps the CHILD_REQUEST_REPLIES header as a stack of text entries, each an action id, a bar,
 * then the child request endpoint URI. childRequest pushes an entry and childResponse pops the
 * last one, so nested child flows reply innermost first. Every send goes through one
 * ProducerTemplate made in doStart and passes the same exchange on. failed records the first error
 * on the exchange before any error route is reached.
 */
package io.arenadata.adbm.core.camel.common.component;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import lombok.extern.slf4j.Slf4j;
import org.apache.camel.Exchange;
import org.apache.camel.ProducerTemplate;
import org.apache.camel.support.DefaultProducer;

/**
 * CHILD_REQUEST starts the flow of the body action's type and remembers where to reply;
 * CHILD_RESPONSE goes on at that reply by the status of the action that started the child flow,
 * or ends the route when no child request is open; COMMON_REQUEST runs a shared sub-route and goes
 * on by its outcome; COMMON_RESPONSE replies FAILED.
 */
@Slf4j
public class CommonProducer extends DefaultProducer {
    private static final String SEPARATOR = "|";
    /**
     * Null until the producer starts; process relies on doStart having run.
     */
    private ProducerTemplate producerTemplate;

    public CommonProducer(CommonEndpoint endpoint) {
        super(endpoint);
    }

    @Override
    public CommonEndpoint getEndpoint() {
        return (CommonEndpoint) super.getEndpoint();
    }

    @Override
    protected void doStart() throws Exception {
        super.doStart();
        producerTemplate = getEndpoint().getCamelContext().createProducerTemplate();
    }

    @Override
    public void process(Exchange exchange) throws Exception {
        switch (getEndpoint().getType()) {
            case CHILD_REQUEST -> childRequest(exchange);
            case CHILD_RESPONSE -> childResponse(exchange);
            case COMMON_REQUEST -> commonRequest(exchange);
            case COMMON_RESPONSE -> send(getEndpoint().getReplyTo(ActionStatus.FAILED), exchange);
        }
    }

    private void childRequest(Exchange exchange) {
        ExchangeProcessor exchangeProcessor = new ExchangeProcessor(exchange);
        ActionEntity action = (ActionEntity) exchange.getIn().getBody();
        String route = getEndpoint().getComponent().getActionStartedRouteMap().get(action.getType());
        if (route == null) {
            throw new IllegalStateException("No flow for action type " + action.getType());
        }
        // Copied into a new list so the list the header already holds is not changed in place.
        List<String> replies = new ArrayList<>(exchangeProcessor.getNullableHeader(HeaderAttribute.CHILD_REQUEST_REPLIES).orElse(List.of()));
        replies.add(action.getId() + SEPARATOR + getEndpoint().getEndpointUri());
        exchangeProcessor.setHeader(HeaderAttribute.CHILD_REQUEST_REPLIES, replies);
        // ProducerTemplate.send is synchronous: the call returns once the started flow has handled
        // the exchange, which carries the entry added above.
        send(route, exchange);
    }

    private void childResponse(Exchange exchange) throws Exception {
        ExchangeProcessor exchangeProcessor = new ExchangeProcessor(exchange);
        List<String> replies = new ArrayList<>(exchangeProcessor.getNullableHeader(HeaderAttribute.CHILD_REQUEST_REPLIES).orElse(List.of()));
        if (replies.isEmpty()) {
            getEndpoint().getComponent().getRouteStopProcessor().process(exchange);
            return;
        }
        String[] reply = replies.remove(replies.size() - 1).split("\\" + SEPARATOR, 2);
        // The shortened stack is written back before sending, so the route that follows sees this
        // entry as consumed.
        exchangeProcessor.setHeader(HeaderAttribute.CHILD_REQUEST_REPLIES, replies);
        // An action that can no longer be found counts as FAILED.
        ActionStatus status = Optional.ofNullable(getEndpoint().getComponent().getActionService().get(UUID.fromString(reply[0])))
                .map(ActionEntity::getStatus)
                .orElse(ActionStatus.FAILED);
        // Resolves the saved URI to the child request's endpoint, whose parsed replies decide
        // where the flow goes next.
        CommonEndpoint requestEndpoint = getEndpoint().getCamelContext().getEndpoint(reply[1], CommonEndpoint.class);
        String replyTo = requestEndpoint.getReplyTo(status);
        // The route stops only when this was the outermost child request, the child did not fail
        // and no target is left: with an empty stack, status DONE and no DONE reply, the route
        // stops and nothing is sent.
        if (replies.isEmpty() && status != ActionStatus.FAILED && replyTo == null) {
            getEndpoint().getComponent().getRouteStopProcessor().process(exchange);
        }
        if (replyTo != null) {
            if (status == ActionStatus.FAILED) {
                failed(exchangeProcessor, new IllegalStateException("Child action failed"));
            }
            send(replyTo, exchange);
        }
    }

    private void commonRequest(Exchange exchange) {
        ExchangeProcessor exchangeProcessor = new ExchangeProcessor(exchange);
        send(getEndpoint().getRequestTo(), exchange);
        // ProducerTemplate.send reports a failure on the exchange instead of throwing; it is moved
        // to EXCEPTION_CAUGHT so the FAILED target gets an exchange with no pending exception.
        Exception exception = exchange.getException();
        if (exception != null) {
            exchange.setException(null);
            failed(exchangeProcessor, exception);
            send(getEndpoint().getReplyTo(ActionStatus.FAILED), exchange);
        } else {
            // Without a DONE reply the exchange simply returns to the calling route after the
            // sub-route.
            Optional.ofNullable(getEndpoint().getReplyTo(ActionStatus.DONE)).ifPresent(replyTo -> send(replyTo, exchange));
        }
    }

    private void failed(ExchangeProcessor exchangeProcessor, Exception exception) {
        Exchange exchange = exchangeProcessor.getExchange();
        // Only the first failure is kept: a caught exception or an ERROR_ACTION_ID already present
        // is left as it is.
        if (exchange.getProperty(Exchange.EXCEPTION_CAUGHT) == null) {
            exchange.setProperty(Exchange.EXCEPTION_CAUGHT, exception);
        }
        if (exchangeProcessor.getHeader(HeaderAttribute.ERROR_ACTION_ID) == null) {
            exchangeProcessor.setHeader(HeaderAttribute.ERROR_ACTION_ID, exchangeProcessor.getHeader(HeaderAttribute.ACTION_ID));
        }
    }

    private void send(String endpoint, Exchange exchange) {
        log.debug("Exchange {} goes on at {}", exchange.getExchangeId(), endpoint);
        producerTemplate.send(endpoint, exchange);
    }
}
