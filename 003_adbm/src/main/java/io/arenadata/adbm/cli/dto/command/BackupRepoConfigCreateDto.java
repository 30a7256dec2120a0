/*
 * Bundles a repository path, a logical repository type and a config file, all required by the
 * generated constructor.
 */
package io.arenadata.adbm.cli.dto.command;

import io.arenadata.adbm.cli.model.backup.LogicalRepoType;

import lombok.Data;

@Data
public class BackupRepoConfigCreateDto {
    private final String repoPath;
    private final LogicalRepoType repoType;
    private final String configFile;
}
