/*
 * Wires the agent's gRPC server. A factory is built from the core Vert.x instance, gRPC
 * properties, the agent service and an optional TLS configurer, and is wrapped in
 * ManagedVertxGrpcServer. Fallback beans are also provided for the security runtime and the TLS
 * configurer.
 */
package io.arenadata.adbm.agent.configuration;

import io.arenadata.adbm.agent.configuration.properties.GrpcProperties;
import io.arenadata.adbm.agent.grpc.AgentVertxGrpcServerFactory;
import io.arenadata.adbm.agent.grpc.VertxGrpcAdbmAgentService;
import io.arenadata.adbm.common.grpc.GrpcSecurityRuntime;
import io.arenadata.adbm.common.grpc.ManagedVertxGrpcServer;
import io.arenadata.adbm.common.grpc.NoOpGrpcSecurityRuntime;
import io.arenadata.adbm.common.grpc.tls.StaticTLSConfigurer;
import io.arenadata.adbm.common.grpc.tls.VertxTLSConfigurer;
import io.arenadata.adbm.common.ssl.SslProperties;
import io.vertx.core.Vertx;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class VertxGrpcServerConfiguration {
    private static final Logger log = LoggerFactory.getLogger(VertxGrpcServerConfiguration.class);

    /**
     * The TLS configurer is injected as Optional so the context still starts when no configurer
     * bean exists, for example when server.ssl.enabled is not "true" and no other configuration
     * defines one.
     */
    @Bean
    public AgentVertxGrpcServerFactory vertxGrpcServerFactory(@Qualifier("coreVertx") Vertx grpcVertx,
                                                              GrpcProperties grpcProperties,
                                                              Optional<VertxTLSConfigurer> vertxTLSConfigurer,
                                                              VertxGrpcAdbmAgentService grpcService) {
        return new AgentVertxGrpcServerFactory(grpcVertx, grpcProperties, grpcService, vertxTLSConfigurer);
    }

    @Bean
    public ManagedVertxGrpcServer managedVertxGrpcServer(AgentVertxGrpcServerFactory serverFactory) {
        return new ManagedVertxGrpcServer(serverFactory);
    }

    /**
     * This no-op runtime is registered only when no other GrpcSecurityRuntime bean is defined.
     */
    @Bean
    @ConditionalOnMissingBean(GrpcSecurityRuntime.class)
    public GrpcSecurityRuntime noOpAgentGrpcSecurityRuntime() {
        return new NoOpGrpcSecurityRuntime();
    }

    /**
     * The static configurer is built from SslProperties only when server.ssl.enabled is "true" and
     * no other VertxTLSConfigurer bean is present.
     */
    @Bean
    @ConditionalOnMissingBean(VertxTLSConfigurer.class)
    @ConditionalOnProperty(prefix = "server.ssl", name = "enabled", havingValue = "true")
    public VertxTLSConfigurer staticVertxServerTLSConfigurer(SslProperties sslProperties) {
        return new StaticTLSConfigurer(sslProperties);
    }
}
