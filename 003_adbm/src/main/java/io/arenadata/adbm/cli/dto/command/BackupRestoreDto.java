/*
 * Pairs a backup name with a config file path, both set by the Lombok-made constructor.
 */
package io.arenadata.adbm.cli.dto.command;

import lombok.Data;

@Data
public class BackupRestoreDto {
    private final String backupName;
    private final String configFile;
}
