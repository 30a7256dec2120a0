/*
 * Options of the backup create command, stored as an immutable value.
 */
package io.arenadata.adbm.cli.dto.command;

import lombok.Data;

@Data
public class BackupCreateDto {
    private final String dbName;
    /**
     * Null when --config-id is omitted; the cluster's logical backup config is used then.
     */
    private final Integer configId;
    private final String configFile;
}
