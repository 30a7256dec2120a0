/*
 * Spring service that manages cluster records and cluster groups. Most persistence goes through
 * ClusterRepository, and deletes cascade through the backup, restore-point, job, scheduler and
 * logical-backup services. Reads that return lists or check state drop inactive clusters. Each
 * create, update and delete of a cluster row done through save, updateStatusAndInternalVersion or
 * delete is sent to AuditService as a diff over a fixed field list. Group operations run inside
 * TransactionTemplate callbacks and rewrite the stored allowed actions of the clusters involved:
 * the leader gets the leader set, demoted members get an empty set, and clusters leaving a group
 * get only APPLY_BACKUP_CONFIG. getAvailableActions builds the actions offered for one cluster
 * from stored actions, cluster issues, group role, service status and backup availability.
 */
package io.arenadata.adbm.core.service.impl;

import io.arenadata.adbm.common.model.action.ActionOrigin;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.cluster.ClusterVersionPatterns;
import io.arenadata.adbm.common.model.feature.FeatureName;
import io.arenadata.adbm.common.model.response.InternalCoreApiCode;
import io.arenadata.adbm.core.api.common.exception.BadRequestException;
import io.arenadata.adbm.core.api.common.exception.ResourceNotFoundException;
import io.arenadata.adbm.core.api.ui.binary.action.service.MessageProvider;
import io.arenadata.adbm.core.api.ui.binary.action.service.impl.TranslatedMessage;
import io.arenadata.adbm.core.api.ui.binary.clustergroup.dto.ClusterGroupsCriteriaDto;
import io.arenadata.adbm.core.audit.AuditDiff;
import io.arenadata.adbm.core.audit.AuditHelper;
import io.arenadata.adbm.core.audit.AuditService;
import io.arenadata.adbm.core.audit.AuditedEntity;
import io.arenadata.adbm.core.audit.AuditedOperationType;
import io.arenadata.adbm.core.configuration.AppConfiguration;
import io.arenadata.adbm.core.dto.common.PaginationSortingCriteriaDto;
import io.arenadata.adbm.core.exception.entity.EntityDoesNotExistException;
import io.arenadata.adbm.core.repository.pg.ClusterRepository;
import io.arenadata.adbm.core.repository.pg.LogicalBackupConfigRepository;
import io.arenadata.adbm.core.repository.pg.dto.ActiveClusterTopology;
import io.arenadata.adbm.core.repository.pg.dto.ClusterCriteriaDto;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigStatus;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterConfigExtendedEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterGroupElementEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterGroupEntity;
import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointEntity;
import io.arenadata.adbm.core.scheduler.quartz.QuartzService;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.BackupService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.RestorePointService;
import io.arenadata.adbm.core.service.VersionService;
import io.arenadata.adbm.core.service.job.JobService;
import io.arenadata.adbm.core.service.logicalbackup.LogicalBackupRepositoryConfigService;
import io.arenadata.adbm.core.service.logicalbackup.LogicalBackupService;
import io.arenadata.adbm.core.service.logicalbackup.LogicalClusterConfigService;
import io.arenadata.adbm.core.service.logicalbackup.LogicalRestoreService;
import io.arenadata.adbm.core.ui.model.AvailableClusterActionDto;
import io.arenadata.adbm.core.ui.model.DatabaseDto;
import io.arenadata.adbm.core.ui.model.ServiceStatusDto;
import io.arenadata.adbm.db.model.enums.ClusterIssueType;
import io.arenadata.adbm.db.model.enums.ClusterState;
import io.arenadata.adbm.db.model.enums.ClusterType;
import io.arenadata.adbm.db.model.enums.GroupState;
import io.arenadata.adbm.db.model.tables.records.ClusterGroupRecord;
import io.arenadata.adbm.db.model.tables.records.ClusterIssueRecord;
import io.arenadata.adbm.db.model.tables.records.FeatureRecord;

import java.beans.ConstructorProperties;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.lang.NonNull;
import org.springframework.stereotype.Service;
import org.springframework.transaction.support.TransactionTemplate;

@Service
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"clusterRepository", "backupService", "restorePointService", "jobService", "quartzService",
    "actionService", "backupConfigService", "logicalBackupRepositoryConfigService", "logicalBackupConfigRepository",
    "logicalBackupService", "logicalClusterConfigService", "logicalRestoreService", "auditService", "txTemplate", "messageProvider"})))
