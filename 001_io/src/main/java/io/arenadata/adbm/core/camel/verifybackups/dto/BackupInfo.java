package io.arenadata.adbm.core.camel.verifybackups.dto;

/**
 * Physical backup info gathered by a verify-backups route (route data PHYSICAL_BACKUP_INFO).
 */
public class BackupInfo {
}
