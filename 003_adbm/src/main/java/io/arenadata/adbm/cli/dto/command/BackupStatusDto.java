/*
 * Holds an action UUID and a primitive isAll flag, which cannot be null.
 */
package io.arenadata.adbm.cli.dto.command;

import java.util.UUID;

import lombok.Data;

@Data
public class BackupStatusDto {
    private final UUID actionId;
    private final boolean isAll;
}
