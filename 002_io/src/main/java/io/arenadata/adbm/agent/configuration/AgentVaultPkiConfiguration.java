/*
 * Activates only when server.vault.pki.enabled is exactly "true". It then imports the shared Vault
 * PKI configuration, binds its properties and builds one rotation service from the certificate
 * issuer, CRL loader, SSL state factory and holder, the managed gRPC server and manager discovery.
 * With the property absent or false, none of these beans are created here.
 */
package io.arenadata.adbm.agent.configuration;

import io.arenadata.adbm.agent.service.discovery.ManagerDiscoveryService;
import io.arenadata.adbm.common.grpc.ManagedVertxGrpcServer;
import io.arenadata.adbm.common.security.pki.SslStateFactory;
import io.arenadata.adbm.common.security.pki.SslStateHolder;
import io.arenadata.adbm.common.security.pki.VaultCrlLoader;
import io.arenadata.adbm.common.security.pki.VaultPkiCertificateIssuer;
import io.arenadata.adbm.common.security.pki.VaultPkiConfiguration;
import io.arenadata.adbm.common.security.pki.VaultPkiProperties;
import io.arenadata.adbm.common.security.pki.VaultPkiRotationService;
import io.vertx.core.Vertx;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@ConditionalOnProperty(prefix = "server.vault.pki", name = "enabled", havingValue = "true")
@Import(VaultPkiConfiguration.class)
@EnableConfigurationProperties(VaultPkiProperties.class)
public class AgentVaultPkiConfiguration {
    /**
     * Only the Vertx parameter is qualified, to the coreVertx bean. The other collaborators are
     * resolved by type, so each needs a single matching bean once the property is enabled, or
     * context startup fails.
     */
    @Bean
    public VaultPkiRotationService vaultPkiRotationService(@Qualifier("coreVertx") Vertx vertx,
                                                           SslStateHolder stateHolder,
                                                           ManagedVertxGrpcServer grpcServer,
                                                           ManagerDiscoveryService managerDiscoveryService,
                                                           VaultCrlLoader vaultCrlLoader,
                                                           SslStateFactory sslStateFactory,
                                                           VaultPkiCertificateIssuer vaultPkiCertificateIssuer) {
        // The constructor takes its arguments in a different order than this method declares them:
        // Vertx, issuer, CRL loader, state factory, state holder, gRPC server, then discovery.
        return new VaultPkiRotationService(
                vertx, vaultPkiCertificateIssuer, vaultCrlLoader, sslStateFactory, stateHolder, grpcServer,
                managerDiscoveryService);
    }
}
