/*
 * Bound from server.grpc. Host defaults to every interface, and nettyServerProperties stays null
 * unless some of its keys are set.
 */
package io.arenadata.adbm.core.configuration.properties;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * The core's gRPC server that agents call back (host, port, Netty tuning). The port is the one
 * published in Eureka as grpc.port.
 */
@Data
@Component("grpcProperties")
@ConfigurationProperties(prefix = "server.grpc")
public class GrpcProperties {
    private String host = "0.0.0.0";
    /**
     * No default, so an unset port binds as 0.
     */
    private int port;
    private NettyServerProperties nettyServerProperties;

    /**
     * Unset values stay null and keep the Netty builder's defaults; durations are in ms.
     */
    @Data
    public static class NettyServerProperties {
        private Integer flowControlWindow;
        private Integer initialFlowControlWindow;
        private Integer maxConcurrentCallsPerConnection;
        private Long keepAliveTime;
        private Long keepAliveTimeout;
        private Long permitKeepAliveTime;
        private Boolean permitKeepAliveWithoutCalls;
        private Long maxConnectionAge;
        private Long maxConnectionAgeGrace;
        private Long maxConnectionIdle;
        /**
         * Message and metadata size limits are Integer, so at most 2147483647 bytes can be
         * configured.
         */
        private Integer maxInboundMessageSize;
        private Integer maxInboundMetadataSize;
    }
}
