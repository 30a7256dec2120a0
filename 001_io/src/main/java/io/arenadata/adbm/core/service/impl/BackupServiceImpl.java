/*
 * Spring component that serves backup records for clusters, built on the backup and cluster
 * repositories, the backup config service and the restore point service. Reads fetch backups from
 * the repository and then attach the full backup config to each one's config wrapper through
 * backupConfigService, so callers can walk backup → config → storage. Status changes are written
 * together with a backup history row inside one TransactionTemplate call, so the status and its
 * history commit or roll back as a pair. It also works out which backups and time intervals
 * cleanup must leave alone, using restore points and UNKNOWN backups, and turns a cluster topology
 * into host-to-segment maps of backup names.
 */
package io.arenadata.adbm.core.service.impl;

import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.common.model.cluster.SegmentHostConfiguration;
import io.arenadata.adbm.common.model.response.BackupInfoDetail;
import io.arenadata.adbm.common.model.response.BackupInfoResponse;
import io.arenadata.adbm.core.api.common.exception.ResourceNotFoundException;
import io.arenadata.adbm.core.api.ui.binary.backup.dto.BackupsCriteriaDto;
import io.arenadata.adbm.core.configuration.AppConfiguration;
import io.arenadata.adbm.core.dto.BackupsForVerificationData;
import io.arenadata.adbm.core.dto.cleanup.CleanupExcludeBackupData;
import io.arenadata.adbm.core.dto.cleanup.CleanupExcludeData;
import io.arenadata.adbm.core.dto.cleanup.CleanupExcludeInterval;
import io.arenadata.adbm.core.dto.common.BackupDto;
import io.arenadata.adbm.core.repository.pg.BackupRepository;
import io.arenadata.adbm.core.repository.pg.ClusterRepository;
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
import io.arenadata.adbm.core.repository.pg.entity.backupStorage.BackupConfigStorageWrapper;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigWrapper;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointExtendedEntity;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.BackupService;
import io.arenadata.adbm.core.service.RestorePointService;
import io.arenadata.adbm.core.ui.model.BackupRowDto;
import io.arenadata.adbm.core.utils.PgUtil;
import io.arenadata.adbm.db.model.tables.records.BackupStorageRecord;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;
import org.springframework.transaction.support.TransactionTemplate;

@Slf4j
@Component
public class BackupServiceImpl implements BackupService {

    /**
     * Only a latest backup in one of these two statuses is returned by getLatestBackup; a latest
     * backup in any other status yields an empty Optional.
     */
    private static final Collection<BackupStatus> RESUME_STATUSES = Set.of(
            BackupStatus.STOPPED, BackupStatus.FAILED
    );

    private final BackupConfigService backupConfigService;
    private final BackupRepository backupRepository;
    private final ClusterRepository clusterRepository;
    private final RestorePointService restorePointService;
    private final TransactionTemplate txTemplate;

    public BackupServiceImpl(BackupConfigService backupConfigService,
                             BackupRepository backupRepository,
                             ClusterRepository clusterRepository,
                             RestorePointService restorePointService,
                             TransactionTemplate txTemplate) {
        this.backupConfigService = backupConfigService;
        this.backupRepository = backupRepository;
        this.clusterRepository = clusterRepository;
        this.restorePointService = restorePointService;
        this.txTemplate = txTemplate;
        // PgUtil.validate runs once, when the bean is constructed, so whatever it checks about
        // BackupRowDto and the parameter-to-column map is checked before any method of this
        // service can be called.
        PgUtil.validate(BackupRowDto.class, PgUtil.BACKUP_PARAM_TO_PG_NAMES_MAP);
    }

    /**
     * The repository entity carries only the config id in its wrapper; the full config is fetched
     * and set here. An unknown id throws ResourceNotFoundException rather than returning null.
     */
    @Override
    public BackupEntity get(UUID id) {
        return backupRepository.get(id)
                .map(backup -> {
                    BackupConfigEntity backupConfig =
                            backupConfigService.get(backup.getBackupConfigWrapper().getId());
                    backup.getBackupConfigWrapper().setBackupConfig(backupConfig);
                    return backup;
                }).orElseThrow(() -> new ResourceNotFoundException(String.format("Backup not found by id %s", id)));
    }

    /**
     * Returns the entities as the repository builds them; unlike get, no backup config is attached
     * to the wrappers here.
     */
    @Override
    public List<BackupEntity> getAllByIds(Collection<UUID> ids) {
        return backupRepository.getAllByIds(ids);
    }

