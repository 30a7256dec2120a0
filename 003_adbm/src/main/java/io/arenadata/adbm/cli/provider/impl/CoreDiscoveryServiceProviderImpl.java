/*
 * Finds the core service in Eureka by the application name from the adbm-core.app-name property
 * and turns one registered instance into a host-and-port pair for the API client. Only instances
 * with status UP qualify. The port comes from the instance's metadata entry for the logical backup
 * public API HTTP port, not from its registered port. If Eureka knows no such application, or none
 * of its instances is UP, get throws a RuntimeException.
 */
package io.arenadata.adbm.cli.provider.impl;

import com.netflix.appinfo.InstanceInfo;
import com.netflix.discovery.EurekaClient;

import io.arenadata.adbm.cli.dto.CoreServiceMetadata;
import io.arenadata.adbm.cli.provider.CoreDiscoveryServiceProvider;
import io.arenadata.adbm.common.model.instance.InstanceMetadataType;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class CoreDiscoveryServiceProviderImpl implements CoreDiscoveryServiceProvider {

    private final EurekaClient eurekaClient;
    private final String managerApplicationName;

    public CoreDiscoveryServiceProviderImpl(EurekaClient eurekaClient,
                                            @Value("${adbm-core.app-name}") final String managerApplicationName) {
        this.eurekaClient = eurekaClient;
        this.managerApplicationName = managerApplicationName;
    }

    @Override
    public CoreServiceMetadata get() {
        return getTargets().stream()
                .findFirst()
                .orElseThrow(() -> new RuntimeException("No available adbm-core services found"));
    }

    /**
     * Returns an empty set when getApplication yields null. Otherwise it keeps only UP instances
     * and maps each one to a CoreServiceMetadata, collected into a set.
     */
    private Collection<CoreServiceMetadata> getTargets() {
        return Optional.ofNullable(eurekaClient.getApplication(managerApplicationName))
                .map(app -> app.getInstances().stream()
                        .filter(instanceInfo -> InstanceInfo.InstanceStatus.UP.equals(instanceInfo.getStatus()))
                        .sorted(Comparator.comparingLong(instanceInfo -> instanceInfo.getLeaseInfo().getServiceUpTimestamp()))
                        .map(this::getTargetServer)
                        .collect(Collectors.toSet()))
                .orElse(Collections.emptySet());
    }

    /**
     * Integer.parseInt throws NumberFormatException when the metadata entry is missing (null) or
     * not numeric, and that exception goes straight to the caller of get.
     */
    private CoreServiceMetadata getTargetServer(InstanceInfo instanceInfo) {
        return new CoreServiceMetadata(
                instanceInfo.getHostName(),
                Integer.parseInt(instanceInfo.getMetadata().get(InstanceMetadataType.LOGICAL_BACKUP_PUBLIC_API_HTTP_PORT.getValue()))
        );
    }
}
