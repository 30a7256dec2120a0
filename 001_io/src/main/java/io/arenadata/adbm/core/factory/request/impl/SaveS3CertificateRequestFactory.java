/*
 * Decodes an UploadSslCertificateRequest JSON and forwards its file name and certificate content
 * unchanged to the agent as a SaveS3SslCertificateRequest, sent through SAVE_S3_CERTIFICATE.
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.agent.SaveS3SslCertificateRequest;
import ADBM.common.Headers;

import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.updates3sslcert.dto.UploadSslCertificateRequest;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.vertx.core.json.Json;

import lombok.val;
import org.springframework.stereotype.Component;

/**
 * The S3 CA certificate file the agent saves for pgBackRest.
 */
@Component
public class SaveS3CertificateRequestFactory extends AbstractAgentRequestFactory {
    @Override
    public Object createRequest(Headers headers, CreateAgentRequestContext requestGeneratorContext) {
        // Json.decodeValue throws a DecodeException when the request text is not valid JSON for
        // UploadSslCertificateRequest.
        val request = Json.decodeValue(requestGeneratorContext.getRequest(), UploadSslCertificateRequest.class);
        // Protobuf string setters reject null, so a missing file name or certificate fails here
        // with a NullPointerException.
        return SaveS3SslCertificateRequest.newBuilder()
                .setHeaders(headers)
                .setFilename(request.getFileName())
                .setContent(request.getCertificate())
                .build();
    }

    @Override
    public AgentGrpcMethod getGrpcMethod() {
        return AgentGrpcMethod.SAVE_S3_CERTIFICATE;
    }
}