    /**
     * Missing info for the id throws ResourceNotFoundException, matching get.
     */
    @Override
    public BackupInfoEntity getBackupInfo(UUID id) {
        return backupRepository.getBackupInfo(id)
                .orElseThrow(() -> new ResourceNotFoundException(String.format("BackupInfo not found by id %s", id)));
    }

    /**
     * Unlike get, an absent backup gives null, so callers must check for null before use.
     */
    @Override
    public BackupEntity getLastSuccessfulBackup(int clusterId) {
        return backupRepository.getLastSuccessfulBackup(clusterId)
                .map(lastSuccessfulBackup -> {
                    BackupConfigEntity backupConfig =
                            backupConfigService.get(lastSuccessfulBackup.getBackupConfigWrapper().getId());
                    lastSuccessfulBackup.getBackupConfigWrapper().setBackupConfig(backupConfig);
                    return lastSuccessfulBackup;
                })
                .orElse(null);
    }

    /**
     * Only DONE backups qualify here; the config is attached as in get, and null is returned when
     * nothing qualifies.
     */
    @Override
    public BackupEntity getNearestToRestorePointValidBackup(int clusterId, int restorePointId) {
        return backupRepository.getNearestToRestorePointBackup(clusterId, restorePointId, Set.of(BackupStatus.DONE))
                .map(lastSuccessfulBackup -> {
                    BackupConfigEntity backupConfig =
                            backupConfigService.get(lastSuccessfulBackup.getBackupConfigWrapper().getId());
                    lastSuccessfulBackup.getBackupConfigWrapper().setBackupConfig(backupConfig);
                    return lastSuccessfulBackup;
                })
                .orElse(null);
    }

    /**
     * Widens the status set to UNKNOWN as well as DONE; getByRpId builds on this looser lookup.
     */
    @Override
    public BackupEntity getNearestToRestorePointPossiblyValidBackup(int clusterId, int restorePointId) {
        return backupRepository.getNearestToRestorePointBackup(clusterId, restorePointId,
                        Set.of(BackupStatus.UNKNOWN, BackupStatus.DONE))
                .map(lastSuccessfulBackup -> {
                    BackupConfigEntity backupConfig =
                            backupConfigService.get(lastSuccessfulBackup.getBackupConfigWrapper().getId());
                    lastSuccessfulBackup.getBackupConfigWrapper().setBackupConfig(backupConfig);
                    return lastSuccessfulBackup;
                })
                .orElse(null);
    }

    /**
     * Inserts the backup and its first history row in one transaction, so a failure in either
     * insert leaves neither behind. The history row is stamped with the start time, which must be
     * non-null or Timestamp.valueOf throws before anything is written. The GUID returned from the
     * callback is discarded.
     */
    @Override
    public void create(BackupDto backupDto) {
        txTemplate.execute(transactionStatus -> {
            backupRepository.create(backupDto);
            backupRepository.createBackupHistory(new BackupHistoryCreateDto(
                    backupDto.getGuid(),
                    backupDto.getStatus(),
                    Timestamp.valueOf(backupDto.getStartTime()),
                    backupDto.getActionId()));
            return backupDto.getGuid();
        });
    }

    /**
     * Loads the stored row first and throws ResourceNotFoundException if it is gone. A history row
     * is written only when the status changes; otherwise the row is updated alone. Example: stored
     * DONE and incoming INVALID gives an update plus a history row in one transaction; stored DONE
     * and incoming DONE gives only the update.
     */
    @Override
    public void update(BackupEntity backup) {
        Optional<BackupEntity> backupEntity = backupRepository.get(backup.getGuid());
        if (backupEntity.isPresent()) {
            // The update time is reset to now when the caller left it null or passed back the
            // stored value unchanged; a caller-supplied time that differs from the stored one is
            // kept. Either way it is non-null afterwards, which updateAndCreateHistory relies on
            // for Timestamp.valueOf.
            if (backup.getUpdateTime() == null
                    || Objects.equals(backupEntity.get().getUpdateTime(), backup.getUpdateTime())) {
                backup.setUpdateTime(LocalDateTime.now(AppConfiguration.SYSTEM_CLOCK));
            }
            // Compares through the stored entity's status, so a stored row with a null status
            // would fail here.
            if (!backupEntity.get().getStatus().equals(backup.getStatus())) {
                updateAndCreateHistory(backup);
            } else {
                backupRepository.update(backup);
            }
        } else {
            throw new ResourceNotFoundException(String.format(
                    "Failed to update backup. Backup not found by id %s", backup.getGuid()));
        }
    }

