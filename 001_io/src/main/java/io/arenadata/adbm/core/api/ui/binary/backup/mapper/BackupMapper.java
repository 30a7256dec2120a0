/*
 * Declares the MapStruct mappings from backup entities to UI DTOs. The abstract methods describe
 * field wiring through @Mapping. The protected helpers convert UUIDs and the type and status
 * enums, each returning null for null input. Progress text is parsed by the injected commonMapper.
 * BackupMapperImpl supplies the concrete methods and reuses these helpers.
 */
package io.arenadata.adbm.core.api.ui.binary.backup.mapper;

import io.arenadata.adbm.common.model.response.BackupInfoDetail;
import io.arenadata.adbm.common.utils.DateTimeUtils;
import io.arenadata.adbm.core.api.ui.binary.action.mapper.ActionMapper;
import io.arenadata.adbm.core.api.ui.binary.common.mapper.CommonMapper;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupHistoryEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupType;
import io.arenadata.adbm.core.repository.pg.entity.backup.ClusterBackupEntity;
import io.arenadata.adbm.core.ui.model.BackupRowDto;
import io.arenadata.adbm.core.ui.model.BackupStatusDto;
import io.arenadata.adbm.core.ui.model.BackupStatusRecordDto;
import io.arenadata.adbm.core.ui.model.BackupTypeDto;
import io.arenadata.adbm.core.ui.model.ClusterProgressDto;

import java.util.UUID;

import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The named qualifier localDateTimeToLong is looked up in the listed used classes. ActionMapper is
 * listed for the action-to-actionData conversion, and Spring constructor injection is requested
 * for generated dependencies.
 */
@Mapper(
        uses = {
                DateTimeUtils.class,
                ActionMapper.class
        },
        componentModel = "spring",
        injectionStrategy = InjectionStrategy.CONSTRUCTOR)
public abstract class BackupMapper {

    // Field-injected, unlike the constructor-injected ActionMapper. Until Spring or
    // setCommonMapper fills it, toClusterProgressDto fails with a NullPointerException.
    @Autowired
    private CommonMapper commonMapper;

    // The DTO id is taken from guid. All four timestamps go through the named converter, and the
    // remaining fields are matched by name.
    @Mapping(target = "startTime", source = "startTime", qualifiedByName = "localDateTimeToLong")
    @Mapping(target = "updateTime", source = "updateTime", qualifiedByName = "localDateTimeToLong")
    @Mapping(target = "id", source = "guid")
    @Mapping(target = "finishTime", source = "finishTime", qualifiedByName = "localDateTimeToLong")
    @Mapping(target = "verificationDate", source = "verificationDate", qualifiedByName = "localDateTimeToLong")
    public abstract BackupRowDto toBackupRowDto(ClusterBackupEntity backup);

    // With two source parameters, paths are prefixed by parameter name. The whole action is mapped
    // onto actionData.
    @Mapping(target = "changeTime", source = "backupHistory.changeTime", qualifiedByName = "localDateTimeToLong")
    @Mapping(target = "status", source = "backupHistory.status")
    @Mapping(target = "actionData", source = "action")
    public abstract BackupStatusRecordDto toBackupStatusRecordDto(BackupHistoryEntity backupHistory, ActionEntity action);

    // Progress arrives as a string and is parsed entirely by commonMapper.
    public ClusterProgressDto toClusterProgressDto(String progress) {
        return commonMapper.toClusterProgressDto(progress);
    }

    // Null-safe, so a backup or cluster with no UUID yields a null id rather than an exception.
    protected String toString(UUID uuid) {
        return uuid != null ? uuid.toString() : null;
    }

    // Converts between the entity and DTO enums through their shared value, not by ordinal.
    protected BackupTypeDto toBackupTypeDto(BackupType backupType) {
        return backupType != null ? BackupTypeDto.fromValue(backupType.getValue()) : null;
    }

    protected BackupStatusDto toBackupStatusDto(BackupStatus backupStatus) {
        return backupStatus != null ? BackupStatusDto.fromValue(backupStatus.getValue()) : null;
    }

    private String getBackupLabel(BackupInfoDetail backupInfo) {
        return backupInfo != null ? backupInfo.getBackupName() : null;
    }

    // Lets code that builds the mapper without Spring provide commonMapper.
    public void setCommonMapper(final CommonMapper commonMapper) {
        this.commonMapper = commonMapper;
    }
}
