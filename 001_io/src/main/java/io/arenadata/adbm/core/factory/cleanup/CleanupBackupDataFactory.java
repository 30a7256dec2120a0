/*
 * Contract that turns a cleanup backup data parameter into its DTO; implementations decide how.
 */
package io.arenadata.adbm.core.factory.cleanup;

import io.arenadata.adbm.core.dto.cleanup.CleanupBackupDataDto;
import io.arenadata.adbm.core.dto.cleanup.CleanupBackupDataParam;

public interface CleanupBackupDataFactory {

    CleanupBackupDataDto create(CleanupBackupDataParam cleanupBackupDataParam);
}
