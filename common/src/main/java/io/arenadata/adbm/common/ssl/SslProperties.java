/*
 * Plain holder of the server.ssl settings. It performs no validation and sets no defaults, so
 * unset fields stay null.
 */
package io.arenadata.adbm.common.ssl;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;
import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * TLS settings of the program's servers (gRPC and HTTP), under server.ssl. Key and trust stores are
 * files of the given type (PKCS12 or JKS); client-auth is none, want or need.
 */
@ConfigurationProperties("server.ssl")
@Data
@NoArgsConstructor
public class SslProperties {
    private boolean enabled;
    private String keyStore;
    private String keyStoreType;
    private String keyStorePassword;
    private String trustStore;
    private String trustStoreType;
    private String trustStorePassword;
    private String protocol;
    private String clientAuth;
    /**
     * Cipher suite names; null when not configured.
     */
    private List<String> ciphers;
}
