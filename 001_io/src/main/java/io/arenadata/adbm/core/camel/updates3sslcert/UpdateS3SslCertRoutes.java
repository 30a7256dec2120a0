package io.arenadata.adbm.core.camel.updates3sslcert;

/**
 * Endpoint names used by the route builder. FINISH has no direct: prefix because it feeds a gRPC
 * endpoint builder.
 */
public interface UpdateS3SslCertRoutes {
    String DIRECT_SEND_REQUEST_ON_AGENTS = "direct:updateS3SslCert_sendRequestOnAgents";
    String FINISH = "updateS3SslCert_finish";
    String DIRECT_ERROR = "direct:updateS3SslCert_error";
}
