/*
 * Builds the invalid-backup cleanup policy. It collects the cluster's backups with INVALID status,
 * passes them to the backup service to get the dependent invalid backups, and drops any ids
 * already claimed by earlier factories. With @Order(4) it runs after the restore-point, full and
 * diff factories, so it receives all the ids they claimed.
 */
package io.arenadata.adbm.core.factory.cleanup.impl;

import io.arenadata.adbm.core.dto.cleanup.CleanupBackupPolicyDto;
import io.arenadata.adbm.core.dto.cleanup.CleanupPolicyParam;
import io.arenadata.adbm.core.factory.cleanup.CleanupPolicyFactory;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;
import io.arenadata.adbm.core.service.BackupService;
import io.arenadata.adbm.core.service.cleanup.policy.InvalidBackupCleanupPolicy;

import java.beans.ConstructorProperties;
import java.util.Collection;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

@Slf4j
@Order(4)
@Component("invalidBackupCleanupPolicyFactory")
@RequiredArgsConstructor(onConstructor = @__(@ConstructorProperties("backupService")))
public class InvalidBackupCleanupPolicyFactory implements CleanupPolicyFactory {
    private final BackupService backupService;

    @Override
    public Optional<CleanupBackupPolicyDto> create(CleanupPolicyParam param) {
        Collection<BackupEntity> invalidBackups = backupService.getAllByClusterId(param.getClusterId()).stream()
                .filter(backup -> BackupStatus.INVALID.equals(backup.getStatus()))
                .collect(Collectors.toList());

        log.info("Found initial invalid backups {}", invalidBackups.stream()
                .map(BackupEntity::getGuid)
                .collect(Collectors.toList()));

        // The initial INVALID set is only the input here; the collection this call returns is what
        // gets filtered and scheduled.
        Collection<BackupEntity> backups = backupService.getDependantInvalidBackups(param.getClusterId(), invalidBackups);

        // Already-claimed ids are excluded so a backup is not scheduled twice. Collecting to a set
        // also merges entries that are equal under BackupEntity's equals.
        Set<BackupEntity> result = backups.stream()
                .filter(backup -> !param.getBackupIdsToRemove().contains(backup.getGuid()))
                .collect(Collectors.toUnmodifiableSet());

        // An empty result produces no policy; otherwise the same set supplies both the id list and
        // the entities held by the policy.
        return result.isEmpty() ? Optional.empty() :
                Optional.of(new CleanupBackupPolicyDto(
                        result.stream().map(BackupEntity::getGuid).toList(),
                        new InvalidBackupCleanupPolicy(param.getClusterId(), result, param.getExcludeIntervals(), param.getActionId())
                ));
    }
}
