package io.arenadata.adbm.core.camel.common.component;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;

import java.util.Set;

import lombok.Getter;
import lombok.Setter;
import org.apache.camel.Consumer;
import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.apache.camel.Producer;
import org.apache.camel.ProducerTemplate;
import org.apache.camel.support.DefaultConsumer;
import org.apache.camel.support.DefaultEndpoint;

@Getter
public class GrpcEndpoint extends DefaultEndpoint {
    private final Set<ActionStatus> successStatuses;
    private final String errorReplyTo;
    @Setter
    private volatile DefaultConsumer consumer;
    private ProducerTemplate producerTemplate;

    public GrpcEndpoint(String uri, GrpcComponent component, Set<ActionStatus> successStatuses, String errorReplyTo) {
        super(uri, component);
        this.successStatuses = successStatuses;
        this.errorReplyTo = errorReplyTo;
    }

    @Override
    public GrpcComponent getComponent() {
        return (GrpcComponent) super.getComponent();
    }

    @Override
    protected void doStart() throws Exception {
        super.doStart();
        producerTemplate = getCamelContext().createProducerTemplate();
    }

    @Override
    public Producer createProducer() {
        return new GrpcProducer(this);
    }

    @Override
    public Consumer createConsumer(Processor processor) throws Exception {
        DefaultConsumer defaultConsumer = new DefaultConsumer(this, processor) {
            @Override
            protected void doStart() throws Exception {
                super.doStart();
                // Registered on start, not on creation, so an endpoint whose route has not started
                // has no consumer.
                setConsumer(this);
            }
        };
        configureConsumer(defaultConsumer);
        return defaultConsumer;
    }

    /**
     * Goes on with the flow after the agents' answers: at this endpoint's route when the action
     * ended in a success status, else at the error route.
     */
    void proceed(Exchange exchange) throws Exception {
        ExchangeProcessor exchangeProcessor = new ExchangeProcessor(exchange);
        ActionEntity action = (ActionEntity) exchange.getIn().getBody();
        if (successStatuses.contains(action.getStatus())) {
            // The route's processor runs directly on the calling thread with the same exchange.
            consumer.getProcessor().process(exchange);
            return;
        }
        // An exception caught earlier is kept, while ERROR_ACTION_ID is always replaced by this
        // action's id; with success statuses {DONE}, an action ending in WARNING goes to
        // errorReplyTo.
        if (exchange.getProperty(Exchange.EXCEPTION_CAUGHT) == null) {
            exchange.setProperty(Exchange.EXCEPTION_CAUGHT, new IllegalStateException(
                    "Action " + action.getType() + " ended with status " + action.getStatus()));
        }
        exchangeProcessor.setHeader(HeaderAttribute.ERROR_ACTION_ID, action.getId());
        producerTemplate.send(errorReplyTo, exchange);
    }
}
