/*
 * Builds the full detail view of one backup from its stored entity, its cluster and its status
 * history. The topology JSON kept on the backup is read twice: decoded here to collect database
 * names, and handed as raw text to segmentBackupInfoFactory for per-segment rows. Per-segment
 * database and repository sizes are summed into backup totals. Action lookups go through
 * actionService: once for the backup itself and once for each history entry that carries an action
 * id. The entities are then turned into DTOs by actionMapper and backupMapper.
 */
package io.arenadata.adbm.core.api.ui.binary.backup.factory.impl;

import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.common.utils.DateTimeUtils;
import io.arenadata.adbm.core.api.ui.binary.action.mapper.ActionMapper;
import io.arenadata.adbm.core.api.ui.binary.backup.factory.BackupDtoFactory;
import io.arenadata.adbm.core.api.ui.binary.backup.factory.SegmentBackupInfoFactory;
import io.arenadata.adbm.core.api.ui.binary.backup.mapper.BackupMapper;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupHistoryEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupInfoEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.ui.model.BackupDto;
import io.arenadata.adbm.core.ui.model.BackupStatusDto;
import io.arenadata.adbm.core.ui.model.BackupTypeDto;
import io.arenadata.adbm.core.ui.model.ClusterBackupConfigVersionDto;
import io.arenadata.adbm.core.ui.model.SegmentBackupInfoDto;
import io.vertx.core.json.Json;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import org.springframework.stereotype.Component;

/**
 * Spring bean whose four collaborators are injected through the Lombok-generated all-args
 * constructor.
 */
@Component
@AllArgsConstructor
public class BackupDtoFactoryImpl implements BackupDtoFactory {

    private final SegmentBackupInfoFactory segmentBackupInfoFactory;
    private final ActionService actionService;
    private final ActionMapper actionMapper;
    private final BackupMapper backupMapper;

    @Override
    public BackupDto create(BackupInfoEntity backup, ClusterEntity cluster, List<BackupHistoryEntity> statusHistory) {
        // Vert.x Json.decodeValue throws a DecodeException if the stored topology text is not
        // valid JSON for ClusterTopology, so malformed topology fails the whole call.
        final ClusterTopology clusterTopology = Json.decodeValue(backup.getTopology(), ClusterTopology.class);
        // Flattens every segment on every host, skips segments with no backup info, and keeps each
        // database name once in first-seen order; for example, segments listing [a, b] and [b, c]
        // give [a, b, c]. The result is unmodifiable.
        final List<String> databases = clusterTopology.getSegmentHostConfigurations().stream()
                .flatMap(val -> val.getSegmentConfigurations().stream())
                .map(Segment::getBackupInfo).filter(Objects::nonNull)
                .flatMap(val -> val.getDatabases().stream())
                .distinct()
                .collect(Collectors.toUnmodifiableList());
        final List<SegmentBackupInfoDto> segmentBackupInfoDtos = segmentBackupInfoFactory.create(backup.getTopology());
        final BackupConfigEntity backupConfigEntity = backup.getBackupConfigWrapper().getBackupConfig();
        // The storage path is null when the config has no storage wrapper; the cluster id comes
        // from the cluster argument, not from the backup.
        final ClusterBackupConfigVersionDto backupConfig = new ClusterBackupConfigVersionDto(
                backup.getBackupConfigWrapper().getId(), backupConfigEntity.getVersion(),
                backupConfigEntity.getBackupConfigStorageWrapper() != null ? backupConfigEntity.getBackupConfigStorageWrapper().getPath() : null,
                backupConfigEntity.getRepoHash(), cluster.getId());
        // Single lookup for the action that produced this backup; its result is mapped into the
        // DTO's action data below.
        final var actionEntity = actionService.get(backup.getActionId());

        // Both size totals are taken over the segment rows built above; an empty row list sums to
        // 0, and repo sizes of 10 and 20 give 30.
        return new BackupDto(backup.getGuid().toString(), backup.getClusterId(), backupConfig,
                backup.getName(), BackupTypeDto.fromValue(backup.getType().getValue()),
                DateTimeUtils.toEpochMilli(backup.getStartTime()),
                DateTimeUtils.toEpochMilli(backup.getUpdateTime()),
                BackupStatusDto.fromValue(backup.getStatus().getValue()),
                segmentBackupInfoDtos,
                databases,
                segmentBackupInfoDtos.stream().mapToLong(SegmentBackupInfoDto::getDatabaseSize).sum(),
                segmentBackupInfoDtos.stream().mapToLong(SegmentBackupInfoDto::getRepoSize).sum(),
                actionMapper.toActionDataDto(actionEntity),
                backup.getIsDelta(),
                statusHistory.stream()
                        .map(history -> {
                            // History rows without an action id are mapped with a null action;
                            // each row with an id triggers its own actionService lookup, so n such
                            // rows mean n lookups.
                            final var historyAction = history.getActionId() != null ?
                                    actionService.get(history.getActionId()) : null;
                            return backupMapper.toBackupStatusRecordDto(history, historyAction);
                        })
                        .collect(Collectors.toList()),
                backupMapper.toClusterProgressDto(backup.getProgress()),
                DateTimeUtils.toEpochMilli(backup.getVerificationDate()),
                backup.getDuration());
    }
}
