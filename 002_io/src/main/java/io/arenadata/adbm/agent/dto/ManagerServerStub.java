/*
 * Pairs a target string with a Vert.x gRPC stub for the manager service, so callers can tell which
 * endpoint a stub calls; both values are fixed at construction.
 */
package io.arenadata.adbm.agent.dto;

import ADBM.VertxAdbmManagerServiceGrpc;
import lombok.Getter;

@Getter
public class ManagerServerStub {
    private final String target;
    private final VertxAdbmManagerServiceGrpc.AdbmManagerServiceVertxStub stub;

    public ManagerServerStub(String target, VertxAdbmManagerServiceGrpc.AdbmManagerServiceVertxStub stub) {
        this.target = target;
        this.stub = stub;
    }
}
