/*
 * Declares one check that combines four inputs into a BackupsVerificationResult: backups known
 * from metadata, physical backup details keyed by int, earlier results keyed by UUID, and storage
 * reachability keyed by storage id.
 */
package io.arenadata.adbm.core.service;

import io.arenadata.adbm.common.model.response.BackupInfoDetail;
import io.arenadata.adbm.common.model.response.VerifyBackupResult;
import io.arenadata.adbm.core.camel.verifybackups.dto.BackupsVerificationResult;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public interface VerifyBackupsService {

    BackupsVerificationResult verify(Set<BackupEntity> metadataBackups, Map<Integer, List<BackupInfoDetail>> physicalBackups, Map<UUID, List<VerifyBackupResult>> verifiedBackups, Map<Integer, Boolean> storageAccessByStorageId);
}