@Slf4j
public class ClusterServiceImpl implements ClusterService {
    // Names the ClusterEntity properties handed to AuditHelper for every create, update and delete
    // audit in this class.
    private static final List<String> CLUSTER_AUDIT_FIELDS = List.of("id", "name", "guid", "type", "state", "version", "isActive");
    // Full action set, used as the fallback in getAvailableActions for a cluster outside any group
    // with no stored actions, and restored to the original leader when its group is deleted.
    // List.of makes it immutable, so callers that remove entries must copy it first, as
    // getAvailableActions does.
    public static final Collection<AvailableClusterActionDto> AVAILABLE_ACTIONS_DEFAULT = List.of(
            AvailableClusterActionDto.APPLY_BACKUP_CONFIG,
            AvailableClusterActionDto.BACKUP,
            AvailableClusterActionDto.CLEANUP,
            AvailableClusterActionDto.CREATE_RESTORE_POINT,
            AvailableClusterActionDto.RESTORE,
            AvailableClusterActionDto.RESTORE_TABLE,
            AvailableClusterActionDto.RESUME,
            AvailableClusterActionDto.TERMINATE,
            AvailableClusterActionDto.VERIFY
    );
    // Default set without APPLY_BACKUP_CONFIG; stored for the first cluster added to a group and
    // for a cluster promoted to leader.
    public static final Collection<AvailableClusterActionDto> AVAILABLE_ACTIONS_CLUSTER_GROUP_LEADER = List.of(
            AvailableClusterActionDto.BACKUP,
            AvailableClusterActionDto.CLEANUP,
            AvailableClusterActionDto.CREATE_RESTORE_POINT,
            AvailableClusterActionDto.RESTORE,
            AvailableClusterActionDto.RESTORE_TABLE,
            AvailableClusterActionDto.RESUME,
            AvailableClusterActionDto.TERMINATE,
            AvailableClusterActionDto.VERIFY
    );
    // Empty action set stored for members that are neither INIT nor LEADER, by
    // changeClusterStateInGroup and by promoteClusterInGroup for demoted members.
    public static final Collection<AvailableClusterActionDto> AVAILABLE_ACTIONS_CLUSTER_GROUP_MEMBER = List.of();
    // Types reported as ADPG by isADPG.
    private static final Set<ClusterType> ADPG_CLUSTER_TYPES = Set.of(ClusterType.ADPG, ClusterType.PURE_POSTGRES);

    private final ClusterRepository clusterRepository;
    private final BackupService backupService;
    private final RestorePointService restorePointService;
    private final JobService jobService;
    private final QuartzService quartzService;
    private final ActionService actionService;
    private final BackupConfigService backupConfigService;
    private final LogicalBackupRepositoryConfigService logicalBackupRepositoryConfigService;
    private final LogicalBackupConfigRepository logicalBackupConfigRepository;
    private final LogicalBackupService logicalBackupService;
    private final LogicalClusterConfigService logicalClusterConfigService;
    private final LogicalRestoreService logicalRestoreService;
    private final AuditService auditService;
    // Wraps delete and the group operations so their repository and service writes share one
    // transaction; a runtime exception thrown inside a callback, such as the
    // IllegalArgumentException checks below, rolls the whole callback back.
    private final TransactionTemplate txTemplate;
    private final MessageProvider messageProvider;

    @Override
    public ClusterEntity get(int id) {
        // Unlike getActive, returns inactive clusters too; a missing id raises
        // ResourceNotFoundException with API_CLUSTER_NOT_FOUND.
        return clusterRepository.get(id)
            .orElseThrow(() -> new ResourceNotFoundException(String.format("Cluster not found by id %d", id), InternalCoreApiCode.API_CLUSTER_NOT_FOUND));
    }

    @Override
    @NonNull
    public ClusterEntity getActive(int id) {
        // The activity check runs inside map, so it only applies to a found cluster: found but
        // inactive gives BadRequestException, not found gives ResourceNotFoundException.
        return clusterRepository.get(id).map(cluster -> {
            if (!cluster.isActive()) {
                throw new BadRequestException(String.format("Cluster with id %d isn't active", id));
            }
            return cluster;
        }).orElseThrow(() -> new ResourceNotFoundException(String.format("Cluster not found by id %d", id), InternalCoreApiCode.API_CLUSTER_NOT_FOUND));
    }

    @Override
    public List<ClusterEntity> getByName(String clusterName) {
        // No activity filter, and the result is a list because several clusters may share a name;
        // save only treats a single match as an existing cluster.
        return clusterRepository.getByName(clusterName);
    }

    @Override
    public ClusterEntity getByGuid(UUID clusterGuid) {
        // Same two outcomes as getActive, keyed by guid: inactive gives BadRequestException,
        // absent gives ResourceNotFoundException.
        return clusterRepository.getByGuid(clusterGuid).map(cluster -> {
            if (!cluster.isActive()) {
                throw new BadRequestException(String.format("Cluster with guid [ %s ] isn't active", clusterGuid));
            }
            return cluster;
        }).orElseThrow(() -> new ResourceNotFoundException(String.format("Cluster not found by guid %s", clusterGuid), InternalCoreApiCode.API_CLUSTER_NOT_FOUND));
    }

