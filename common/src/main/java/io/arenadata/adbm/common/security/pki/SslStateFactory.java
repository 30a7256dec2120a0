/*
 * Turns a certificate issued by Vault and the CRL text into an SslState. It assembles the PEM
 * buffers and computes the renewal instant from the configured renewBefore.
 */
package io.arenadata.adbm.common.security.pki;

import io.vertx.core.buffer.Buffer;

import java.time.Duration;
import java.time.Instant;

/**
 * Builds the TLS state from an issued certificate and the CRL. Renewal is due renewBefore the
 * expiry, or with a third of the lifetime left when renewBefore is not set.
 */
public class SslStateFactory {
    private final VaultPkiProperties properties;

    public SslStateFactory(VaultPkiProperties properties) {
        this.properties = properties;
    }

    /**
     * Example: with ttl 24h and no renewBefore, lifetime is about 24h, renewBefore is 8h and
     * renewAt is 16h from now. With renewBefore 30h, expiry minus 30h lies in the past, so renewAt
     * falls back to halfway, 12h from now.
     */
    public SslState create(VaultPkiCertificateIssuer.IssuedCertificate certificate, String crl) {
        Instant now = Instant.now();
        Duration lifetime = Duration.between(now, certificate.expiration());
        Duration renewBefore = properties.getRenewBefore() != null
                ? properties.getRenewBefore()
                : lifetime.dividedBy(3);
        Instant renewAt = certificate.expiration().minus(renewBefore);
        if (renewAt.isBefore(now)) {
            renewAt = now.plus(lifetime.dividedBy(2));
        }
        // Each PEM block is trimmed and ended with a newline so joined blocks stay on separate
        // lines. The chain holds the leaf followed by the CAs, while the trust buffer holds only
        // the CAs.
        StringBuilder chain = new StringBuilder(certificate.certificate().trim()).append('\n');
        StringBuilder trusted = new StringBuilder();
        for (String ca : certificate.caChain()) {
            chain.append(ca.trim()).append('\n');
            trusted.append(ca.trim()).append('\n');
        }
        // A null CRL becomes an empty buffer, which SslStateHolder treats as no CRL.
        return new SslState(Buffer.buffer(chain.toString()),
                Buffer.buffer(certificate.privateKey().trim() + "\n"),
                Buffer.buffer(trusted.toString()),
                Buffer.buffer(crl == null ? "" : crl),
                certificate.expiration(),
                renewAt);
    }
}
