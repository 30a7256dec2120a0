/*
 * Bound from server.vault.pki and read by the Vault client, the issuer, the CRL loader, the state
 * factory and the rotation service.
 */
package io.arenadata.adbm.common.security.pki;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;
import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Certificates for the gRPC servers and clients, issued by a Vault PKI secrets engine
 * (server.vault.pki). The certificate of this program is issued at start with the role and names
 * below and renewed renewBefore its expiry (by default when a third of its lifetime is left).
 */
@ConfigurationProperties("server.vault.pki")
@Data
@NoArgsConstructor
public class VaultPkiProperties {
    private boolean enabled;
    /**
     * Vault address, e.g. https://vault.example.com:8200.
     */
    private String address;
    /**
     * Sent as the X-Vault-Token header; when it is null, no header is sent.
     */
    private String token;
    /**
     * Mount path of the PKI secrets engine.
     */
    private String mount = "pki";
    private String role;
    private String commonName;
    /**
     * Each list is joined with commas into one request field, and the field is omitted when the
     * list is empty.
     */
    private List<String> altNames = new ArrayList<>();
    private List<String> ipSans = new ArrayList<>();
    /**
     * Lifetime asked for each certificate.
     */
    private Duration ttl = Duration.ofHours(24);
    /**
     * Null means a third of the lifetime. A value longer than the lifetime makes renewal fall at
     * half the lifetime.
     */
    private Duration renewBefore;
    /**
     * Values below one millisecond are raised to one.
     */
    private Duration crlRefreshInterval = Duration.ofHours(1);
    /**
     * Limits both connecting to Vault and each whole request.
     */
    private Duration requestTimeout = Duration.ofSeconds(30);
}
