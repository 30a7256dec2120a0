/*
 * Hand-written Spring implementation of BackupMapper that fills DTOs through setters. It reuses
 * the parent's null-safe helpers and the inherited commonMapper for progress. ActionMapper is
 * injected here through the constructor and is used only for the action part of status records.
 */
package io.arenadata.adbm.core.api.ui.binary.backup.mapper;

import io.arenadata.adbm.common.utils.DateTimeUtils;
import io.arenadata.adbm.core.api.ui.binary.action.mapper.ActionMapper;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupHistoryEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.ClusterBackupEntity;
import io.arenadata.adbm.core.ui.model.BackupRowDto;
import io.arenadata.adbm.core.ui.model.BackupStatusRecordDto;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BackupMapperImpl extends BackupMapper {

    private final ActionMapper actionMapper;

    @Autowired
    public BackupMapperImpl(ActionMapper actionMapper) {
        this.actionMapper = actionMapper;
    }

    @Override
    public BackupRowDto toBackupRowDto(ClusterBackupEntity entity) {
        // A null entity maps to null instead of an empty row.
        if (entity == null) {
            return null;
        }

        BackupRowDto backupRowDto = new BackupRowDto();

        // Each timestamp goes through DateTimeUtils.toEpochMilli, matching the localDateTimeToLong
        // qualifier declared on the parent.
        backupRowDto.setStartTime(DateTimeUtils.toEpochMilli(entity.getStartTime()));
        backupRowDto.setUpdateTime(DateTimeUtils.toEpochMilli(entity.getUpdateTime()));
        // Goes through the UUID helper, so a missing guid gives a null id; clusterGuid below is
        // handled the same way.
        backupRowDto.setId(toString(entity.getGuid()));
        backupRowDto.setFinishTime(DateTimeUtils.toEpochMilli(entity.getFinishTime()));
        backupRowDto.setVerificationDate(DateTimeUtils.toEpochMilli(entity.getVerificationDate()));
        backupRowDto.setClusterId(entity.getClusterId());
        backupRowDto.setClusterName(entity.getClusterName());
        backupRowDto.setClusterGuid(toString(entity.getClusterGuid()));
        // A null type or status stays null, because the helpers check before calling fromValue.
        backupRowDto.setType(toBackupTypeDto(entity.getType()));
        backupRowDto.setName(entity.getName());
        backupRowDto.setStatus(toBackupStatusDto(entity.getStatus()));
        backupRowDto.setIsDelta(entity.getIsDelta());
        // Requires the inherited commonMapper to be set, otherwise this line throws.
        backupRowDto.setProgress(toClusterProgressDto(entity.getProgress()));
        backupRowDto.setDuration(entity.getDuration());

        return backupRowDto;
    }

    @Override
    public BackupStatusRecordDto toBackupStatusRecordDto(BackupHistoryEntity backupHistory, ActionEntity action) {
        // Returns null only when both inputs are null; a history row alone or an action alone
        // still produces a record.
        if (backupHistory == null && action == null) {
            return null;
        }

        BackupStatusRecordDto backupStatusRecordDto = new BackupStatusRecordDto();

        // Without a history row, changeTime and status are left unset on the record.
        if (backupHistory != null) {
            backupStatusRecordDto.setChangeTime(DateTimeUtils.toEpochMilli(backupHistory.getChangeTime()));
            backupStatusRecordDto.setStatus(toBackupStatusDto(backupHistory.getStatus()));
        }
        // The action is passed to ActionMapper even when null, which is how the factory maps
        // history rows that have no action id.
        backupStatusRecordDto.setActionData(actionMapper.toActionDataDto(action));

        return backupStatusRecordDto;
    }
}
