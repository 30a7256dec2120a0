/*
 * Declares one void callback that receives each whole AdbmGrpcResponse an agent returns.
 */
package io.arenadata.adbm.core.service.grpc;

import ADBM.common.AdbmGrpcResponse;

/**
 * Takes an agent's asynchronous answer to a request of an action into the action's route. Called
 * on a worker thread; a thrown exception fails the agent's call.
 */
public interface AgentResponseHandler {

    void handle(AdbmGrpcResponse response);
}
