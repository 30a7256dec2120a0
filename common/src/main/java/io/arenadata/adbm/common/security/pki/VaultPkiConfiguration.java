/*
 * Registers one instance each of the issuer, CRL loader, state factory and state holder, all built
 * from the same VaultPkiProperties. The holder is a single shared bean, so the rotation service
 * that writes it and the gRPC builders that read it see one state.
 */
package io.arenadata.adbm.common.security.pki;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The shared Vault PKI beans; imported by the core's and the agent's PKI configurations, which
 * also enable {@link VaultPkiProperties} and create the {@link VaultPkiRotationService}. The state
 * holder is the program's VertxTLSConfigurer, so servers and clients use the issued certificate.
 */
@Configuration
public class VaultPkiConfiguration {

    @Bean
    public VaultPkiCertificateIssuer vaultPkiCertificateIssuer(VaultPkiProperties properties) {
        return new VaultPkiCertificateIssuer(properties);
    }

    @Bean
    public VaultCrlLoader vaultCrlLoader(VaultPkiProperties properties) {
        return new VaultCrlLoader(properties);
    }

    @Bean
    public SslStateFactory sslStateFactory(VaultPkiProperties properties) {
        return new SslStateFactory(properties);
    }

    @Bean
    public SslStateHolder sslStateHolder() {
        // Needs no properties: the holder starts empty and the rotation service fills it.
        return new SslStateHolder();
    }
}
