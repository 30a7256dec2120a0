/*
 * Holds a repository config id and a config file; Lombok generates the constructor and getters.
 */
package io.arenadata.adbm.cli.dto.command;

import lombok.Data;

@Data
public class BackupConfigCreateDto {
    private final int repoConfigId;
    private final String configFile;
}