    /**
     * synchronized serialises progress writes made through this bean instance; it is the only
     * synchronized method, so it does not order progress writes against the other updates.
     */
    @Override
    public synchronized void updateProgress(UUID id, String backupProgress) {
        backupRepository.updateProgress(id, backupProgress);
    }

    /**
     * The history row reuses the backup's update time, so the history timestamp matches the time
     * written to the row. Both writes share one transaction.
     */
    private void updateAndCreateHistory(BackupEntity backup) {
        txTemplate.execute(transactionStatus -> {
            backupRepository.update(backup);
            backupRepository.createBackupHistory(new BackupHistoryCreateDto(
                    backup.getGuid(),
                    backup.getStatus(),
                    Timestamp.valueOf(backup.getUpdateTime()),
                    backup.getActionId()));
            return backup.getGuid();
        });
    }

    /**
     * One timestamp is taken and used for both the status column and the history row, so they
     * always agree; both statements commit or roll back together.
     */
    @Override
    public void updateStatus(UUID id, BackupStatus status, UUID actionId) {
        txTemplate.execute(transactionStatus -> {
            Timestamp updateTime = Timestamp.valueOf(LocalDateTime.now(AppConfiguration.SYSTEM_CLOCK));
            backupRepository.updateStatus(id, status, updateTime);
            backupRepository.createBackupHistory(new BackupHistoryCreateDto(id, status, updateTime, actionId));
            return id;
        });
    }

    /**
     * Sets the same verification date on every given GUID in a single repository call.
     */
    @Override
    public void updateVerificationDate(Collection<UUID> guids, LocalDateTime verificationDate) {
        backupRepository.updateVerificationDate(guids, verificationDate);
    }

    /**
     * Every STOPPED backup of the cluster except the given one is set to INVALID, each through its
     * own updateStatus transaction, so a failure part way leaves the earlier invalidations
     * committed. peek carries the side effect and runs because collect is the terminal step.
     * Returns the GUIDs that were invalidated; with three stopped backups and the newest passed
     * in, two are returned.
     */
    @Override
    public List<UUID> invalidatePreviousStoppedBackups(UUID lastStoppedBackupId, int clusterId, UUID actionId) {
        return backupRepository.getBackupsByStatuses(clusterId, List.of(BackupStatus.STOPPED)).stream()
                .filter(backup -> !backup.getGuid().equals(lastStoppedBackupId))
                .peek(backup -> updateStatus(backup.getGuid(), BackupStatus.INVALID, actionId))
                .map(BackupEntity::getGuid)
                .collect(Collectors.toList());
    }

    /**
     * Groups detail records by host, dropping responses with no host name, and flattens all
     * responses for one host into a single segment-id map. Example: two responses for host h1
     * carrying segments 0,1 and 2 yield {h1: {0, 1, 2}}. The same segment id appearing twice under
     * one host makes toMap throw IllegalStateException.
     */
    @Override
    public Map<String, Map<Integer, BackupInfoDetail>> getHostSegmentBackupInfoMap(
            final Collection<BackupInfoResponse> backupInfoResponses,
            final BackupConfigEntity backupConfig) {
        return backupInfoResponses.stream()
                .filter(backupInfoResponse -> Objects.nonNull(backupInfoResponse.getHostName()))
                .collect(Collectors.groupingBy(BackupInfoResponse::getHostName, Collectors.flatMapping(
                        response -> response.getBackupInfoList().stream(),
                        Collectors.toMap(BackupInfoDetail::getSegmentId, Function.identity()))));
    }

    /**
     * Each backup costs one extra backupConfigService.get call to attach its config.
     */
    @Override
    public List<BackupEntity> getAllByClusterId(int clusterId) {
        return backupRepository.getAllByClusterId(clusterId).stream()
                .peek(backup -> {
                    BackupConfigEntity backupConfig =
                            backupConfigService.get(backup.getBackupConfigWrapper().getId());
                    backup.getBackupConfigWrapper().setBackupConfig(backupConfig);
                })
                .collect(Collectors.toList());
    }

