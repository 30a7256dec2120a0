/*
 * Final step of the certificate update flow. process sets both the current and the parent finish
 * headers to DONE without reading anything from the exchange. getNewActionParam supplies the
 * SAVE_S3_SSL_CERTIFICATE_FINISH action. The AbstractFinishActionProcessor base is given
 * ACTION_ROUTE_STOP and the shared services.
 */
package io.arenadata.adbm.core.camel.updates3sslcert.processor;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractFinishActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.verticle.RequestEventBusRoutes;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

/**
 * The agents saved the certificate: this step and its parent end DONE.
 */
@Component
public class SaveS3SslCertificateFinishProcessor extends AbstractFinishActionProcessor {

    public SaveS3SslCertificateFinishProcessor(ActionService actionService,
                                                ActionFactory actionFactory,
                                                AggregationRepository aggregationRepository,
                                                CamelContext camelContext) {
        // Same base setup as the restore finish processor, with ACTION_ROUTE_STOP as the route
        // argument.
        super(actionService, actionFactory, RequestEventBusRoutes.ACTION_ROUTE_STOP, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // Both statuses are fixed: unlike the restore finish step, no check for failed child
        // actions is made here, so the parent header set by this method is always DONE.
        exchangeProcessor.setHeader(HeaderAttribute.CURRENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
        exchangeProcessor.setHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // Links the new action to previousAction with type SAVE_S3_SSL_CERTIFICATE_FINISH;
        // asChildAction is passed through.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.SAVE_S3_SSL_CERTIFICATE_FINISH)
                .asChildAction(asChildAction)
                .build();
    }
}
