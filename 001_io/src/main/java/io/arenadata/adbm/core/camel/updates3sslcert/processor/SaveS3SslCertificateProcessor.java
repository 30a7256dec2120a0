/*
 * Prepares the agent call of the certificate update. process fills three headers for the gRPC
 * endpoint the route calls next: the method SAVE_S3_CERTIFICATE, the route data
 * UPLOAD_S3_SSL_CERT_REQUEST encoded as JSON as the payload, and ALL_SEGMENTS_HOST as the target
 * strategy. It sends nothing itself. getNewActionParam records the step as
 * SAVE_S3_SSL_CERTIFICATE_ON_AGENTS.
 */
package io.arenadata.adbm.core.camel.updates3sslcert.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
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

/**
 * Sends the certificate (UPLOAD_S3_SSL_CERT_REQUEST) to the agent of every host.
 */
@Component
public class SaveS3SslCertificateProcessor extends AbstractCommonActionProcessor {

    public SaveS3SslCertificateProcessor(ActionService actionService,
                                         ActionFactory actionFactory,
                                         AggregationRepository aggregationRepository,
                                         CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.SAVE_S3_CERTIFICATE);
        // Encoded to a JSON string here, so the header carries text while the request object
        // itself stays in route data.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA,
                Json.encode(exchangeProcessor.getProperty(RouteDataAttribute.UPLOAD_S3_SSL_CERT_REQUEST)));
        // The order of the three headers doesn't matter, since nothing reads them until the route
        // passes the exchange on.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ALL_SEGMENTS_HOST);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // Step type SAVE_S3_SSL_CERTIFICATE_ON_AGENTS; asChildAction is passed through unchanged.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.SAVE_S3_SSL_CERTIFICATE_ON_AGENTS)
                .asChildAction(asChildAction)
                .build();
    }
}
