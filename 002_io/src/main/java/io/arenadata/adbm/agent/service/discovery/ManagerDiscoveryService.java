/*
 * Keeps a concurrent map from "host:grpcPort" targets to gRPC stubs for manager instances
 * registered in Eureka, and hands those stubs to callers. update() reads the configured
 * application from the Eureka client, removes entries whose target has gone and adds stubs for new
 * targets. remove() and resetChannels() shut down the ManagedChannel behind each stub they drop.
 * add() is called only from update(), so the map stays empty until update() has run; get() and
 * get(target) only read the map.
 */
package io.arenadata.adbm.agent.service.discovery;

import com.netflix.appinfo.InstanceInfo;
import com.netflix.discovery.EurekaClient;

import io.arenadata.adbm.agent.dto.ManagerServerStub;
import io.arenadata.adbm.agent.factory.GrpcStubFactory;
import io.arenadata.adbm.common.grpc.GrpcClientChannelRegistry;
import io.arenadata.adbm.common.model.instance.InstanceMetadataType;
import io.grpc.ManagedChannel;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Keeps a gRPC stub for each manager (core) node that Eureka lists as UP, keyed by its target
 * "host:grpcPort" (the value the manager puts into Headers.replyTo).
 */
@Slf4j
@Service
public class ManagerDiscoveryService implements GrpcClientChannelRegistry {
    private final EurekaClient eurekaClient;
    private final GrpcStubFactory grpcStubFactory;
    private final String managerApplicationName;
    /**
     * The getters read this map while update(), remove() and resetChannels() change it, and a
     * ConcurrentHashMap allows that without explicit locking.
     */
    private final Map<String, ManagerServerStub> managers = new ConcurrentHashMap<>();

    public ManagerDiscoveryService(EurekaClient eurekaClient,
                                   GrpcStubFactory grpcStubFactory,
                                   @Value("${adbm-core.app-name}") String managerApplicationName) {
        this.eurekaClient = eurekaClient;
        this.grpcStubFactory = grpcStubFactory;
        this.managerApplicationName = managerApplicationName;
    }

    /**
     * Any known manager node.
     */
    public Optional<ManagerServerStub> get() {
        // findAny picks an arbitrary entry, not a rotating one. It is empty before the first
        // update() adds a node and after every node has been removed.
        return managers.values().stream().findAny();
    }

    public Optional<ManagerServerStub> get(String target) {
        // A null target gives an empty Optional instead of reaching ConcurrentHashMap.get, which
        // throws on a null key.
        return Optional.ofNullable(target).map(managers::get);
    }

    /**
     * Forgets a node that failed; the next update adds it again if Eureka still lists it.
     */
    public void remove(String target) {
        // remove returns null for an unknown target, so a second call for the same target finds
        // nothing and closes nothing.
        Optional.ofNullable(managers.remove(target)).ifPresent(ManagerDiscoveryService::close);
    }

    /**
     * Adds the nodes Eureka lists as UP and drops those it no longer lists.
     */
    public void update() {
        // Builds the wanted target set. For example, host db1 whose gRPC port metadata value is
        // 9090 gives "db1:9090". Instances that are not UP or lack the port metadata are skipped.
        // An application unknown to Eureka gives an empty set, which removes every node in the
        // next step.
        Set<String> targets = Optional.ofNullable(eurekaClient.getApplication(managerApplicationName))
                .map(app -> app.getInstances().stream()
                        .filter(instanceInfo -> InstanceInfo.InstanceStatus.UP.equals(instanceInfo.getStatus()))
                        .filter(instanceInfo -> instanceInfo.getMetadata().containsKey(InstanceMetadataType.GRPC_PORT.getValue()))
                        .map(instanceInfo -> instanceInfo.getHostName() + ":"
                                + instanceInfo.getMetadata().get(InstanceMetadataType.GRPC_PORT.getValue()))
                        .collect(Collectors.toSet()))
                .orElse(Set.of());
        // Copies the stale keys into a list before removing them, so the stream never walks the
        // key set while it is being changed.
        managers.keySet().stream()
                .filter(target -> !targets.contains(target))
                .collect(Collectors.toList())
                .forEach(this::remove);
        // Only new targets get a stub. Existing targets keep their channel, so an unchanged Eureka
        // list leaves the map as it is.
        targets.stream()
                .filter(target -> !managers.containsKey(target))
                .forEach(this::add);
    }

    /**
     * Drops every channel (e.g. after the TLS certificates were renewed); the next update creates
     * them again.
     */
    @Override
    public void resetChannels() {
        // Takes a snapshot of the keys first, as update() does; each removal shuts down its
        // channel.
        managers.keySet().stream().collect(Collectors.toList()).forEach(this::remove);
    }

    private void add(String target) {
        try {
            // When stub creation throws, the target stays out of the map, and the next update()
            // tries it again.
            managers.put(target, new ManagerServerStub(target, grpcStubFactory.getManagerStub(target)));
            log.info("Manager server [{}] found", target);
        } catch (Exception e) {
            log.error("Failed to create stub for manager server [" + target + "]: " + e.getMessage(), e);
        }
    }

    private static void close(ManagerServerStub managerServerStub) {
        // Only a ManagedChannel can be shut down, so other Channel kinds are left alone.
        // shutdown() lets calls already in flight finish instead of cancelling them.
        if (managerServerStub.getStub().getChannel() instanceof ManagedChannel channel) {
            channel.shutdown();
        }
    }
}
