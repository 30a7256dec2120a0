/*
 * The start action's type is not fixed; it comes from the route type on the exchange. process puts
 * that type into a thread-local around the base class's processing. This relies on
 * getNewActionParam being called during that processing, on the same thread, to read it back.
 */
package io.arenadata.adbm.core.camel.job.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.processor.EmptyBodyActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;
import org.springframework.stereotype.Component;

/**
 * Creates the start action of the job's route (ROUTE_TYPE), whose flow then runs as a child.
 */
@Component
public class JobStartProcessor extends EmptyBodyActionProcessor {
    /**
     * Holds the type only for the length of one process call on this thread.
     */
    private static final ThreadLocal<ActionType> ACTION_TYPE = new ThreadLocal<>();

    public JobStartProcessor(ActionService actionService,
                             ActionFactory actionFactory,
                             AggregationRepository aggregationRepository,
                             CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    public void process(Exchange exchange) throws Exception {
        // ROUTE_TYPE is required, and its getStartAction decides the action type.
        RouteType routeType = new ExchangeProcessor(exchange).getProperty(RequestAttribute.ROUTE_TYPE);
        ACTION_TYPE.set(routeType.getStartAction());
        try {
            super.process(exchange);
        } finally {
            ACTION_TYPE.remove();
        }
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // hasChildren(true) because the job's flow runs as a child of this action.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ACTION_TYPE.get())
                .asChildAction(asChildAction)
                .hasChildren(true)
                .build();
    }
}