    @Override
    public List<ClusterEntity> getAll(ClusterCriteriaDto clusterCriteriaDto) {
        // Inactive clusters are removed in memory after the query, so criteria asking for inactive
        // clusters yield an empty list here; getNotActiveClusters reads those without this filter.
        return clusterRepository.getAll(clusterCriteriaDto).stream()
                .filter(ClusterEntity::isActive)
                .toList();
    }

    @Override
    public List<ClusterEntity> getList(PaginationSortingCriteriaDto criteriaDto) {
        // Inactive rows are removed after the repository returns the page, so if the repository
        // applies paging a page can come back shorter than requested.
        return clusterRepository.getList(criteriaDto).stream()
                .filter(ClusterEntity::isActive)
                .toList();
    }

    @Override
    public ClusterEntity save(ClusterEntity cluster) {
        // The existing record decides both the audit type (CREATE when none is found) and whether
        // allowed actions are recomputed; guid lookup takes priority over name lookup.
        ClusterEntity oldCluster = null;
        if (cluster.getGuid() != null) {
            oldCluster = clusterRepository.getByGuid(cluster.getGuid()).orElse(null);
        } else if (cluster.getName() != null) {
            List<ClusterEntity> byName = clusterRepository.getByName(cluster.getName());
            // Zero or several clusters with the same name leave oldCluster null, so the save is
            // audited as a create.
            if (byName.size() == 1) {
                oldCluster = byName.get(0);
            }
        }
        // Allowed actions are recomputed only for an existing ADB cluster when compareVersions
        // over the ADB pattern returns a positive value for the stored version against the
        // incoming one.
        if (oldCluster != null && oldCluster.getType() == ClusterType.ADB) {
            String oldClusterVersion = oldCluster.getVersion();
            int versionDiff = VersionService.compareVersions(ClusterVersionPatterns.ADB_PATTERN,
                    oldClusterVersion,
                    cluster.getVersion());
            if (versionDiff > 0) {
                var groupMember = getClusterGroupMember(oldCluster.getId());
                // Non-leader group members are skipped so they keep the action set the group
                // assigned them; clusters outside a group and leaders are recomputed.
                if (groupMember.isEmpty() || groupMember.get().getGroupState() == GroupState.LEADER) {
                    // Each feature returned for the cluster and version pair contributes its
                    // actionsOnEnable when enabled and its actionsOnDisable otherwise; duplicates
                    // are dropped before fromValue converts them. Example: an enabled feature with
                    // BACKUP and VERIFY plus a disabled one with VERIFY give BACKUP, VERIFY. The
                    // list replaces the stored actions entirely.
                    List<AvailableClusterActionDto> availableActions = clusterRepository.getClusterFeatures(oldCluster.getId(), oldClusterVersion, cluster.getVersion()).stream()
                            .flatMap(mFeature -> mFeature.getIsEnabled()
                                    ? Arrays.stream(mFeature.getActionsOnEnable())
                                    : Arrays.stream(mFeature.getActionsOnDisable()))
                            .distinct()
                            .map(AvailableClusterActionDto::fromValue)
                            .collect(Collectors.toList());
                    clusterRepository.updateAllowedActions(oldCluster.getId(), availableActions);
                }
            }
        }

        // The allowed-action update above is written before the cluster row itself; both run
        // outside any transaction template here.
        ClusterEntity newCluster = clusterRepository.save(cluster);

        List<AuditDiff> audit;
        AuditedOperationType auditedOperationType;
        // The diff compares the pre-save record with the returned entity, so fields the repository
        // fills in show up in the audit.
        if (oldCluster == null) {
            audit = AuditHelper.auditCreatedEntity(newCluster, CLUSTER_AUDIT_FIELDS);
            auditedOperationType = AuditedOperationType.CREATE;
        } else {
            audit = AuditHelper.auditUpdatedEntity(oldCluster, newCluster, CLUSTER_AUDIT_FIELDS);
            auditedOperationType = AuditedOperationType.UPDATE;
        }
        // The audit is keyed by the name on the incoming entity, not the stored one.
        auditService.auditEntity(cluster.getName(), AuditedEntity.CLUSTER, auditedOperationType, audit);
        return newCluster;
    }

