/*
 * Carries a repository config id; final, so it is fixed at construction.
 */
package io.arenadata.adbm.cli.dto.command;

import lombok.Data;

@Data
public class BackupRepoConfigDeleteDto {
    private final int configId;
}
