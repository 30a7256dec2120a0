/*
 * Carries a config id as a boxed Integer, so it may be null.
 */
package io.arenadata.adbm.cli.dto.command;

import lombok.Data;

@Data
public class BackupRepoConfigListParamDto {
    private final Integer configId;
}