    @Override
    public void updateStatusAndInternalVersion(ClusterEntity cluster, DatabaseDto databaseDto) {
        int clusterId = cluster.getId();
        ClusterEntity newCluster = cluster;
        // Maps by constant name, so a DatabaseDto status whose name has no ClusterState constant
        // throws IllegalArgumentException before anything is written.
        ClusterState clusterState = ClusterState.valueOf(databaseDto.getStatus().toString());
        // With a null version only the status column is written and the stored internal version is
        // left as it was.
        if (databaseDto.getVersion() != null) {
            log.info("Updating internal version to {} and status to {} for cluster {}", databaseDto.getVersion(), databaseDto.getStatus(), clusterId);
            clusterRepository.updateStatusAndInternalVersion(clusterId, clusterState, databaseDto.getVersion());
            // newCluster is assembled from the with-method results and diffed against the passed
            // entity below, so the audit reflects exactly the columns just written.
            newCluster = newCluster.withInternalVersion(databaseDto.getVersion()).withState(clusterState);
        } else {
            log.info("Updating status to {} for clusterId - {}", databaseDto.getStatus(), clusterId);
            clusterRepository.updateStatus(clusterId, clusterState);
            newCluster = newCluster.withState(clusterState);
        }
        List<AuditDiff> audit = AuditHelper.auditUpdatedEntity(cluster, newCluster, CLUSTER_AUDIT_FIELDS);
        auditService.auditEntity(cluster.getName(), AuditedEntity.CLUSTER, AuditedOperationType.UPDATE, audit);
        log.debug("Status updated for cluster {}", clusterId);
    }

    @Override
    public void updateDeletedBackupTtlMinutes(int clusterId, Integer deletedBackupTtlMinutes) {
        clusterRepository.updateDeletedBackupTtlMinutes(clusterId, deletedBackupTtlMinutes);
    }

    @Override
    public void updateBackupConfigValid(int clusterId, boolean backupConfigValid) {
        clusterRepository.updateBackupConfigValid(clusterId, backupConfigValid);
    }

    @Override
    public void updateTopology(int clusterId, ClusterTopology clusterTopology) {
        // Stores the topology as the active one, stamped with the application clock and fixed
        // actor values with origin BINARY_BACKUP; the third argument is passed as null.
        clusterRepository.saveActiveClusterTopology(clusterId,
                new ActiveClusterTopology(LocalDateTime.now(AppConfiguration.SYSTEM_CLOCK), clusterTopology, "system", "localhost", ActionOrigin.BINARY_BACKUP),
                null);
    }

    @Override
    public void updateAllowedActions(int clusterId, Collection<AvailableClusterActionDto> allowedActions) {
        clusterRepository.updateAllowedActions(clusterId, allowedActions);
    }

    @Override
    public ActiveClusterTopology getTopology(int clusterId) {
        // A missing topology raises IllegalArgumentException with a translated message rather than
        // ResourceNotFoundException.
        return clusterRepository.getActiveClusterTopology(clusterId)
                .orElseThrow(() -> new IllegalArgumentException(
                        messageProvider.get(TranslatedMessage.CLUSTER_HAS_NO_TOPOLOGY, clusterId)));
    }

    @Override
    public boolean isADPG(ClusterType clusterType) {
        // Set.of collections reject null lookups, so a null type throws NullPointerException
        // instead of returning false.
        return ADPG_CLUSTER_TYPES.contains(clusterType);
    }

    @Override
    public void delete(int id) {
        // The whole cascade runs in one transaction; an unknown id is a silent no-op with no audit
        // entry.
        txTemplate.executeWithoutResult(transactionStatus -> {
            clusterRepository.get(id)
                .ifPresent(cluster -> {
                    // The cluster's config references are cleared before deleteConfigsByClusterId
                    // deletes the configs they point to.
                    if (cluster.getBackupConfigId() != null) {
                        clusterRepository.nullifyBackupConfigId(cluster.getId());
                    }
                    if (cluster.getLogicalBackupConfigId() != null) {
                        clusterRepository.nullifyLogicalBackupConfigId(cluster.getId());
                    }
                    // Schedules are removed before the data they act on; the trigger group is the
                    // decimal cluster id, for example cluster 42 uses group "42".
                    quartzService.unScheduleByTriggerGroup(String.valueOf(cluster.getId()));
                    quartzService.unscheduleAllExports(cluster.getId());
                    jobService.deleteHistoryByClusterId(cluster.getId());
                    backupService.deleteByClusterId(id);
                    deleteRestorePointsByClusterId(id);
                    deleteConfigsByClusterId(id);
                    logicalBackupService.deleteByClusterId(id);
                    logicalRestoreService.deleteByClusterId(id);
                    logicalClusterConfigService.remove(id);
                    logicalBackupConfigRepository.deleteByClusterId(id);
                    logicalBackupRepositoryConfigService.deleteByClusterId(id);
                    actionService.deleteByClusterId(id);
                    actionService.removeActiveClusterTopology(id);
                    // The cluster row goes last, after every dependent record, and the audit uses
                    // the entity loaded before deletion.
                    clusterRepository.delete(id);
                    List<AuditDiff> audit = AuditHelper.auditDeletedEntity(cluster, CLUSTER_AUDIT_FIELDS);
                    auditService.auditEntity(cluster.getName(), AuditedEntity.CLUSTER, AuditedOperationType.DELETE, audit);
                });
        });
    }

