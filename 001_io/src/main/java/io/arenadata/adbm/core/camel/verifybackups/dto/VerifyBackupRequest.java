package io.arenadata.adbm.core.camel.verifybackups.dto;

/**
 * A request to verify one backup (route data VERIFY_BACKUP_REQUEST).
 */
public class VerifyBackupRequest {
}
