package io.arenadata.adbm.core.service;

import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.response.BackupInfoDetail;
import io.arenadata.adbm.common.model.response.BackupInfoResponse;
import io.arenadata.adbm.core.api.ui.binary.backup.dto.BackupsCriteriaDto;
import io.arenadata.adbm.core.dto.BackupsForVerificationData;
import io.arenadata.adbm.core.dto.cleanup.CleanupExcludeData;
import io.arenadata.adbm.core.dto.cleanup.CleanupExcludeInterval;
import io.arenadata.adbm.core.dto.common.BackupDto;
import io.arenadata.adbm.core.repository.pg.dto.ClosestBackupCriteriaDto;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupHistoryEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupInfoEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupType;
import io.arenadata.adbm.core.repository.pg.entity.backup.ClusterBackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

/**
 * Covers backup metadata: lookup, status and progress updates, invalidation, time-window cleanup
 * and the host/segment maps used against a cluster topology.
 */
public interface BackupService {
    BackupEntity get(UUID backupId);

    List<BackupEntity> getAllByIds(Collection<UUID> backupIds);

    BackupInfoEntity getBackupInfo(UUID backupId);

    BackupEntity getLastSuccessfulBackup(int clusterId);

    /**
     * Requires a valid backup. The method below also accepts backups that are only possibly valid.
     */
    BackupEntity getNearestToRestorePointValidBackup(int clusterId, int restorePointId);

    /**
     * Get most nearest valid or possibly valid backup to the restore point.
     * {@link BackupEntity#isPossiblyValid } must be true.
     * Only for legacy backups.
     */
    BackupEntity getNearestToRestorePointPossiblyValidBackup(int clusterId, int restorePointId);

    void create(BackupDto dto);

    void update(BackupEntity entity);

    void updateProgress(UUID backupId, String backupProgress);

    /**
     * The stop action id is recorded together with the new status.
     * invalidatePreviousStoppedBackups takes the same id.
     */
    void updateStatus(UUID backupId, BackupStatus backupStatus, UUID stopActionId);

    void updateVerificationDate(Collection<UUID> backupIds, LocalDateTime verificationDate);

    /**
     * Invalidate previous stopped backups.
     *
     * @param backupId     stopped backup ID,
     *                     null - invalidate all stopped backups
     * @param clusterId    cluster ID
     * @param stopActionId stop action ID
     */
    List<UUID> invalidatePreviousStoppedBackups(UUID backupId, int clusterId, UUID stopActionId);

    /**
     * The outer key is a String and the inner key is an Integer, the same shape as the backup-name
     * maps built from a topology.
     */
    Map<String, Map<Integer, BackupInfoDetail>> getHostSegmentBackupInfoMap(Collection<BackupInfoResponse> responseList,
                                                                            BackupConfigEntity config);

    List<BackupEntity> getAllByClusterId(int clusterId);

    /**
     * Returns a single entity rather than an Optional. The backup type, the retentionCount value and
     * the list of ids named deletingBackupsIds all narrow the search.
     */
    BackupEntity getLatestLegalBackup(int clusterId, BackupType backupType, int retentionCount, List<UUID> deletingBackupsIds);

    /**
     * Remove backups metadata which end_time before start_time and backup_id not in excludes
     */
    void cleanupBeforeStartTime(int clusterId, LocalDateTime startTime, Set<CleanupExcludeInterval> excludes, UUID actionId);

    /**
     * Counterpart of cleanupBeforeStartTime with the same exclusion set and action id. Unlike
     * cleanupBetweenStartTimes, it takes no excluded backup types.
     */
    void cleanupAfterStartTimeIncluding(int clusterId, LocalDateTime startTime, Set<CleanupExcludeInterval> excludes, UUID actionId);

    /**
     * Remove backups metadata which start_time between dates 'from' and 'to' and backup_id not in excludes
     */
    void cleanupBetweenStartTimes(int clusterId, LocalDateTime from, LocalDateTime to, Set<CleanupExcludeInterval> excludes,
                                  Set<BackupType> excludeTypes, UUID actionId);