    private void deleteConfigsByClusterId(int id) {
        // Deletes every backup config referenced by the cluster's config rows, one delete call per
        // config.
        Collection<ClusterConfigExtendedEntity> clusterConfigs = backupConfigService.getAllClusterConfigs(id);
        if (!clusterConfigs.isEmpty()) {
            for (ClusterConfigExtendedEntity clusterConfigExtendedEntity : clusterConfigs) {
                backupConfigService.delete(clusterConfigExtendedEntity.getBackupConfigId());
            }
        }
    }

    private void deleteRestorePointsByClusterId(int id) {
        // Restore point ids are gathered and removed with a single list call; with no restore
        // points the call is skipped.
        List<RestorePointEntity> restorePoints = restorePointService.getRestorePoints(id);
        if (!restorePoints.isEmpty()) {
            List<Integer> rpIdsList = new ArrayList<>();
            for (RestorePointEntity restorePoint : restorePoints) {
                int restorePointEntityId = restorePoint.getId();
                rpIdsList.add(restorePointEntityId);
            }

            restorePointService.deleteRestorePointByRestorePointIdList(rpIdsList);
        }
    }

    @Override
    public void disabled(int clusterId) {
        clusterRepository.disabled(clusterId);
    }

    @Override
    public Collection<ClusterEntity> getNotActiveClusters() {
        // Reads clusters with isActive false straight from the repository, without the in-memory
        // active filter used by getAll.
        ClusterCriteriaDto clusterCriteriaDto = ClusterCriteriaDto.builder()
                .isActive(false)
                .build();

        return clusterRepository.getAll(clusterCriteriaDto);
    }

    @Override
    public List<AvailableClusterActionDto> getAvailableActions(final ClusterEntity cluster, final ServiceStatusDto status) {
        // An unsupported_version issue hides every action before status, backup config or group
        // role are considered.
        List<ClusterIssueRecord> issues = getIssues(cluster.getId());
        boolean hasVersionIssues = issues.stream()
                .anyMatch(issue -> issue.getIssueType().equals(ClusterIssueType.unsupported_version));
        if (hasVersionIssues) {
            log.warn("Cluster {} has issues", cluster.getId());
            return Collections.emptyList();
        }
        // Group membership is looked up only when the cluster carries a group id; otherwise it
        // stays empty and the cluster is treated as standalone.
        var groupMember = Optional.<ClusterGroupElementEntity>empty();
        if (cluster.getClusterGroupId() != null) {
            groupMember = getClusterGroupMember(cluster.getId());
        }
        List<AvailableClusterActionDto> allowedActions = clusterRepository.getAllowedActions(cluster.getId());
        // Without a backup config: DOWN gives no actions; otherwise the stored actions are
        // returned unfiltered by the backup checks below, or only APPLY_BACKUP_CONFIG when none
        // are stored.
        if (cluster.getBackupConfigId() == null) {
            if (ServiceStatusDto.DOWN.equals(status)) {
                return List.of();
            } else {
                if (!allowedActions.isEmpty()) {
                    return allowedActions;
                }
                return List.of(AvailableClusterActionDto.APPLY_BACKUP_CONFIG);
            }
        }

        if (ServiceStatusDto.DOWN.equals(status)) {
            // With a backup config and service DOWN, non-leader group members get nothing and
            // every other cluster gets only RESTORE.
            return groupMember.isPresent() && groupMember.get().getGroupState() != GroupState.LEADER ? List.of() : List.of(AvailableClusterActionDto.RESTORE);
        }
        // Backup availability is checked against the group's original cluster for group members
        // and against the cluster itself otherwise.
        var clusterId = groupMember
                .map(ClusterGroupElementEntity::getOriginalClusterId)
                .orElseGet(cluster::getId);
        // The default set applies only outside groups, so a member with an empty stored list stays
        // empty; the copy into ArrayList lets the removals below work on an otherwise immutable
        // list. The removals also mutate the repository's list, so that list must be modifiable.
        if (allowedActions.isEmpty() && groupMember.isEmpty()) {
            allowedActions = new ArrayList<>(AVAILABLE_ACTIONS_DEFAULT);
        }
        var result = allowedActions;
        // Worked case: standalone cluster, nothing stored, service up, no backups at all:
        // CREATE_RESTORE_POINT, RESUME, RESTORE and RESTORE_TABLE are removed, leaving
        // APPLY_BACKUP_CONFIG, BACKUP, CLEANUP, TERMINATE, VERIFY.
        if (result.contains(AvailableClusterActionDto.CREATE_RESTORE_POINT)) {
            var availableBackupsForRestorePoint = backupService.getAvailableBackupsForRestorePoint(clusterId);
            if (availableBackupsForRestorePoint.isEmpty()) {
                result.remove(AvailableClusterActionDto.CREATE_RESTORE_POINT);
            }
        }
        if (result.contains(AvailableClusterActionDto.RESUME)) {
            // RESUME stays only when a latest backup exists; the empty consumer leaves the list
            // untouched in that case.
            backupService.getLatestBackup(clusterId)
                    .ifPresentOrElse((id) -> {
                    }, () -> result.remove(AvailableClusterActionDto.RESUME));
        }
        // RESTORE_TABLE is dropped only together with RESTORE, so a list holding RESTORE_TABLE
        // without RESTORE keeps it even when no done backup exists.
        if (result.contains(AvailableClusterActionDto.RESTORE) && !backupService.isExistDone(clusterId)) {
            result.remove(AvailableClusterActionDto.RESTORE);
            result.remove(AvailableClusterActionDto.RESTORE_TABLE);
        }
        return result;
    }

