/*
 * Contract for S3 SSL certificates: saving one, reading CA certificate details for a request, and
 * copying a certificate, each completing asynchronously.
 */
package io.arenadata.adbm.agent.service.operation;

import ADBM.agent.CopyS3CertificateRequest;
import ADBM.agent.GetS3CaCertResponse;
import ADBM.agent.GetS3SslCertificatesDetailsRequest;
import ADBM.agent.SaveS3SslCertificateRequest;
import ADBM.common.AdbmGrpcResponse;

import io.vertx.core.Future;

public interface S3SslCertificateService {

    Future<AdbmGrpcResponse> save(SaveS3SslCertificateRequest request);

    Future<GetS3CaCertResponse> get(GetS3SslCertificatesDetailsRequest request);

    Future<AdbmGrpcResponse> copy(CopyS3CertificateRequest request);
}
