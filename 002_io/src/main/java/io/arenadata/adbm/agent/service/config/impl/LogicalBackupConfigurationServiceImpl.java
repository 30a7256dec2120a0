/*
 * Locates and caches the root directory for agent config files and builds per-repository
 * directories below it, creating them on demand. The root is resolved from the shell on first use
 * and then reused until the agent restarts.
 */
package io.arenadata.adbm.agent.service.config.impl;

import io.arenadata.adbm.agent.service.config.LogicalBackupConfigurationService;
import io.arenadata.adbm.agent.service.operation.impl.BashCommandExecutor;
import io.arenadata.adbm.agent.utils.ProcessUtil;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * Config files of the agent live under $PATH_ARENADATA_CONFIGS (as the login shell of the agent
 * user sees it), or ~/arenadata_configs when it is unset. Logical backup repository configs go to
 * "logical_backup/&lt;repositoryId&gt;" there.
 */
@Slf4j
@Service
public class LogicalBackupConfigurationServiceImpl implements LogicalBackupConfigurationService {
    private static final String DEFAULT_CONFIGS_DIR = "arenadata_configs";
    private static final String LOGICAL_BACKUP_DIR = "logical_backup";

    private final BashCommandExecutor bashCommandExecutor;
    /**
     * Cached root. It is volatile so a value set by one thread is seen by the others, although two
     * first callers may each run the lookup command.
     */
    private volatile Path arenadataConfigsPath;

    public LogicalBackupConfigurationServiceImpl(BashCommandExecutor bashCommandExecutor) {
        this.bashCommandExecutor = bashCommandExecutor;
    }

    @Override
    public Path getArenadataConfigsPath() {
        if (arenadataConfigsPath == null) {
            String configsPath = null;
            try {
                configsPath = bashCommandExecutor.run(ProcessUtil.GET_PATH_ARENADATA_CONFIGS);
            } catch (Exception e) {
                log.warn("Couldn't read PATH_ARENADATA_CONFIGS: {}", e.getMessage());
            }
            // A failed command and a blank result both fall back to the home directory; for
            // example, with user.home /home/u the root is /home/u/arenadata_configs.
            arenadataConfigsPath = StringUtils.isBlank(configsPath)
                    ? Paths.get(System.getProperty("user.home"), DEFAULT_CONFIGS_DIR)
                    : Paths.get(configsPath);
            log.info("Arenadata configs path: {}", arenadataConfigsPath);
        }
        return arenadataConfigsPath;
    }

    @Override
    public Path getLogicalBackupRepoConfigPath(int repositoryId) {
        // For example, repository 5 gives <root>/logical_backup/5.
        Path path = getArenadataConfigsPath().resolve(LOGICAL_BACKUP_DIR).resolve(String.valueOf(repositoryId));
        try {
            // createDirectories also succeeds when the directory already exists, and returns the
            // path it was given.
            return Files.createDirectories(path);
        } catch (IOException e) {
            throw new IllegalStateException("Failed to create logical backup config directory " + path + ": " + e.getMessage(), e);
        }
    }
}
