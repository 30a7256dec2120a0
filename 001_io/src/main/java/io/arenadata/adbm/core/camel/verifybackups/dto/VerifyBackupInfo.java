package io.arenadata.adbm.core.camel.verifybackups.dto;

/**
 * Verification info of a backup (route data VERIFY_BACKUP_INFO).
 */
public class VerifyBackupInfo {
}
