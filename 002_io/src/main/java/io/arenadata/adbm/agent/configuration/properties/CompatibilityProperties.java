/*
 * Binds compatibility.product and compatibility.version and derives the product checks from them;
 * with nothing configured it reports ADB version 6.
 */
package io.arenadata.adbm.agent.configuration.properties;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * Which kind of cluster the agent serves: ADB (Greenplum, version 6 or 7) or ADPG (plain
 * PostgreSQL).
 */
@Data
@Component("compatibilityProperties")
@ConfigurationProperties(prefix = "compatibility")
public class CompatibilityProperties {
    private static final String ADB = "ADB";
    private static final String ADPG = "ADPG";

    private String product = ADB;
    private int version = 6;

    public boolean isAdb() {
        // The comparison ignores case, so "adb" also matches; a product that is neither value
        // makes both isAdb and isAdpg false.
        return ADB.equalsIgnoreCase(product);
    }

    public boolean isAdpg() {
        return ADPG.equalsIgnoreCase(product);
    }

    public boolean isGp6() {
        // The version is consulted only for ADB, so ADPG with version 6 still gives isGp6 false.
        return isAdb() && version == 6;
    }

    public boolean isGp7() {
        return isAdb() && version == 7;
    }
}
