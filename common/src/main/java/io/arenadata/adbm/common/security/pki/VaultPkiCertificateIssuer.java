/*
 * Builds the issue request from VaultPkiProperties, posts it with VaultClient and maps the reply's
 * data object into an IssuedCertificate. SslStateFactory then turns that certificate into TLS
 * state.
 */
package io.arenadata.adbm.common.security.pki;

import com.fasterxml.jackson.databind.JsonNode;

import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Issues a certificate and private key from Vault's PKI engine
 * ({@code POST /v1/<mount>/issue/<role>}). The key is asked in PKCS#8 so that both Vert.x and
 * Netty can read it. Blocking.
 */
public class VaultPkiCertificateIssuer {
    private final VaultPkiProperties properties;
    private final VaultClient vaultClient;

    public VaultPkiCertificateIssuer(VaultPkiProperties properties) {
        this.properties = properties;
        this.vaultClient = new VaultClient(properties);
    }

    public IssuedCertificate issue() {
        // Insertion order keeps the JSON fields in the order they are written below.
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("common_name", properties.getCommonName());
        // Empty name lists are left out of the request. Several names are joined with commas, so
        // [a, b] gives "a,b".
        if (!properties.getAltNames().isEmpty()) {
            body.put("alt_names", String.join(",", properties.getAltNames()));
        }
        if (!properties.getIpSans().isEmpty()) {
            body.put("ip_sans", String.join(",", properties.getIpSans()));
        }
        // The duration is sent in whole seconds, so the default 24h becomes "86400s" and any
        // sub-second part is dropped.
        body.put("ttl", properties.getTtl().toSeconds() + "s");
        body.put("format", "pem");
        body.put("private_key_format", "pkcs8");
        // path() yields a missing node instead of null, so a reply without data reaches the check
        // below rather than throwing a NullPointerException.
        JsonNode data = vaultClient.post(properties.getMount() + "/issue/" + properties.getRole(), body).path("data");
        // The certificate and key are required; the CA chain and the other fields are optional.
        if (data.path("certificate").isMissingNode() || data.path("private_key").isMissingNode()) {
            throw new IllegalStateException("Vault issued no certificate for role " + properties.getRole());
        }
        List<String> caChain = new ArrayList<>();
        data.path("ca_chain").forEach(ca -> caChain.add(ca.asText()));
        // When ca_chain is absent or empty, the single issuing_ca is used so that the trust buffer
        // still holds the issuer.
        if (caChain.isEmpty() && data.hasNonNull("issuing_ca")) {
            caChain.add(data.get("issuing_ca").asText());
        }
        // The expiration field is read as epoch seconds.
        return new IssuedCertificate(data.get("certificate").asText(),
                data.get("private_key").asText(),
                caChain,
                data.path("serial_number").asText(),
                Instant.ofEpochSecond(data.path("expiration").asLong()));
    }

    /**
     * PEM texts of the certificate, its key and the issuing CA chain.
     */
    public record IssuedCertificate(String certificate, String privateKey, List<String> caChain,
                                    String serialNumber, Instant expiration) {
    }
}