    /**
     * Selection by type, retention count and the excluded ids is done by the repository; this
     * method only attaches the config and maps absence to null.
     */
    @Override
    public BackupEntity getLatestLegalBackup(int clusterId, BackupType backupType, int retentionCount,
                                      List<UUID> deletingBackupsIds) {
        return backupRepository.getLatestLegalBackup(clusterId, backupType, retentionCount, deletingBackupsIds)
                .map(latestLegalBackup -> {
                    BackupConfigEntity backupConfig =
                            backupConfigService.get(latestLegalBackup.getBackupConfigWrapper().getId());
                    latestLegalBackup.getBackupConfigWrapper().setBackupConfig(backupConfig);
                    return latestLegalBackup;
                })
                .orElse(null);
    }

    /**
     * The cluster must exist or orElseThrow throws NoSuchElementException before anything is
     * deleted. A null deleted-backup TTL on the cluster is passed as 0. The four cleanup methods
     * share this pattern and differ only in which time borders the repository query includes.
     */
    @Override
    public void cleanupBeforeStartTime(int clusterId, LocalDateTime startTime,
                                       Set<CleanupExcludeInterval> excludeIntervals, UUID actionId) {
        ClusterEntity cluster = clusterRepository.get(clusterId).orElseThrow();
        backupRepository.deleteBeforeStartTimeNotIncludingBorder(clusterId, startTime, excludeIntervals,
                Optional.ofNullable(cluster.getDeletedBackupTtlMinutes()).orElse(0), actionId);
    }

    /**
     * Same cluster lookup and TTL default as cleanupBeforeStartTime; here the start-time border
     * itself is included in the deletion.
     */
    @Override
    public void cleanupAfterStartTimeIncluding(int clusterId, LocalDateTime startTime,
                                               Set<CleanupExcludeInterval> excludeIntervals, UUID actionId) {
        ClusterEntity cluster = clusterRepository.get(clusterId).orElseThrow();
        backupRepository.deleteAfterStartTimeIncludingBorder(clusterId, startTime, excludeIntervals,
                Optional.ofNullable(cluster.getDeletedBackupTtlMinutes()).orElse(0), actionId);
    }

    /**
     * Both borders are excluded, and this variant alone also restricts deletion to the given
     * backup types.
     */
    @Override
    public void cleanupBetweenStartTimes(int clusterId, LocalDateTime leftBorder, LocalDateTime rightBorder,
                                         Set<CleanupExcludeInterval> excludeIntervals, Set<BackupType> backupTypes, UUID actionId) {
        ClusterEntity cluster = clusterRepository.get(clusterId).orElseThrow();
        backupRepository.deleteBetweenStartTimesNotIncludingBorders(clusterId, leftBorder, rightBorder, excludeIntervals, backupTypes,
                Optional.ofNullable(cluster.getDeletedBackupTtlMinutes()).orElse(0), actionId);
    }

    /**
     * Only the left border is included; the right border is excluded.
     */
    @Override
    public void cleanupBetweenStartTimesIncludingLeft(int clusterId, LocalDateTime leftBorder, LocalDateTime rightBorder,
                                                      Set<CleanupExcludeInterval> excludeIntervals, UUID actionId) {
        ClusterEntity cluster = clusterRepository.get(clusterId).orElseThrow();
        backupRepository.deleteBetweenStartTimesIncludingLeftBorder(clusterId, leftBorder, rightBorder, excludeIntervals,
                Optional.ofNullable(cluster.getDeletedBackupTtlMinutes()).orElse(0), actionId);
    }

    /**
     * Only segments that carry backup info contribute, so mirrors without info are left out. A
     * host whose segments all lack info still appears, mapped to an empty inner map, because
     * groupingBy creates the key before flatMapping adds nothing. Duplicate segment ids on one
     * host make toMap throw.
     */
    @Override
    public Map<String, Map<Integer, String>> getHostSegmentBackupNameMap(ClusterTopology clusterTopology) {
        return clusterTopology.getSegmentHostConfigurations().stream()
                .collect(Collectors.groupingBy(SegmentHostConfiguration::getHost, Collectors.flatMapping(
                        shc -> shc.getSegmentConfigurations().stream()
                                .filter(s -> Objects.nonNull(s.getBackupInfo())),
                        Collectors.toMap(Segment::getSegmentId, s -> s.getBackupInfo().getBackupName()))));
    }

