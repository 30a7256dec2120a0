/*
 * Binds the client.ssl.* settings for TLS stores, protocol, client auth and ciphers. Lombok
 * generates the accessors, except for the two store setters written here.
 */
package io.arenadata.adbm.cli.configuration.properties;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties("client.ssl")
@Data
@NoArgsConstructor
public class ClientSslProperties {
    private boolean enabled;
    private String keyStore;
    private String keyStoreType;
    private String keyStorePassword;
    private String trustStore;
    private String trustStoreType;
    private String trustStorePassword;
    private String protocol;
    private String clientAuth;
    private List<String> ciphers;

    /**
     * A blank first entry, such as the one a property set to an empty value produces, counts as
     * not defined.
     */
    public boolean isCiphersDefined() {
        return ciphers != null && !ciphers.isEmpty() && !ciphers.get(0).isBlank();
    }

    public void setKeyStore(String keyStore) {
        // Keeps only the text between the first and second colon, so "classpath:ks.jks" becomes
        // "ks.jks".
        this.keyStore = keyStore.contains(":") ? keyStore.split(":")[1] : keyStore;
    }

    public void setTrustStore(String trustStore) {
        // Applies the same prefix stripping as setKeyStore.
        this.trustStore = trustStore.contains(":") ? trustStore.split(":")[1] : trustStore;
    }
}
