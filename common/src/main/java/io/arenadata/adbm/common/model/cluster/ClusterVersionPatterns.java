/*
 * Non-instantiable holder of two compiled regexes. One splits a version into numeric parts; the
 * other pulls the full version string, suffix included, out of tool output.
 */
package io.arenadata.adbm.common.model.cluster;

import java.util.regex.Pattern;

/**
 * Patterns for cluster versions such as "6.27.1_arenadata59" (ADB) or "16.4" (ADPG).
 */
public final class ClusterVersionPatterns {
    /**
     * Major, minor and patch numbers in three groups; the first match in the text counts.
     */
    public static final Pattern ADB_PATTERN = Pattern.compile("(\\d+)\\.(\\d+)\\.(\\d+)");

    /**
     * The whole version as the cluster's pg_ctl prints it, e.g. in
     * "pg_ctl (Greenplum Database) 6.27.1_arenadata59 build ...".
     */
    public static final Pattern INTERNAL_CLUSTER_VERSION_PATTERN = Pattern.compile("\\d+(\\.\\d+)+(_\\w+)?");

    /**
     * The private constructor blocks instances.
     */
    private ClusterVersionPatterns() {
    }
}