    /**
     * Every segment is included; a segment with no backup info of its own, such as a mirror, takes
     * the backup name of the primary with the same segment id. If no such primary exists,
     * getBackupNameForMirrorFromPrimary throws IllegalStateException and the whole map fails.
     */
    @Override
    public Map<String, Map<Integer, String>> getHostSegmentBackupNameMapIncludingMirrors(ClusterTopology clusterTopology) {
        return clusterTopology.getSegmentHostConfigurations().stream()
                .collect(Collectors.groupingBy(SegmentHostConfiguration::getHost, Collectors.flatMapping(
                        shc -> shc.getSegmentConfigurations().stream(),
                        Collectors.toMap(Segment::getSegmentId,
                                s -> s.getBackupInfo() != null ?
                                     s.getBackupInfo().getBackupName() :
                                     getBackupNameForMirrorFromPrimary(clusterTopology, s.getSegmentId())))));
    }

    /**
     * Delegates filtering and paging of the criteria to the repository unchanged.
     */
    @Override
    public List<ClusterBackupEntity> getBackups(BackupsCriteriaDto criteriaDto) {
        return backupRepository.getBackups(criteriaDto);
    }

    /**
     * With no latest config for the cluster, an empty list is returned. Otherwise the DONE backups
     * of the current timeline are kept only if their storage type equals the latest config's and
     * their storage path plus relative path equals the latest one. Example: latest path "/data" +
     * "/c1" gives "/data/c1"; a backup stored under "/data" + "/c2" is dropped.
     */
    @Override
    public Collection<BackupEntity> getAvailableBackupsForRestorePoint(int clusterId) {
        return Optional.ofNullable(backupConfigService.getLatest(clusterId))
                .map(backupConfig -> {
                    BackupConfigStorageWrapper actualBackupConfigStorageWrapper = backupConfig.getBackupConfigStorageWrapper();
                    BackupStorageRecord actualBackupStorage = actualBackupConfigStorageWrapper.getBackupStorage();
                    String actualPath = actualBackupStorage.getPath()
                            + actualBackupConfigStorageWrapper.getBackupConfigStorage().getRelativePath();
                    return this.getDoneBackupsWithinClusterTimelineId(clusterId).stream()
                            .filter(b -> {
                                BackupConfigStorageWrapper backupConfigStorageWrapper =
                                        b.getBackupConfigWrapper().getBackupConfig().getBackupConfigStorageWrapper();
                                BackupStorageRecord backupStorage = backupConfigStorageWrapper.getBackupStorage();
                                String path = backupConfigStorageWrapper.getBackupStorage().getPath() +
                                        backupConfigStorageWrapper.getBackupConfigStorage().getRelativePath();
                                return (backupStorage.getType() == actualBackupStorage.getType()) && (path.equals(actualPath));
                            })
                            .collect(Collectors.toList());
                })
                .orElse(Collections.emptyList());
    }

    /**
     * Attaching each backup's config here is required: the filter in
     * getAvailableBackupsForRestorePoint dereferences getBackupConfig() on every result.
     */
    private Collection<BackupEntity> getDoneBackupsWithinClusterTimelineId(int clusterId) {
        return backupRepository.getDoneBackupsWithinClusterTimelineId(clusterId).stream()
                .peek(backup -> {
                    BackupConfigEntity backupConfig =
                            backupConfigService.get(backup.getBackupConfigWrapper().getId());
                    backup.getBackupConfigWrapper().setBackupConfig(backupConfig);
                })
                .collect(Collectors.toList());
    }

    /**
     * Empty both when the cluster has no backup and when its latest backup is in a status outside
     * RESUME_STATUSES.
     */
    @Override
    public Optional<BackupEntity> getLatestBackup(int clusterId) {
        return backupRepository.getLatestBackup(clusterId)
                .filter(backup -> RESUME_STATUSES.contains(backup.getStatus()));
    }

    /**
     * The existence check is answered by the repository without loading any backup.
     */
    @Override
    public boolean isExistDone(int clusterId) {
        return backupRepository.isExistDone(clusterId);
    }

    /**
     * Removes the cluster's backups directly, with no TTL lookup and no history rows, unlike
     * delete.
     */
    @Override
    public void deleteByClusterId(int clusterId) {
        backupRepository.deleteByClusterId(clusterId);
    }

    /**
     * Returns repository entities without attaching backup configs; getBackupsForVerification
     * attaches them afterwards in one batch.
     */
    @Override
    public List<BackupEntity> getBackupsByStatuses(int clusterId, Collection<BackupStatus> statuses) {
        return backupRepository.getBackupsByStatuses(clusterId, statuses);
    }

