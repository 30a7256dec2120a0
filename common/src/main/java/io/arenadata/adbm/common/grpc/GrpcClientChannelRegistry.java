/*
 * A single-method contract, so any holder of client channels can be reset without the caller
 * knowing how those channels are kept.
 */
package io.arenadata.adbm.common.grpc;

/**
 * Keeps the gRPC client channels of a program (the core's channels to agents, an agent's channels
 * to managers). After the TLS material changes, resetChannels() drops them, so that the next call
 * opens a channel with the new certificates.
 */
public interface GrpcClientChannelRegistry {
    void resetChannels();
}
