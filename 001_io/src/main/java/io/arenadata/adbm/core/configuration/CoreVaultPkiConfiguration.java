/*
 * Active only when server.vault.pki.enabled is "true". It imports the shared Vault PKI
 * configuration, binds its properties, and builds the rotation service. That service is handed the
 * PKI beans together with core's gRPC server and agent channel registry.
 */
package io.arenadata.adbm.core.configuration;

import io.arenadata.adbm.common.grpc.ManagedVertxGrpcServer;
import io.arenadata.adbm.common.security.pki.SslStateFactory;
import io.arenadata.adbm.common.security.pki.SslStateHolder;
import io.arenadata.adbm.common.security.pki.VaultCrlLoader;
import io.arenadata.adbm.common.security.pki.VaultPkiCertificateIssuer;
import io.arenadata.adbm.common.security.pki.VaultPkiConfiguration;
import io.arenadata.adbm.common.security.pki.VaultPkiProperties;
import io.arenadata.adbm.common.security.pki.VaultPkiRotationService;
import io.arenadata.adbm.core.service.grpc.AgentChannelRegistry;
import io.vertx.core.Vertx;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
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
public class CoreVaultPkiConfiguration {

    private static final Logger log = LoggerFactory.getLogger(CoreVaultPkiConfiguration.class);

    /**
     * The constructor takes its arguments in a different order than this method lists them:
     * issuer, CRL loader, state factory, state holder, gRPC server, channel registry. Keep that
     * order when editing. The Vert.x instance is the one qualified as "coreVertx".
     */
    @Bean
    public VaultPkiRotationService vaultPkiRotationService(@Qualifier("coreVertx") Vertx vertx,
                                                           SslStateHolder stateHolder,
                                                           ManagedVertxGrpcServer grpcServer,
                                                           AgentChannelRegistry agentChannelRegistry,
                                                           VaultCrlLoader vaultCrlLoader,
                                                           SslStateFactory sslStateFactory,
                                                           VaultPkiCertificateIssuer vaultPkiCertificateIssuer) {
        return new VaultPkiRotationService(
            vertx,
            vaultPkiCertificateIssuer,
            vaultCrlLoader,
            sslStateFactory,
            stateHolder,
            grpcServer,
            agentChannelRegistry
        );
    }

}