    /**
     * Which start times count as invalid is decided by the repository query; this method attaches
     * a config to each result, which getDependantInvalidBackups needs for later lookups.
     */
    @Override
    public Collection<BackupEntity> getBackupsByInvalidStartTime(int clusterId, int storageId, String relativePath,
                                                                 Timestamp startTime, Collection<BackupType> types) {
        return backupRepository.getBackupsByInvalidStartTime(clusterId, storageId, relativePath, startTime, types).stream()
                .peek(backup -> {
                    BackupConfigEntity backupConfig =
                            backupConfigService.get(backup.getBackupConfigWrapper().getId());
                    backup.getBackupConfigWrapper().setBackupConfig(backupConfig);
                })
                .collect(Collectors.toList());
    }

    /**
     * Requires the cluster to exist (NoSuchElementException otherwise) to read its deleted-backup
     * TTL, which defaults to 0 when null.
     */
    @Override
    public void delete(int clusterId, Collection<UUID> guids, UUID actionId) {
        ClusterEntity cluster = clusterRepository.get(clusterId).orElseThrow();
        backupRepository.delete(guids,
                Optional.ofNullable(cluster.getDeletedBackupTtlMinutes()).orElse(0), actionId);
    }

    /**
     * The meaning of "closest next" is defined by the criteria and the repository query, not here.
     */
    @Override
    public Optional<BackupEntity> getClosestNextBackup(ClosestBackupCriteriaDto criteriaDto) {
        return backupRepository.getClosestNextBackup(criteriaDto);
    }

    /**
     * Returns only GUIDs, not entities, for the given timeline.
     */
    @Override
    public Collection<UUID> getByTimelineId(int clusterId, int timelineId) {
        return backupRepository.getByTimelineId(clusterId, timelineId);
    }

    @Override
    public List<BackupEntity> getByActionIds(Collection<UUID> actionIds) {
        return backupRepository.getByActionIds(actionIds);
    }

    /**
     * Returns the GUIDs of backups matching the repo hash within the cluster.
     */
    @Override
    public Collection<UUID> getByRepoHash(int clusterId, String repoHash) {
        return backupRepository.getByRepoHash(clusterId, repoHash);
    }

    /**
     * Scans segments of all hosts, not only the mirror's host, for a primary with the same segment
     * id and returns the first match's backup name in host order. No match throws
     * IllegalStateException with the segment id in the message.
     */
    String getBackupNameForMirrorFromPrimary(ClusterTopology clusterTopology, int segmentId) {
        return clusterTopology.getSegmentHostConfigurations()
                .stream().flatMap(shc -> shc.getSegmentConfigurations().stream())
                .filter(segment -> segment.getConfiguration().getSegmentId() == segmentId
                                   && segment.getConfiguration().isPrimary())
                .map(Segment::getBackupInfo)
                .map(BackupInfoDetail::getBackupName)
                .findFirst()
                .orElseThrow(() -> new IllegalStateException(String.format(
                        "Couldn't find backup info for primary segment with id %s", segmentId)));
    }

    /**
     * Restore points come from getByActiveStreams and are queried with their own cluster ids; the
     * clusterId argument only drives the UNKNOWN-backup part. For each restore point with a latest
     * valid backup, the protected interval runs from a lower-border finish time to the restore
     * point's creation time. Example: restore point at 12:00, latest valid INCR finished 11:00,
     * lower valid backup finished 08:00 gives [08:00, 12:00] plus the source backups in it.
     */
    @Override
    public CleanupExcludeData getExcludeBackupDataForCleanup(int clusterId) {
        Collection<RestorePointExtendedEntity> restorePoints = restorePointService.getByActiveStreams();
        Set<CleanupExcludeBackupData> excludeBackupData = new HashSet<>();

        restorePoints.forEach(rp -> {
            backupRepository.getLatestValidBackup(ValidBackupCriteriaDto.builder()
                    .clusterId(rp.getClusterId())
                    .types(Set.of(BackupType.values()))
                    .rpCreationTime(Timestamp.valueOf(rp.getCreationTime()))
                    .rpBackupConfigRepoHash(rp.getRepoHash())
                    .build()).ifPresent(backup -> {
                // for incr or diff backups the lower border is the finish time of the lower valid backup,
                // otherwise (or if none is found) it is the backup's own finish time
                LocalDateTime lowerBorder = getLowerBoundBackup(rp, backup)
                        .map(BackupExtendedEntity::getFinishTime)
                        .orElse(backup.getFinishTime());
                Collection<BackupEntity> backups = backupRepository.getSourceClusterBackups(rp.getClusterId(),
                        backup.getRepoHash(), Timestamp.valueOf(lowerBorder), Timestamp.valueOf(rp.getCreationTime()));
                // An interval is recorded only when it contains backups; an empty result is only
                // logged, so that restore point protects nothing.
                if (!backups.isEmpty()) {
                    excludeBackupData.add(new CleanupExcludeBackupData(
                            backups, new CleanupExcludeInterval(lowerBorder, rp.getCreationTime())));
                } else {
                    log.warn("Determined intervals for excluding backups: {} and {}, for clusterId: {}, " +
                                    "but no backups were found within that interval for restore point: {}",
                            lowerBorder,
                            rp.getCreationTime(),
                            rp.getClusterId(),
                            rp.getId());
                }
            });
        });

        // Protected points for UNKNOWN backups are merged into the same set after all
        // restore-point intervals are built.
        excludeBackupData.addAll(getExcludeBackupDataForUnknownBackups(clusterId));

        return new CleanupExcludeData(excludeBackupData);
    }