    @Override
    public void nullifyBackupConfigId(int clusterId) {
        clusterRepository.nullifyBackupConfigId(clusterId);
    }

    @Override
    public void replaceIssues(int clusterId, List<ClusterIssueRecord> issues, ClusterIssueType type) {
        clusterRepository.replaceIssues(clusterId, issues, type);
    }

    @Override
    public List<ClusterIssueRecord> getIssues(int clusterId) {
        return clusterRepository.getIssues(clusterId);
    }

    @Override
    public void addClusterToGroup(int clusterId, int groupId, Integer backupConfigId) {
        txTemplate.executeWithoutResult(transactionStatus -> {
            // getGroup throws EntityDoesNotExistException for an unknown group, which aborts the
            // transaction.
            var clusterGroup = getGroup(groupId);
            // Re-adding a cluster already in this group is rejected unless its existing entry is
            // still in INIT state.
            clusterGroup.getClusters().stream()
                    .filter(clusterGroupMember -> clusterGroupMember.getClusterId() == clusterId && clusterGroupMember.getGroupState() != GroupState.INIT)
                    .findFirst()
                    .ifPresent(clusterGroupMember -> {
                        throw new IllegalArgumentException(messageProvider.get(TranslatedMessage.CLUSTER_MEMBER_OF_SAME_GROUP));
                    });

            // Checked after the same-group test, so a cluster already in this group gets the more
            // specific message.
            if (clusterRepository.isMemberOfAnyGroup(clusterId)) {
                throw new IllegalArgumentException(messageProvider.get(TranslatedMessage.CLUSTER_MEMBER_OF_ANOTHER_GROUP));
            }

            // save group info before first cluster will be added
            if (clusterGroup.getClusters().isEmpty()) {
                ClusterGroupRecord cgRecord = clusterGroup.getClusterGroup();
                // jOOQ's changed(true) marks every field as changed so the save writes the whole
                // record, not only the setters called below.
                cgRecord.changed(true);
                cgRecord.setOriginalClusterId(clusterId);
                // save timeline id in group info
                BackupConfigEntity backupConfig = backupConfigService.getLatest(clusterId);
                if (backupConfig == null || backupConfig.getStatus() != BackupConfigStatus.APPLIED) {
                    throw new IllegalArgumentException(messageProvider.get(TranslatedMessage.CLUSTER_NEEDS_BACKUP_CONFIG));
                }

                cgRecord.setTimelineId(backupConfig.getTimelineId());
                cgRecord.setLastLeaderElection(LocalDateTime.now(AppConfiguration.SYSTEM_CLOCK));
                clusterRepository.saveGroup(cgRecord);
                clusterRepository.updateAllowedActions(clusterId, AVAILABLE_ACTIONS_CLUSTER_GROUP_LEADER);
            }

            // The membership row is inserted after the group record is saved.
            clusterRepository.addClusterToGroup(clusterId, groupId, backupConfigId);
            // change state for initial cluster to leader
            if (clusterGroup.getClusters().isEmpty()) {
                // The newest restore point by creation time, or null when the cluster has none, is
                // stored as the leader's group restore point.
                Integer restorePointId = restorePointService.getRestorePoints(clusterId).stream()
                        .max(Comparator.comparing(RestorePointEntity::getCreationTime))
                        .map(RestorePointEntity::getId)
                        .orElse(null);
                clusterRepository.changeClusterStateInGroup(clusterId, groupId, GroupState.LEADER);
                clusterRepository.changeClusterRpInGroup(clusterId, groupId, restorePointId);
            }
        });
    }

