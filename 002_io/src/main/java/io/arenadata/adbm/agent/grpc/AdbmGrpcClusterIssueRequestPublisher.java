/*
 * Publishes a cluster issue request asynchronously, completing when sent.
 */
package io.arenadata.adbm.agent.grpc;

import ADBM.common.ClusterIssueRequest;

import io.vertx.core.Future;

public interface AdbmGrpcClusterIssueRequestPublisher {
    Future<Void> publish(ClusterIssueRequest clusterIssueRequest);
}