    /**
     * Each UNKNOWN backup is protected by a zero-length interval at its own finish time that lists
     * just that backup. Each restore point of the cluster whose backup config matches an UNKNOWN
     * backup's config gets a zero-length interval at its creation time with no backups. Example:
     * UNKNOWN backup under config 7 and two restore points under config 7 give three entries.
     */
    private Collection<CleanupExcludeBackupData> getExcludeBackupDataForUnknownBackups(int clusterId) {
        List<BackupEntity> unknownBackups = backupRepository.getBackupsByStatuses(clusterId, List.of(BackupStatus.UNKNOWN));
        Collection<CleanupExcludeBackupData> protectedIntervals = new HashSet<>();
        Set<Integer> unknownBackupConfigIds = new HashSet<>();
        unknownBackups.forEach(backup -> {
            protectedIntervals.add(new CleanupExcludeBackupData(
                    List.of(backup),
                    new CleanupExcludeInterval(backup.getFinishTime(), backup.getFinishTime())));
            unknownBackupConfigIds.add(backup.getBackupConfigWrapper().getId());
        });
        restorePointService.getRestorePoints(clusterId).stream()
                .filter(rp -> unknownBackupConfigIds.contains(rp.getBackupConfigId()))
                .forEach(rp -> protectedIntervals.add(
                        new CleanupExcludeBackupData(
                                Collections.emptyList(),
                                new CleanupExcludeInterval(rp.getCreationTime(), rp.getCreationTime()))));
        return protectedIntervals;
    }

    /**
     * Full and other non-incremental backups return empty, so the caller falls back to the
     * backup's own finish time. For INCR and DIFF the lower valid backup is looked up with the
     * same cluster, creation time and repo hash, but without the type filter used for the latest
     * valid backup.
     */
    private Optional<BackupExtendedEntity> getLowerBoundBackup(RestorePointExtendedEntity rp, BackupExtendedEntity backup) {
        if (BackupType.INCR != backup.getType() && BackupType.DIFF != backup.getType()) {
            return Optional.empty();
        }

        return backupRepository.getLowerValidBackup(ValidBackupCriteriaDto.builder()
                .clusterId(rp.getClusterId())
                .rpCreationTime(Timestamp.valueOf(rp.getCreationTime()))
                .rpBackupConfigRepoHash(rp.getRepoHash())
                .build());
    }

    /**
     * Covers DONE and UNKNOWN backups. Configs are fetched in one getAll call for the distinct ids
     * instead of one get per backup. A config id missing from the result leaves that wrapper's
     * config null. The second element holds one storage wrapper per distinct config loaded, not
     * one per backup.
     */
    @Override
    public BackupsForVerificationData getBackupsForVerification(int clusterId) {
        List<BackupEntity> backups = getBackupsByStatuses(clusterId, List.of(BackupStatus.DONE, BackupStatus.UNKNOWN));

        Set<Integer> backupConfigIds = backups.stream()
                .map(backup -> backup.getBackupConfigWrapper().getId())
                .collect(Collectors.toSet());

        Map<Integer, BackupConfigEntity> backupConfigMap = backupConfigService.getAll(backupConfigIds, true).stream()
                .collect(Collectors.toMap(BackupConfigEntity::getId, Function.identity()));
        for (BackupEntity backup : backups) {
            BackupConfigWrapper wrapper = backup.getBackupConfigWrapper();
            wrapper.setBackupConfig(backupConfigMap.get(wrapper.getId()));
        }

        return new BackupsForVerificationData(backups,
                backupConfigMap.values().stream()
                        .map(BackupConfigEntity::getBackupConfigStorageWrapper)
                        .collect(Collectors.toList()));
    }

