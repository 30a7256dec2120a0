/*
 * Wires the core gRPC server. A factory built from the "coreVertx" instance, gRPC properties, the
 * agent service and an optional TLS configurer is wrapped by a managed server. Fallback beans
 * supply a no-op security runtime and, when server.ssl.enabled is "true", a static TLS configurer
 * from SSL properties. Each fallback is created only when no other bean of its type is defined.
 */
package io.arenadata.adbm.core.configuration;

import io.arenadata.adbm.common.grpc.GrpcSecurityRuntime;
import io.arenadata.adbm.common.grpc.ManagedVertxGrpcServer;
import io.arenadata.adbm.common.grpc.NoOpGrpcSecurityRuntime;
import io.arenadata.adbm.common.grpc.tls.StaticTLSConfigurer;
import io.arenadata.adbm.common.grpc.tls.VertxTLSConfigurer;
import io.arenadata.adbm.common.security.pki.VaultPkiProperties;
import io.arenadata.adbm.common.ssl.SslProperties;
import io.arenadata.adbm.core.configuration.properties.GrpcProperties;
import io.arenadata.adbm.core.service.grpc.CoreVertxGrpcServerFactory;
import io.arenadata.adbm.core.service.grpc.impl.VertxGrpcAdbmAgentService;
import io.vertx.core.Vertx;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableConfigurationProperties(VaultPkiProperties.class)
public class VertxGrpcServerConfiguration {

    private static final Logger log = LoggerFactory.getLogger(VertxGrpcServerConfiguration.class);

    /**
     * The TLS configurer is optional: it is empty when no VertxTLSConfigurer bean exists, for
     * example when SSL is not enabled and no other configurer is provided.
     */
    @Bean
    public CoreVertxGrpcServerFactory vertxGrpcServerFactory(@Qualifier("coreVertx") Vertx grpcVertx,
                                                             GrpcProperties grpcProperties,
                                                             VertxGrpcAdbmAgentService grpcService,
                                                             Optional<VertxTLSConfigurer> tlsConfigurer) {
        return new CoreVertxGrpcServerFactory(grpcVertx, grpcProperties, grpcService, tlsConfigurer);
    }

    @Bean
    public ManagedVertxGrpcServer managedVertxGrpcServer(CoreVertxGrpcServerFactory serverFactory) {
        return new ManagedVertxGrpcServer(serverFactory);
    }

    /**
     * Created only if no other GrpcSecurityRuntime bean is defined.
     */
    @Bean
    @ConditionalOnMissingBean(GrpcSecurityRuntime.class)
    public GrpcSecurityRuntime noOpAgentGrpcSecurityRuntime() {
        return new NoOpGrpcSecurityRuntime();
    }

    /**
     * Created only if server.ssl.enabled is "true" and no other VertxTLSConfigurer bean is
     * defined; it builds TLS settings from the static SSL properties.
     */
    @Bean
    @ConditionalOnMissingBean(VertxTLSConfigurer.class)
    @ConditionalOnProperty(prefix = "server.ssl", name = "enabled", havingValue = "true")
    public VertxTLSConfigurer staticVertxServerTLSConfigurer(SslProperties sslProperties) {
        return new StaticTLSConfigurer(sslProperties);
    }
}