    /**
     * Same as {@link BackupService#cleanupBetweenStartTimes(int, LocalDateTime, LocalDateTime, Set, Set, UUID)}
     * but with included left bound of dates
     */
    void cleanupBetweenStartTimesIncludingLeft(int clusterId, LocalDateTime from, LocalDateTime to,
                                               Set<CleanupExcludeInterval> excludes, UUID actionId);

    /**
     * Maps each host to a map from segment number to backup name. The variant below adds a
     * reversed record for each mirror.
     */
    Map<String, Map<Integer, String>> getHostSegmentBackupNameMap(ClusterTopology topology);

    /**
     * For master-mirror host-segment-backup name pair returns two records:
     * <ul>
     *     <li>master-host to master-mirror mapping</li>
     *     <li>mirror-host to mirror-master mapping</li>
     * </ul>
     *
     * @param topology Topology
     * @return Master-mirror host-segment to backup name mapping
     */
    Map<String, Map<Integer, String>> getHostSegmentBackupNameMapIncludingMirrors(ClusterTopology topology);

    List<ClusterBackupEntity> getBackups(BackupsCriteriaDto searchCriteria);

    Collection<BackupEntity> getAvailableBackupsForRestorePoint(int clusterId);

    List<BackupEntity> getBackupsByStatuses(int clusterId, Collection<BackupStatus> backupStatuses);

    /**
     * Empty when the cluster has no backup at all. The single-entity getters above return the
     * entity directly.
     */
    Optional<BackupEntity> getLatestBackup(int clusterId);

    boolean isExistDone(int clusterId);

    void deleteByClusterId(int clusterId);

    /**
     * Takes a java.sql.Timestamp where the cleanup methods take LocalDateTime, so callers convert
     * between the two.
     */
    Collection<BackupEntity> getBackupsByInvalidStartTime(int clusterId, int storageId, String relativePath,
                                                          Timestamp startTime, Collection<BackupType> backupTypes);

    /**
     * Delete metadata of provided backups
     */
    void delete(int clusterId, Collection<UUID> backupIds, UUID actionId);

    /**
     * Returns closest to 'afterTime' in a backup lock TTL window backup or empty value if backup wasn't found
     */
    Optional<BackupEntity> getClosestNextBackup(ClosestBackupCriteriaDto criteria);

    Collection<UUID> getByTimelineId(int clusterId, int timelineId);

    List<BackupEntity> getByActionIds(Collection<UUID> actionIds);

    Collection<UUID> getByRepoHash(int clusterId, String repoHash);

    /**
     * Returns binary backup data for further cleanup. Excludes:
     * <ul>
     *  <li>backup locks</li>
     *  <li>distributed restore points</li>
     *  <li>last backup</li>
     *  <li>manually disabled backups</li>
     *  <li>failed backups (FAILED, STOPPED, INVALID, EXPIRED, POSSIBLY_EXPIRED)</li>
     * </ul>
     * Results are sorted by start time.
     *
     * @param clusterId cluster ID
     * @return cleanup exclusions
     */
    CleanupExcludeData getExcludeBackupDataForCleanup(int clusterId);

    /**
     * Returns binary backup data by valid status for further verification.
     */
    BackupsForVerificationData getBackupsForVerification(int clusterId);

    /**
     * Returns valid restore point and backup data for verification.
     */
    BackupsForVerificationData getByRpId(int clusterId, int restorePointId);

    List<BackupHistoryEntity> getBackupHistory(UUID backupId);

    /**
     * Returns a boxed Long rather than a primitive count.
     */
    Long getBackupCountByClusterId(int clusterId);

    /**
     * Takes the backups to check against and returns the invalid ones that depend on them, within
     * the given cluster.
     */
    Collection<BackupEntity> getDependantInvalidBackups(int clusterId, Collection<BackupEntity> backups);

    Collection<BackupEntity> getBackupList(BackupsCriteriaDto criteria);

    void removeExpiredBackupsMetadata(int clusterId);
}
