/*
 * Publishes the agent's identity and capabilities into the instance metadata held by the Eureka
 * ApplicationInfoManager. Once the bean is built, init reads the metadata map from the current
 * instance info and writes one entry per InstanceMetadataType key. The values come from the agent
 * properties, build info, component versions, detected host roles, the hostname and the SSL
 * settings. Vault PKI settings are optional: when they are present, SSL is marked as enabled and
 * they supply a certificate lease length; when they are absent, the lease is reported as zero.
 * This class writes each value once, at startup.
 */
package io.arenadata.adbm.agent.service.instance;

import com.netflix.appinfo.ApplicationInfoManager;

import io.arenadata.adbm.agent.configuration.properties.AgentProperties;
import io.arenadata.adbm.agent.configuration.properties.EurekaInstanceProperties;
import io.arenadata.adbm.agent.service.common.ComponentVersionService;
import io.arenadata.adbm.agent.service.role.HostRoleDetectionService;
import io.arenadata.adbm.common.model.instance.InstanceMetadataType;
import io.arenadata.adbm.common.model.instance.InstanceType;
import io.arenadata.adbm.common.security.pki.VaultPkiProperties;
import io.arenadata.adbm.common.ssl.SslProperties;
import io.arenadata.adbm.common.utils.Utils;

import java.time.Duration;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import jakarta.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.info.BuildProperties;
import org.springframework.stereotype.Component;

@Component
public class InstanceMetadataReporter {
    private static final Logger log = LoggerFactory.getLogger(InstanceMetadataReporter.class);

    /**
     * Instance manager chosen by qualifier; its instance info supplies both the status and the
     * metadata map that init fills.
     */
    private final ApplicationInfoManager applicationInfoManager;
    private final AgentProperties agentProperties;
    private final BuildProperties buildProperties;
    private final EurekaInstanceProperties eurekaInstanceProperties;
    private final HostRoleDetectionService hostRoleDetectionService;
    private final ComponentVersionService componentVersionService;
    private final SslProperties sslProperties;
    /**
     * Empty when Vault PKI is not configured; the SSL flag and the lease length both depend on
     * whether it is present.
     */
    private final Optional<VaultPkiProperties> vaultPkiProperties;

    @Autowired
    public InstanceMetadataReporter(@Qualifier("eurekaApplicationInfoManager") ApplicationInfoManager applicationInfoManager,
                                    AgentProperties agentProperties,
                                    BuildProperties buildProperties,
                                    EurekaInstanceProperties eurekaInstanceProperties,
                                    HostRoleDetectionService hostRoleDetectionService,
                                    ComponentVersionService componentVersionService,
                                    SslProperties sslProperties,
                                    Optional<VaultPkiProperties> vaultPkiProperties) {
        this.applicationInfoManager = applicationInfoManager;
        this.agentProperties = agentProperties;
        this.buildProperties = buildProperties;
        this.eurekaInstanceProperties = eurekaInstanceProperties;
        this.hostRoleDetectionService = hostRoleDetectionService;
        this.componentVersionService = componentVersionService;
        this.sslProperties = sslProperties;
        this.vaultPkiProperties = vaultPkiProperties;
    }

    /**
     * Runs after construction and injection, so every field above is set before the map is filled.
     */
    @PostConstruct
    public void init() {
        // Entries are put straight into the map returned here; nothing is written back through a
        // setter afterwards.
        Map<String, String> map = applicationInfoManager.getInfo().getMetadata();
        map.put(InstanceMetadataType.TYPE.getValue(), InstanceType.ADBM_AGENT.getValue());
        // Records the instance status as it stands at this moment, stored by enum name.
        map.put(InstanceMetadataType.STATUS.getValue(), applicationInfoManager.getInfo().getStatus().name());
        map.put(InstanceMetadataType.CLUSTER_NAME.getValue(), agentProperties.getClusterName());
        map.put(InstanceMetadataType.CLUSTER_GUID.getValue(), agentProperties.getClusterGuid());
        map.put(InstanceMetadataType.VERSION.getValue(), buildProperties.getVersion());
        map.put(InstanceMetadataType.CLUSTER_VERSION.getValue(), componentVersionService.getClusterVersion());
        map.put(InstanceMetadataType.PGBACKREST_VERSION.getValue(), componentVersionService.getPgbackrestVersion());
        // Role enum names are joined with a comma and a space, so two roles become their names
        // separated by ", " and no roles give an empty string.
        map.put(InstanceMetadataType.SERVER_ROLES.getValue(), hostRoleDetectionService.getRoles().stream().map(Enum::name).collect(Collectors.joining(", ")));
        map.put(InstanceMetadataType.HOST_NAME.getValue(), Utils.getShortName(eurekaInstanceProperties.getHostname()));
        // SSL counts as enabled when either the SSL properties switch it on or Vault PKI settings
        // exist, even if the SSL properties have it off.
        map.put(InstanceMetadataType.SSL_ENABLED.getValue(), String.valueOf(sslProperties.isEnabled() || vaultPkiProperties.isPresent()));
        map.put(InstanceMetadataType.SSL_LEASE_SECONDS.getValue(), String.valueOf(getSslLeaseSeconds()));
    }

    /**
     * Converts the Vault PKI TTL to whole seconds, so a TTL of 2 hours gives 7200; with no Vault
     * PKI settings the result is 0.
     */
    private long getSslLeaseSeconds() {
        return vaultPkiProperties
                .map(VaultPkiProperties::getTtl)
                .map(Duration::toSeconds)
                .orElse(0L);
    }
}
