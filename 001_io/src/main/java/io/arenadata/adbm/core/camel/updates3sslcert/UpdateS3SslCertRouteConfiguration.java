/*
 * Camel routes for the S3 certificate update. DIRECT_SEND_REQUEST_ON_AGENTS marks the step as a
 * child action, lets SaveS3SslCertificateProcessor prepare the agent request, and sends it to a
 * gRPC endpoint built from FINISH. Replies from that endpoint go through
 * SaveS3SslCertificateFinishProcessor and on to the child-response endpoint. Any exception is
 * handled and sent to DIRECT_ERROR, which is also the builder's error reply target.
 */
package io.arenadata.adbm.core.camel.updates3sslcert;

import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.DefaultActionErrorProcessor;
import io.arenadata.adbm.core.camel.updates3sslcert.processor.SaveS3SslCertificateFinishProcessor;
import io.arenadata.adbm.core.camel.updates3sslcert.processor.SaveS3SslCertificateProcessor;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

import static io.arenadata.adbm.core.camel.updates3sslcert.UpdateS3SslCertRoutes.*;

/**
 * Child flow SAVE_S3_SSL_CERTIFICATE: the S3 CA certificate of the storage is saved by the agent of
 * every host.
 */
@Component
@RequiredArgsConstructor
public class UpdateS3SslCertRouteConfiguration extends ActionRouteBuilder {
    private final SaveS3SslCertificateProcessor saveS3SslCertificateProcessor;
    private final SaveS3SslCertificateFinishProcessor saveS3SslCertificateFinishProcessor;
    private final DefaultActionErrorProcessor defaultActionErrorProcessor;

    @Override
    public void configure() {
        // handled(true) keeps the exception from propagating back to the route's caller; the error
        // route takes over.
        onException(Exception.class)
            .handled(true)
            .to(DIRECT_ERROR);

        // Built once and used both as the producer URI of the first route and the consumer of the
        // second, so the two always match.
        String grpcFinish = createGrpcRequest(FINISH).buildEndpoint();
        from(DIRECT_SEND_REQUEST_ON_AGENTS)
            .routeId(DIRECT_SEND_REQUEST_ON_AGENTS)
            .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
            .process(saveS3SslCertificateProcessor)
            .to(grpcFinish);

        from(grpcFinish)
            .routeId(grpcFinish)
            .process(saveS3SslCertificateFinishProcessor)
            .to(createChildResponse().buildEndpoint());

        // Runs the default error processor, then forwards to direct:common_errorProcessor only
        // when ACTION_ID is set. Without it, the otherwise branch adds nothing and the exchange
        // ends after the error processor.
        from(DIRECT_ERROR)
            .routeId(DIRECT_ERROR)
            .process(defaultActionErrorProcessor)
            .choice()
                .when(header(HeaderAttribute.ACTION_ID.getName()).isNotNull())
                    .to("direct:common_errorProcessor")
                .otherwise()
            .endChoice();
    }

    @Override
    public String getErrorReplyTo() {
        return DIRECT_ERROR;
    }
}
