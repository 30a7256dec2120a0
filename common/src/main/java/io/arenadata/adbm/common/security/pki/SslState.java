/*
 * Immutable snapshot of the TLS material that the rotation service hands to the TLS configurer.
 * Because the whole record is replaced at once, readers always see a certificate, key and CRL that
 * belong together.
 */
package io.arenadata.adbm.common.security.pki;

import io.vertx.core.buffer.Buffer;

import java.time.Instant;

/**
 * The TLS material in use: certificate chain, private key and trusted CAs in PEM, the CRL in PEM
 * (may be empty), and when the certificate must be renewed.
 */
public record SslState(Buffer certificateChain, Buffer privateKey, Buffer trustedCertificates, Buffer crl,
                       Instant expiration, Instant renewAt) {

    /**
     * Copies every field except the CRL, so a CRL refresh keeps the current certificate, key and
     * renewal time.
     */
    public SslState withCrl(Buffer newCrl) {
        return new SslState(certificateChain, privateKey, trustedCertificates, newCrl, expiration, renewAt);
    }
}
