/*
 * Handles the agent operation for saving an S3 SSL certificate by passing the request body to
 * S3SslCertificateService and returning that call's outcome as the handler's future. The base
 * handler receives the response publisher and the message cache service and runs the work through
 * the returned Supplier. getOperation maps this handler to SAVE_S3_SSL_CERTIFICATE.
 */
package io.arenadata.adbm.agent.handlers.impl;

import ADBM.agent.SaveS3SslCertificateRequest;
import ADBM.common.AdbmGrpcResponse;
import ADBM.common.Headers;

import io.arenadata.adbm.agent.dao.rocksDb.model.MessageContext;
import io.arenadata.adbm.agent.grpc.AdbmGrpcResponsePublisher;
import io.arenadata.adbm.agent.handlers.AbstractServiceHandler;
import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.service.cache.CacheMessageService;
import io.arenadata.adbm.agent.service.operation.S3SslCertificateService;
import io.vertx.core.Future;
import io.vertx.core.eventbus.Message;

import java.util.function.Supplier;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class SaveS3SslCertificateServiceHandler extends AbstractServiceHandler<SaveS3SslCertificateRequest> {
    private final S3SslCertificateService s3SslCertificateService;

    @Autowired
    public SaveS3SslCertificateServiceHandler(final AdbmGrpcResponsePublisher publisher,
                                              final S3SslCertificateService s3SslCertificateService,
                                              final CacheMessageService<String, MessageContext<String>> cacheMessageService) {
        super(publisher, cacheMessageService);
        this.s3SslCertificateService = s3SslCertificateService;
    }

    @Override
    protected Supplier<Future<AdbmGrpcResponse>> getExecutableFunction(Message<SaveS3SslCertificateRequest> message, Headers headers) {
        // Nothing runs until the supplier is invoked; the promise then takes the save future's
        // success value or failure exactly as it is.
        return () -> Future.future(promise -> {
            try {
                SaveS3SslCertificateRequest request = message.body();
                log.debug("Received request for executing {}", message.body());
                s3SslCertificateService.save(request).onComplete(promise);
            } catch (Exception e) {
                // Exceptions raised while reading the body or starting the save are turned into a
                // failed promise, so they do not propagate out of the supplier.
                log.error("Failed to start request: " + headers + "; " + e.getMessage(), e);
                promise.fail(e);
            }
        });
    }

    @Override
    public AgentOperation getOperation() {
        return AgentOperation.SAVE_S3_SSL_CERTIFICATE;
    }
}
