/*
 * Asks the Eureka client for the application named by spring.application.name and turns each
 * registered instance into a ManagerServerStub. When Eureka knows no such application, the result
 * is an empty list, not null.
 */
package io.arenadata.adbm.core.service.discovery;

import io.arenadata.adbm.common.model.instance.InstanceMetadataType;
import io.arenadata.adbm.common.model.instance.InstanceStatus;
import io.arenadata.adbm.core.dto.stub.ManagerServerStub;

import com.netflix.appinfo.InstanceInfo;
import com.netflix.discovery.EurekaClient;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * The backup manager instances registered in Eureka under the core's application name.
 */
@Service
public class ManagerDiscoveryService {
    private final EurekaClient eurekaClient;
    private final String applicationName;

    public ManagerDiscoveryService(EurekaClient eurekaClient, @Value("${spring.application.name}") String applicationName) {
        this.eurekaClient = eurekaClient;
        this.applicationName = applicationName;
    }

    public Collection<ManagerServerStub> findAllManagers() {
        return Optional.ofNullable(eurekaClient.getApplication(applicationName))
                .map(application -> application.getInstances().stream().map(this::toStub).toList())
                .orElse(List.of());
    }

    private ManagerServerStub toStub(InstanceInfo instance) {
        // The address is host:port, and every Eureka status other than UP, such as STARTING or
        // OUT_OF_SERVICE, counts as DOWN. A missing lease gives an up time of 0, and the version
        // comes from metadata and is null when the key is absent.
        return new ManagerServerStub(instance.getHostName() + ":" + instance.getPort(),
                instance.getStatus() == InstanceInfo.InstanceStatus.UP ? InstanceStatus.UP : InstanceStatus.DOWN,
                instance.getLeaseInfo() != null ? instance.getLeaseInfo().getServiceUpTimestamp() : 0,
                instance.getMetadata().get(InstanceMetadataType.VERSION.getValue()));
    }
}