    @Override
    public void removeClusterFromGroup(int clusterId, int groupId) {
        txTemplate.executeWithoutResult(transactionStatus -> {
            ClusterEntity cluster = get(clusterId);
            var clusterGroup = getGroup(groupId);
            // The null check avoids unboxing a null original cluster id; the original cluster can
            // never leave its group.
            if (clusterGroup.getClusterGroup().getOriginalClusterId() != null && clusterGroup.getClusterGroup().getOriginalClusterId() == clusterId) {
                throw new IllegalArgumentException(messageProvider.get(TranslatedMessage.ORIGINAL_CLUSTER_OF_GROUP, cluster.getName()));
            }
            // The current leader cannot leave either; another member must be promoted first.
            clusterGroup.getClusters().stream()
                    .filter(clusterGroupMember -> clusterGroupMember.getClusterId() == clusterId && clusterGroupMember.getGroupState() == GroupState.LEADER)
                    .findFirst()
                    .ifPresent(clusterGroupMember -> {
                        throw new IllegalArgumentException(messageProvider.get(TranslatedMessage.CLUSTER_LEADER_OF_GROUP, clusterGroup.getClusterGroup().getName(), clusterGroupMember.getClusterName()));
                    });
            clusterRepository.removeClusterFromGroup(clusterId, groupId);

            // Leaving a group bumps the timeline, for example 3 becomes 4, and saves through the
            // repository directly, so no audit entry is written; the cluster then offers only
            // APPLY_BACKUP_CONFIG.
            cluster.setTimelineId(cluster.getTimelineId() + 1);
            clusterRepository.save(cluster);
            updateAllowedActions(clusterId, List.of(AvailableClusterActionDto.APPLY_BACKUP_CONFIG));
        });
    }

    @Override
    public ClusterGroupRecord saveGroup(ClusterGroupRecord group) {
        try {
            // The name is trimmed before saving, so " prod " is stored as "prod" and clashes with
            // an existing "prod"; a duplicate key becomes IllegalArgumentException carrying the
            // trimmed name.
            group.setName(group.getName().trim());
            return clusterRepository.saveGroup(group);
        } catch (DuplicateKeyException ex) {
            throw new IllegalArgumentException(messageProvider.get(TranslatedMessage.CLUSTER_GROUP_ALREADY_EXISTS, group.getName()));
        }
    }

    @Override
    public ClusterGroupEntity getGroup(int groupId) {
        var clusterGroup = clusterRepository.getGroup(groupId);
        // A null from the repository becomes EntityDoesNotExistException with a translated entity
        // label and the group id.
        if (clusterGroup == null) {
            throw new EntityDoesNotExistException(messageProvider.get(TranslatedMessage.ENTITY_NOT_EXISTS, messageProvider.get(TranslatedMessage.CLUSTER_GROUP), groupId));
        }
        return clusterGroup;
    }

    @Override
    public ClusterGroupEntity getGroupByCluster(int clusterId) {
        return clusterRepository.getGroupByCluster(clusterId);
    }

    @Override
    public List<ClusterGroupEntity> getGroups(ClusterGroupsCriteriaDto criteriaDto) {
        return clusterRepository.getGroups(criteriaDto);
    }

    @Override
    public void deleteGroup(ClusterGroupEntity clusterGroup) {
        txTemplate.executeWithoutResult(ts -> {
            // The two filters are complements, so each member is handled exactly once. Everyone
            // except the original cluster acting as leader gets a bumped timeline and only
            // APPLY_BACKUP_CONFIG.
            clusterGroup.getClusters().stream()
                    .filter(groupMember -> groupMember.getClusterId() != clusterGroup.getClusterGroup().getOriginalClusterId()
                            || groupMember.getGroupState() != GroupState.LEADER)
                    .forEach(groupMember -> {
                        ClusterEntity cluster = get(groupMember.getClusterId());
                        cluster.setTimelineId(cluster.getTimelineId() + 1);
                        clusterRepository.save(cluster);
                        updateAllowedActions(groupMember.getClusterId(), List.of(AvailableClusterActionDto.APPLY_BACKUP_CONFIG));
                    });
            // The original cluster, when it is still leader, gets the full default set back.
            clusterGroup.getClusters().stream()
                    .filter(groupMember -> groupMember.getClusterId() == clusterGroup.getClusterGroup().getOriginalClusterId()
                            && groupMember.getGroupState() == GroupState.LEADER)
                    .forEach(groupMember -> updateAllowedActions(groupMember.getClusterId(), AVAILABLE_ACTIONS_DEFAULT));
            // The group row is deleted after its members' actions are reset.
            clusterRepository.deleteGroup(clusterGroup.getClusterGroup().getId());
        });
    }

