/*
 * Runs version commands in a shell and extracts a version number with a regular expression. Both
 * methods catch every failure and return a placeholder, so callers always get a string and never
 * an exception.
 */
package io.arenadata.adbm.agent.service.common;

import io.arenadata.adbm.agent.configuration.properties.CompatibilityProperties;
import io.arenadata.adbm.agent.service.operation.impl.BashCommandExecutor;
import io.arenadata.adbm.common.model.cluster.ClusterVersionPatterns;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

/**
 * Versions of the database cluster and of pgBackRest installed on this host, as the agent reports
 * them in its registry metadata. A version that can't be read is reported as "-1.-1.-1" (cluster,
 * as ClusterInfoService does) or as an empty string (pgBackRest).
 */
@Slf4j
@Component
public class ComponentVersionService {
    private static final String UNKNOWN_CLUSTER_VERSION = "-1.-1.-1";
    /**
     * At least one dot is required: "2.45" or "2.45.1" match, while a bare "2" does not and gives
     * the empty result.
     */
    private static final Pattern PGBACKREST_VERSION_PATTERN = Pattern.compile("\\d+(\\.\\d+)+");

    private final BashCommandExecutor commandExecutor;
    private final CompatibilityProperties compatibilityProperties;

    public ComponentVersionService(BashCommandExecutor commandExecutor,
                                   CompatibilityProperties compatibilityProperties) {
        this.commandExecutor = commandExecutor;
        this.compatibilityProperties = compatibilityProperties;
    }

    public String getClusterVersion() {
        // The command depends on isAdpg: when it is set, the third word of the pg_ctl --version
        // output is taken; otherwise pg_ctl --gp-version is run.
        String command = compatibilityProperties.isAdpg() ? "pg_ctl --version | awk '{print $3}'" : "pg_ctl --gp-version";
        try {
            Matcher matcher = ClusterVersionPatterns.INTERNAL_CLUSTER_VERSION_PATTERN.matcher(commandExecutor.run(command));
            // find takes the first match anywhere in the output; no match yields the same unknown
            // placeholder as a failed command.
            return matcher.find() ? matcher.group() : UNKNOWN_CLUSTER_VERSION;
        } catch (Exception e) {
            log.warn("Couldn't get cluster version: {}", e.getMessage());
            return UNKNOWN_CLUSTER_VERSION;
        }
    }

    /**
     * "pgbackrest version" prints e.g. "pgBackRest 2.45"; the number is returned.
     */
    public String getPgbackrestVersion() {
        try {
            Matcher matcher = PGBACKREST_VERSION_PATTERN.matcher(commandExecutor.run("pgbackrest version"));
            return matcher.find() ? matcher.group() : "";
        } catch (Exception e) {
            log.warn("Couldn't get pgbackrest version: {}", e.getMessage());
            return "";
        }
    }
}
