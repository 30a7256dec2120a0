/*
 * Publishes an operation progress response asynchronously, completing when sent.
 */
package io.arenadata.adbm.agent.grpc;

import ADBM.common.AdbmGrpcProgressResponse;

import io.vertx.core.Future;

public interface AdbmGrpcProgressResponsePublisher {
    Future<Void> publish(AdbmGrpcProgressResponse progressResponse);
}
