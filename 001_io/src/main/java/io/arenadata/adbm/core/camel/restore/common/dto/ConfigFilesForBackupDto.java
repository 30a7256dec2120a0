/*
 * Holds the dispatcher agent's list of config files to keep, as three sets keyed by role; one
 * processor fills it and the two config-file processors read it.
 */
package io.arenadata.adbm.core.camel.restore.common.dto;

import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The configuration files kept with a backup, by where they live in the cluster (the agent's
 * GetConfigFilesForBackupResponse).
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ConfigFilesForBackupDto {
    private Set<String> onMaster;
    private Set<String> onPrimarySegments;
    private Set<String> onMirrorSegments;
}
