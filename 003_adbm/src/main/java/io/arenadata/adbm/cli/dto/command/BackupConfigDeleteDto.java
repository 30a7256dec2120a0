/*
 * Carries a config id; final, so it is set only through the constructor.
 */
package io.arenadata.adbm.cli.dto.command;

import lombok.Data;

@Data
public class BackupConfigDeleteDto {
    private final int configId;
}
