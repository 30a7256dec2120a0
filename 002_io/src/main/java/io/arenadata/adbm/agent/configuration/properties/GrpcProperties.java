/*
 * Binds server.grpc.* into three groups: the server's address, client settings for calls to the
 * manager, and an optional nested group of Netty server options.
 */
package io.arenadata.adbm.agent.configuration.properties;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * The agent's gRPC server (host, port, Netty tuning) and its channels to the manager (timeout in
 * ms, retries, compression).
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
    /**
     * 10_000 ms, that is ten seconds.
     */
    private int timeout = 10_000;
    private int retryCount = 3;
    private boolean grpcClientCompressionEnabled;
    private String grpcClientCompressorName = "gzip";
    /**
     * Null when the nested group is absent from configuration, so code reading it has to handle a
     * missing block.
     */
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
        private Integer maxInboundMessageSize;
        private Integer maxInboundMetadataSize;
    }
}
