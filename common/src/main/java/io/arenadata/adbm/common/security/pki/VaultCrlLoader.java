/*
 * Fetches the CRL text through VaultClient for the rotation service, which reloads it on the
 * interval returned here.
 */
package io.arenadata.adbm.common.security.pki;

import java.time.Duration;

/**
 * Loads the PKI engine's certificate revocation list ({@code GET /v1/<mount>/crl/pem}). Blocking.
 */
public class VaultCrlLoader {
    private final VaultPkiProperties properties;
    private final VaultClient vaultClient;

    public VaultCrlLoader(VaultPkiProperties properties) {
        this.properties = properties;
        this.vaultClient = new VaultClient(properties);
    }

    /**
     * The CRL in PEM; empty when the engine has revoked nothing yet and answers with no text.
     */
    public String load() {
        // Trimming makes texts that differ only in surrounding whitespace compare equal, so the
        // rotation service does not restart the server for such a change.
        return vaultClient.get(properties.getMount() + "/crl/pem").trim();
    }

    public Duration getRefreshInterval() {
        return properties.getCrlRefreshInterval();
    }
}