    /**
     * A missing backup throws IllegalArgumentException here instead of returning null. The config
     * already attached by the nearest-backup lookup is replaced with the one from getAll with the
     * true flag, and that config's storage wrapper is returned alongside.
     */
    @Override
    public BackupsForVerificationData getByRpId(int clusterId, int restorePointId) {
        BackupEntity backup = getNearestToRestorePointPossiblyValidBackup(clusterId, restorePointId);
        if (backup == null) {
            throw new IllegalArgumentException("No valid backup found for restore point " + restorePointId);
        }
        BackupConfigWrapper wrapper = backup.getBackupConfigWrapper();
        BackupConfigEntity backupConfig = backupConfigService.getAll(List.of(wrapper.getId()), true).stream()
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Couldn't find backup config related to backup " + backup.getGuid()));
        wrapper.setBackupConfig(backupConfig);
        return new BackupsForVerificationData(List.of(backup), List.of(backupConfig.getBackupConfigStorageWrapper()));
    }

    /**
     * Returns the history rows the repository holds for the backup.
     */
    @Override
    public List<BackupHistoryEntity> getBackupHistory(UUID backupId) {
        return backupRepository.getBackupHistory(backupId);
    }

    /**
     * The count comes straight from the repository, boxed as Long.
     */
    @Override
    public Long getBackupCountByClusterId(int clusterId) {
        return backupRepository.getBackupCountByClusterId(clusterId);
    }

    /**
     * Every invalid backup must already have its config attached, since its storage id and
     * relative path are read through the wrapper; a bare repository entity would fail with a
     * NullPointerException. The result holds the originals plus all dependants found.
     */
    @Override
    public Collection<BackupEntity> getDependantInvalidBackups(int clusterId, Collection<BackupEntity> invalidBackups) {
        log.debug("Finding dependants for initial invalid backups {}", invalidBackups);

        // for invalid diff or incr backups, find diff and full backups in the same storage and relative path
        // whose start time makes them invalid as well
        Collection<BackupEntity> backups = invalidBackups.stream()
                .filter(backup -> BackupType.DIFF.equals(backup.getType()) ||
                        BackupType.INCR.equals(backup.getType()))
                .map(backup -> getBackupsByInvalidStartTime(clusterId,
                        backup.getBackupConfigWrapper()
                                .getBackupConfig()
                                .getBackupConfigStorageWrapper()
                                .getBackupStorage().getId(),
                        backup.getBackupConfigWrapper()
                                .getBackupConfig()
                                .getBackupConfigStorageWrapper()
                                .getBackupConfigStorage().getRelativePath(),
                        Timestamp.valueOf(backup.getStartTime()), Set.of(BackupType.DIFF, BackupType.FULL)))
                .flatMap(Collection::stream)
                .collect(Collectors.toSet());

        log.debug("Found diff and full invalid backups {}", backups);

        // for invalid full backups, the same lookup is done for full backups only
        Set<BackupEntity> fullInvalidBackups = invalidBackups.stream()
                .filter(backup -> BackupType.FULL.equals(backup.getType()))
                .map(backup -> getBackupsByInvalidStartTime(clusterId,
                        backup.getBackupConfigWrapper()
                                .getBackupConfig()
                                .getBackupConfigStorageWrapper()
                                .getBackupStorage().getId(),
                        backup.getBackupConfigWrapper()
                                .getBackupConfig()
                                .getBackupConfigStorageWrapper()
                                .getBackupConfigStorage().getRelativePath(),
                        Timestamp.valueOf(backup.getStartTime()), Set.of(BackupType.FULL)))
                .flatMap(Collection::stream)
                .collect(Collectors.toSet());

        log.debug("Found full invalid backups {}", fullInvalidBackups);

        // Both dependant groups and the original invalid backups end up in one set, so an entity
        // found by both lookups is kept once as far as its equality allows.
        backups.addAll(fullInvalidBackups);
        backups.addAll(invalidBackups);

        return backups;
    }

    /**
     * Returns the repository's list for the criteria unchanged.
     */
    @Override
    public Collection<BackupEntity> getBackupList(BackupsCriteriaDto backupsCriteriaDto) {
        return backupRepository.getBackupList(backupsCriteriaDto);
    }

    /**
     * Which metadata counts as expired is decided entirely by the repository.
     */
    @Override
    public void removeExpiredBackupsMetadata(int clusterId) {
        backupRepository.removeExpiredBackupsMetadata(clusterId);
    }
}
