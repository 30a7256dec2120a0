/*
 * Plain enum with no value mapping, so name() is the text form of each flag.
 */
package io.arenadata.adbm.common.model.feature;

/**
 * Cluster feature flags; the names are those kept in the database and sent to agents.
 */
public enum FeatureName {
    RECOVERY_PROGRESS_ENABLED,
    ARCHIVE_MONITORING_ENABLED
}
