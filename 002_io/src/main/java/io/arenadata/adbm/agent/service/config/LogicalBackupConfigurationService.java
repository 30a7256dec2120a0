package io.arenadata.adbm.agent.service.config;

import java.nio.file.Path;

/**
 * Logical Backup Configuration Service
 */
public interface LogicalBackupConfigurationService {
    /**
     * Get dir for config files
     *
     * @return path
     */
    Path getArenadataConfigsPath();

    /**
     * Get path for config file
     *
     * @param repositoryId Repository ID
     * @return Path
     */
    Path getLogicalBackupRepoConfigPath(int repositoryId);
}
