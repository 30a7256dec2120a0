/*
 * Supplies a collection of blocking gRPC stubs for the discovery server service.
 */
package io.arenadata.adbm.agent.service.discovery;

import ADBM.DiscoveryServerServiceGrpc;

import java.util.Collection;

public interface EurekaServerProvider {
    Collection<DiscoveryServerServiceGrpc.DiscoveryServerServiceBlockingStub> get();
}
