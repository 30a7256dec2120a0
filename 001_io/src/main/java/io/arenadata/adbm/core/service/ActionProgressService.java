/*
 * Declares one void method that takes the whole gRPC progress response an agent sends.
 */
package io.arenadata.adbm.core.service;

import ADBM.common.AdbmGrpcProgressResponse;

/**
 * Takes an agent's progress report into the running action's progress.
 */
public interface ActionProgressService {

    void progressAction(AdbmGrpcProgressResponse adbmGrpcProgressResponse);
}
