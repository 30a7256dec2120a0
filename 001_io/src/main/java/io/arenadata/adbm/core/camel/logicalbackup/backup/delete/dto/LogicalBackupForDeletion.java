package io.arenadata.adbm.core.camel.logicalbackup.backup.delete.dto;

/**
 * A logical backup chosen for deletion (route data LOGICAL_BACKUPS_FOR_DELETION).
 */
public class LogicalBackupForDeletion {
}
