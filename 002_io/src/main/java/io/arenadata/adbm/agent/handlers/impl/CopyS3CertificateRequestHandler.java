/*
 * Copies an S3 certificate through S3SslCertificateService, but only when the headers target the
 * master alone. getExecutableFunction returns a supplier that the base class invokes later, and
 * each call builds a new future whose promise is completed by the copy result. No caching step
 * runs before the service call. getOperation binds the handler to COPY_S3_CERTIFICATE.
 */
package io.arenadata.adbm.agent.handlers.impl;

import ADBM.agent.CopyS3CertificateRequest;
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class CopyS3CertificateRequestHandler
    extends AbstractServiceHandler<CopyS3CertificateRequest> {

    private static final Logger log = LoggerFactory.getLogger(CopyS3CertificateRequestHandler.class);

    private final S3SslCertificateService s3SslCertificateService;

    public CopyS3CertificateRequestHandler(final AdbmGrpcResponsePublisher publisher,
                                    final CacheMessageService<String, MessageContext<String>> cacheMessageService,
                                    final S3SslCertificateService s3SslCertificateService) {
        super(publisher, cacheMessageService);
        this.s3SslCertificateService = s3SslCertificateService;
    }

    @Override
    protected Supplier<Future<AdbmGrpcResponse>> getExecutableFunction(Message<CopyS3CertificateRequest> message, Headers headers) {
        return () -> Future.future(p -> {
            try {
                // The only accepted segment list is exactly [-1]: [-1, 0] fails the size test and
                // [2] fails the value test. An empty list makes the indexed read throw. The catch
                // below turns each of these cases into a failed future instead of an escaping
                // exception.
                if (headers.getSegmentIdsList().size() > 1 || headers.getSegmentIds(0) != -1) {
                    throw new IllegalArgumentException("Only execution on master is allowed");
                }

                CopyS3CertificateRequest request = message.body();
                log.debug("Received copy s3 certificate request: {}", message.body());
                s3SslCertificateService.copy(request)
                    .onComplete(p);
            } catch (Exception e) {
                log.error("Failed to start request: {}: {}", headers, e.getMessage());
                p.fail(e);
            }
        });
    }

    @Override
    public AgentOperation getOperation() {
        return AgentOperation.COPY_S3_CERTIFICATE;
    }
}
