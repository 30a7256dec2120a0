/*
 * Fetches details of an S3 SSL certificate file named in the request through
 * S3SslCertificateService and replies on the event bus with the service's response.
 */
package io.arenadata.adbm.agent.handlers.impl;

import ADBM.agent.GetS3SslCertificatesDetailsRequest;

import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.handlers.ServiceHandler;
import io.arenadata.adbm.agent.service.operation.S3SslCertificateService;
import io.vertx.core.eventbus.Message;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class GetS3SslCertificatesDetailsServiceHandler implements ServiceHandler<GetS3SslCertificatesDetailsRequest> {
    private final S3SslCertificateService s3SslCertificateService;

    @Autowired
    public GetS3SslCertificatesDetailsServiceHandler(final S3SslCertificateService s3SslCertificateService) {
        this.s3SslCertificateService = s3SslCertificateService;
    }

    @Override
    public void handle(Message<GetS3SslCertificatesDetailsRequest> message) {
        try {
            GetS3SslCertificatesDetailsRequest request = message.body();
            log.debug("Received request for executing {}", message.body());
            // The map step only logs the filename and returns the response unchanged, so the reply
            // carries exactly what the service produced.
            s3SslCertificateService.get(request)
                    .map(response -> {
                        log.debug("Got s3 ca certificate by filename: {}", request.getFilename());
                        return response;
                    })
                    .onSuccess(message::reply)
                    .onFailure(err -> {
                        // Unlike the database and setting handlers, both failure paths here reply
                        // with the root cause message from ExceptionUtils rather than the
                        // top-level message. The code is 500 in both cases.
                        log.error(err.getMessage(), err);
                        message.fail(500, ExceptionUtils.getRootCauseMessage(err));
                    });
        } catch (Exception e) {
            // Catches exceptions thrown before the future chain exists, such as from
            // message.body(), and reports them to the caller the same way as asynchronous
            // failures.
            log.error("Failed to start request: " + e.getMessage(), e);
            message.fail(500, ExceptionUtils.getRootCauseMessage(e));
        }
    }

    @Override
    public AgentOperation getOperation() {
        return AgentOperation.GET_S3_SSL_CERTIFICATES_DETAILS;
    }

    @Override
    public Logger getLogger() {
        return log;
    }
}