    @Override
    public void changeClusterStateInGroup(int clusterId, int groupId, GroupState groupState) {
        txTemplate.executeWithoutResult(ts -> {
            clusterRepository.changeClusterStateInGroup(clusterId, groupId, groupState);
            // INIT and LEADER keep their stored actions; any other state clears them. Setting
            // LEADER here does not grant leader actions, which promoteClusterInGroup does.
            if (groupState != GroupState.INIT && groupState != GroupState.LEADER) {
                clusterRepository.updateAllowedActions(clusterId, AVAILABLE_ACTIONS_CLUSTER_GROUP_MEMBER);
            }
        });
    }

    @Override
    public void changeClusterRpInGroup(int clusterId, int groupId, int restorePointId) {
        clusterRepository.changeClusterRpInGroup(clusterId, groupId, restorePointId);
    }

    @Override
    public void promoteClusterInGroup(int clusterId, int groupId) {
        txTemplate.executeWithoutResult(ts -> {
            var group = getGroup(groupId);
            // Every other non-INIT member is demoted to CONFIGURED with an empty action set; INIT
            // members are left untouched.
            group.getClusters().stream()
                    .filter(member -> member.getGroupState() != GroupState.INIT && member.getClusterId() != clusterId)
                    .forEach(member -> {
                        clusterRepository.changeClusterStateInGroup(member.getClusterId(), member.getClusterGroupId(), GroupState.CONFIGURED);
                        clusterRepository.updateAllowedActions(member.getClusterId(), AVAILABLE_ACTIONS_CLUSTER_GROUP_MEMBER);
                    });
            clusterRepository.changeClusterStateInGroup(clusterId, groupId, GroupState.LEADER);
            // Election time here uses LocalDateTime.now() with the system default clock, while
            // addClusterToGroup uses AppConfiguration.SYSTEM_CLOCK.
            group.getClusterGroup().setLastLeaderElection(LocalDateTime.now());
            // Marks all record fields changed so saveGroup writes the full record with the new
            // election time.
            group.getClusterGroup().changed(true);
            clusterRepository.saveGroup(group.getClusterGroup());
            // The promoted cluster gets the leader action set after its state change and the group
            // save.
            clusterRepository.updateAllowedActions(clusterId, AVAILABLE_ACTIONS_CLUSTER_GROUP_LEADER);
        });
    }

    @Override
    public Optional<ClusterGroupElementEntity> getClusterGroupMember(int clusterId) {
        return clusterRepository.getClusterGroupMember(clusterId);
    }

    @Override
    public boolean isClusterGroupMember(int clusterId) {
        // Same repository call as isMemberOfAnyGroup.
        return clusterRepository.isMemberOfAnyGroup(clusterId);
    }

    @Override
    public int getGroupLeader(int groupId) {
        // Returns an int, so the absence of a leader is handled by the repository, not here.
        return clusterRepository.getGroupLeader(groupId);
    }

    @Override
    public ClusterGroupRecord getClustersGroup(int... clusterIds) {
        // Varargs pass any number of cluster ids to one repository lookup for their shared group
        // record.
        return clusterRepository.getClustersGroup(clusterIds);
    }

    @Override
    public boolean isMemberOfAnyGroup(int clusterId) {
        return clusterRepository.isMemberOfAnyGroup(clusterId);
    }

    @Override
    public List<FeatureRecord> getAllFeatures() {
        return clusterRepository.getAllFeatures();
    }

    @Override
    public Set<FeatureName> getEnabledFeatureFlags(int clusterId) {
        return clusterRepository.getEnabledFeatureFlags(clusterId);
    }

    @Override
    public List<FeatureRecord> getClusterFeatures(int clusterId) {
        // Single-argument overload; save uses the version-range overload to recompute allowed
        // actions.
        return clusterRepository.getClusterFeatures(clusterId);
    }

    @Override
    public void updateClusterFeatures(int clusterId, List<FeatureRecord> changedFeatures) {
        // Writes only the given feature records; the stored allowed actions are not recomputed
        // here.
        clusterRepository.updateClusterFeatures(clusterId, changedFeatures);
    }
}
