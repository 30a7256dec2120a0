/*
 * Contract for storing and querying backup metadata, keyed by UUID and mostly scoped by an int
 * cluster id. It covers Optional or list lookups, status and progress updates, cleanup deletes
 * bounded by start time or by an id list, and a history log kept for each backup. Times come as
 * both java.sql.Timestamp and LocalDateTime, so callers must convert to whichever type the method
 * takes.
 */
package io.arenadata.adbm.core.repository.pg;

import io.arenadata.adbm.core.api.ui.binary.backup.dto.BackupsCriteriaDto;
import io.arenadata.adbm.core.dto.cleanup.CleanupExcludeInterval;
import io.arenadata.adbm.core.dto.common.BackupDto;
import io.arenadata.adbm.core.repository.pg.dto.BackupHistoryCreateDto;
import io.arenadata.adbm.core.repository.pg.dto.ClosestBackupCriteriaDto;
import io.arenadata.adbm.core.repository.pg.dto.ValidBackupCriteriaDto;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupExtendedEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupHistoryEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupInfoEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupType;
import io.arenadata.adbm.core.repository.pg.entity.backup.ClusterBackupEntity;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

public interface BackupRepository {

    Optional<BackupEntity> get(UUID id);

    List<BackupEntity> getAllByIds(Collection<UUID> ids);

    Optional<BackupInfoEntity> getBackupInfo(UUID id);

    Optional<BackupEntity> getLastSuccessfulBackup(int clusterId);

    /**
     * Creation takes a DTO and returns nothing, while update takes an entity.
     */
    void create(BackupDto backupDto);

    void update(BackupEntity backupEntity);

    /**
     * Progress is stored as a String here, whereas ActionRepository.updateProgress takes a
     * BigDecimal.
     */
    void updateProgress(UUID id, String progress);

    /**
     * Takes a java.sql.Timestamp alongside the new status, unlike the LocalDateTime borders of the
     * delete methods.
     */
    void updateStatus(UUID id, BackupStatus backupStatus, Timestamp timestamp);

    /**
     * Narrows the search by restore point id and by the given set of statuses, and the result is
     * an Optional.
     */
    Optional<BackupEntity> getNearestToRestorePointBackup(int clusterId, int restorePointId, Set<BackupStatus> statuses);

    List<BackupEntity> getAllByClusterId(int clusterId);

    /**
     * Takes the backup type, a retention count and the ids of backups already being deleted.
     */
    Optional<BackupEntity> getLatestLegalBackup(int clusterId, BackupType backupType, int retentionCount, List<UUID> deletingBackupsIds);

    /**
     * Going by their names, the four start-time deletes differ only in which borders they include.
     * All of them take exclusion intervals, the TTL in minutes and the id of the action doing
     * the deletion.
     */
    void deleteBeforeStartTimeNotIncludingBorder(int clusterId,
                                                 LocalDateTime startTimeBorder,
                                                 Set<CleanupExcludeInterval> excludedIntervals,
                                                 int ttlMinutes,
                                                 UUID actionId);

    void deleteAfterStartTimeIncludingBorder(int clusterId,
                                             LocalDateTime startTimeBorder,
                                             Set<CleanupExcludeInterval> excludedIntervals,
                                             int ttlMinutes,
                                             UUID actionId);

    /**
     * The only start-time delete with a backupTypesToExclude parameter; both of its borders are
     * LocalDateTime values.
     */
    void deleteBetweenStartTimesNotIncludingBorders(int clusterId,
                                                    LocalDateTime startTimeLeftBorder,
                                                    LocalDateTime startTimeRightBorder,
                                                    Set<CleanupExcludeInterval> excludedIntervals,
                                                    Set<BackupType> backupTypesToExclude,
                                                    int ttlMinutes,
                                                    UUID actionId);

    void deleteBetweenStartTimesIncludingLeftBorder(int clusterId,
                                                    LocalDateTime startTimeLeftBorder,
                                                    LocalDateTime startTimeRightBorder,
                                                    Set<CleanupExcludeInterval> excludedIntervals,
                                                    int ttlMinutes,
                                                    UUID actionId);

    List<ClusterBackupEntity> getBackups(BackupsCriteriaDto criteria);

    List<BackupEntity> getDoneBackupsWithinClusterTimelineId(int clusterId);

    Optional<BackupEntity> getLatestBackup(int clusterId);

    List<BackupEntity> getBackupsByStatuses(int clusterId, Collection<BackupStatus> statuses);

    /**
     * Returns a plain boolean rather than a count; getBackupCountByClusterId gives the count as a
     * boxed Long.
     */
    boolean isExistDone(int clusterId);

    void deleteByClusterId(int clusterId);

    /**
     * The filter combines cluster id, storage id, relative path, a Timestamp start time and a
     * collection of backup types.
     */
    Collection<BackupEntity> getBackupsByInvalidStartTime(int clusterId,
                                                          int storageId,
                                                          String relativePath,
                                                          Timestamp startTime,
                                                          Collection<BackupType> backupTypes);

    /**
     * Bulk delete by id list. The TTL in minutes and action id are passed along with the ids.
     */
    void delete(Collection<UUID> backupIds, int ttlMinutes, UUID actionId);

    /**
     * Sets one verification date on a whole collection of backup ids.
     */
    void updateVerificationDate(Collection<UUID> backupIds, LocalDateTime verificationDate);

    Optional<BackupEntity> getClosestNextBackup(ClosestBackupCriteriaDto criteria);

    Collection<UUID> getByTimelineId(int clusterId, int timelineId);

    List<BackupEntity> getByActionIds(Collection<UUID> actionIds);

    /**
     * repoHash also keys getSourceClusterBackups, which adds a Timestamp window from startTime to
     * endTime.
     */
    Collection<UUID> getByRepoHash(int clusterId, String repoHash);

    /**
     * getLatestValidBackup and getLowerValidBackup take the same ValidBackupCriteriaDto and both
     * return an Optional extended entity.
     */
    Optional<BackupExtendedEntity> getLatestValidBackup(ValidBackupCriteriaDto dto);

    Optional<BackupExtendedEntity> getLowerValidBackup(ValidBackupCriteriaDto dto);

    Collection<BackupEntity> getSourceClusterBackups(int clusterId, String repoHash, Timestamp startTime, Timestamp endTime);

    Long getBackupCountByClusterId(int clusterId);

    /**
     * History entries are created from a dedicated DTO and read back for each backup UUID through
     * getBackupHistory.
     */
    void createBackupHistory(BackupHistoryCreateDto historyEntry);

    List<BackupHistoryEntity> getBackupHistory(UUID backupId);

    Collection<BackupEntity> getBackupList(BackupsCriteriaDto criteriaDto);

    /**
     * Takes a cluster id.
     */
    void removeExpiredBackupsMetadata(int clusterId);
}
