/*
 * Adds repoHash to a backup. callSuper = true makes equality and toString include every inherited
 * field, so two backups with the same hash stay distinct.
 */
package io.arenadata.adbm.core.repository.pg.entity.backup;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * A backup with the repository hash of its backup config.
 */
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class BackupExtendedEntity extends BackupEntity {
    private String repoHash;
}
