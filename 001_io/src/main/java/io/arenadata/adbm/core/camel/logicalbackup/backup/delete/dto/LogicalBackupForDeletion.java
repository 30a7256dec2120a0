/*
 * Holds the list of logical backups to delete, carried in route data between the deletion steps;
 * Lombok generates accessors, equality and both constructors.
 */
package io.arenadata.adbm.core.camel.logicalbackup.backup.delete.dto;

import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupEntity;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The logical backups chosen for deletion (route data LOGICAL_BACKUPS_FOR_DELETION).
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class LogicalBackupForDeletion {
    private List<LogicalBackupEntity> backups;
}
