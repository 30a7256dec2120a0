/*
 * Binds the adb.* properties, such as adb.cluster-guid set by the tests, into a bean that has
 * Lombok accessors.
 */
package io.arenadata.adbm.cli.configuration.properties;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties("adb")
@Data
public class AdbProperties {
    /**
     * Guid of the cluster this host belongs to; the core looks the cluster up by it.
     */
    private String clusterGuid;
}
