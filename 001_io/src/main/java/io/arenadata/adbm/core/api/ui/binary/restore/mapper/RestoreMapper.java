/*
 * Converts restore-related database entities into UI DTOs, and turns the three incoming restore
 * request shapes into the one camel-case request object. MapStruct generates the implementation as
 * a Spring bean, and the abstract mappings call the concrete helper methods below for status,
 * type, timestamp and filtering conversions. Named helpers are used only where a mapping asks for
 * them by qualifier: "restoreConfig", "dbFilter" and "actionName". The two injected fields must be
 * set before the named helpers run, because database filtering and action naming read them.
 */
package io.arenadata.adbm.core.api.ui.binary.restore.mapper;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.core.api.ui.binary.action.service.ActionDescriptionProvider;
import io.arenadata.adbm.core.api.ui.binary.common.mapper.CommonMapper;
import io.arenadata.adbm.core.api.ui.binary.restore.dto.RestoreRequestCamelDto;
import io.arenadata.adbm.core.configuration.properties.SystemDatabasesProperties;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreDetailsEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreInfoEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreStatus;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreTableStatus;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreTablesEntity;
import io.arenadata.adbm.core.ui.model.ActionDataDto;
import io.arenadata.adbm.core.ui.model.BackupReferencesDto;
import io.arenadata.adbm.core.ui.model.BackupTypeDto;
import io.arenadata.adbm.core.ui.model.ClusterBackupConfigVersionDto;
import io.arenadata.adbm.core.ui.model.RestoreDetailsDto;
import io.arenadata.adbm.core.ui.model.RestoreDto;
import io.arenadata.adbm.core.ui.model.RestoreRequestAdpgDto;
import io.arenadata.adbm.core.ui.model.RestoreRequestDto;
import io.arenadata.adbm.core.ui.model.RestoreStatusDto;
import io.arenadata.adbm.core.ui.model.RestoreTableRequestDto;
import io.arenadata.adbm.core.ui.model.RestoreTableStatusDto;
import io.arenadata.adbm.core.ui.model.RestoreTargetTypeDto;
import io.arenadata.adbm.core.ui.model.RestoreTypeDto;
import io.arenadata.adbm.db.model.enums.RestoreTargetType;

import java.sql.Timestamp;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Named;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Constructor injection applies to the beans listed in uses, such as CommonMapper; the two fields
 * below are field-injected because this is an abstract class.
 */
@Mapper(
        componentModel = "spring",
        injectionStrategy = InjectionStrategy.CONSTRUCTOR,
        uses = {CommonMapper.class}
)
public abstract class RestoreMapper {

    @Autowired
    protected ActionDescriptionProvider actionDescriptionProvider;

    @Autowired
    protected SystemDatabasesProperties systemDataBasesProperties;

    // The whole entity is the source for backupReferences and restoreConfig, so MapStruct routes
    // it through toBackupReferencesDto and the named restoreConfig method. actionData is ignored
    // and stays unset, so the caller must fill it in.
    @Mapping(source = "entity", target = "backupReferences")
    @Mapping(source = "entity", target = "restoreConfig", qualifiedByName = "restoreConfig")
    @Mapping(source = "restoreTables", target = "actualTables")
    @Mapping(source = "entity.databases", target = "databases", qualifiedByName = "dbFilter")
    @Mapping(source = "entity.delta", target = "isDelta")
    @Mapping(source = "entity.force", target = "isForce")
    @Mapping(source = "entity.forceRestore", target = "isForceRestore")
    @Mapping(source = "entity.runVerify", target = "isRunVerify")
    @Mapping(target = "actionData", ignore = true)
    @Mapping(source = "entity.target.targetType", target = "target.type")
    @Mapping(source = "entity.target.target", target = "target.value")
    public abstract RestoreDetailsDto toDto(RestoreDetailsEntity entity, List<RestoreTablesEntity> restoreTables);

    public abstract RestoreDto toDto(RestoreInfoEntity entity);

    // The plain restore request carries no table-level fields, backup id or restore time, so these
    // stay unset on the result.
    @Mapping(target = "tables", ignore = true)
    @Mapping(target = "targetDatabase", ignore = true)
    @Mapping(target = "tableSuffix", ignore = true)
    @Mapping(target = "tableProcesses", ignore = true)
    @Mapping(target = "backupId", ignore = true)
    @Mapping(target = "restoreTime", ignore = true)
    public abstract RestoreRequestCamelDto toCamelDto(RestoreRequestDto request);

    // Unlike the plain request, the ADPG request keeps backupId and restoreTime, while table-level
    // fields are still ignored.
    @Mapping(target = "tables", ignore = true)
    @Mapping(target = "targetDatabase", ignore = true)
    @Mapping(target = "tableSuffix", ignore = true)
    @Mapping(target = "tableProcesses", ignore = true)
    public abstract RestoreRequestCamelDto toCamelDto(RestoreRequestAdpgDto request);

    // A table restore always becomes a forced, non-delta, non-retry run with processMax fixed at
    // 1, whatever the request holds for those fields.
    @Mapping(target = "isForceRestore", constant = "false")
    @Mapping(target = "isDelta", constant = "false")
    @Mapping(target = "isForce", constant = "true")
    @Mapping(target = "isRetry", constant = "false")
    @Mapping(target = "processMax", constant = "1")
    @Mapping(target = "backupId", ignore = true)
    @Mapping(target = "restoreTime", ignore = true)
    public abstract RestoreRequestCamelDto toCamelDto(RestoreTableRequestDto request);

    @Mapping(source = "backupClusterId", target = "clusterId")
    @Mapping(source = "backupId", target = "id")
    @Mapping(source = "backupType", target = "type")
    @Mapping(source = "backupName", target = "name")
    @Mapping(source = "backupUpdateTime", target = "updateTime")
    public abstract BackupReferencesDto toBackupReferencesDto(RestoreDetailsEntity entity);

    @Mapping(source = "backupConfigClusterId", target = "clusterId")
    @Mapping(source = "backupConfigId", target = "id")
    @Mapping(source = "backupConfigVersion", target = "version")
    public abstract ClusterBackupConfigVersionDto clusterBackupConfigVersionDto(RestoreDetailsEntity entity);

    // Returns null when the entity has no backup config id, so restoreDetails leaves restoreConfig
    // empty instead of building a DTO whose id is null.
    @Named("restoreConfig")
    public ClusterBackupConfigVersionDto restoreConfig(RestoreDetailsEntity entity) {
        if (entity.getBackupConfigId() == null) {
            return null;
        }
        return clusterBackupConfigVersionDto(entity);
    }

    @Mapping(source = "entity", target = "name", qualifiedByName = "actionName")
    public abstract ActionDataDto toActionDataDto(ActionEntity entity);

    public abstract RestoreTargetType toRestoreTargetType(RestoreTargetTypeDto type);

    // Maps by the enum's value string, and the argument must be non-null because getValue is
    // called on it directly.
    protected RestoreStatusDto toStatusDto(RestoreStatus restoreStatus) {
        return RestoreStatusDto.fromValue(restoreStatus.getValue());
    }

    // Null stays null. Otherwise the result is epoch milliseconds; a timestamp one second after
    // the epoch gives 1000.
    protected Long timestampToLong(Timestamp timestamp) {
        return Optional.ofNullable(timestamp).map(Timestamp::getTime).orElse(null);
    }

    protected BackupTypeDto toBackupDto(String backupType) {
        return BackupTypeDto.fromValue(backupType);
    }

    // Maps by the enum constant's name, unlike toStatusDto, which uses getValue, so the DTO values
    // must match the constant names.
    protected RestoreTableStatusDto toRestoreTablesStatusDto(RestoreTableStatus restoreTableStatus) {
        return RestoreTableStatusDto.fromValue(restoreTableStatus.name());
    }

    protected String toActionStatusDto(ActionStatus actionStatus) {
        return actionStatus.getValue();
    }

    protected RestoreTypeDto toRestoreTypeDto(String restoreType) {
        return RestoreTypeDto.fromValue(restoreType);
    }

    protected RestoreStatusDto toRestoreStatusDto(String restoreStatus) {
        return RestoreStatusDto.fromValue(restoreStatus);
    }

    // Removes configured system databases and keeps the original order. For example, if exclude
    // contains "postgres", then ["postgres","sales"] becomes ["sales"]. A null input list would
    // throw when stream() is called.
    @Named("dbFilter")
    protected List<String> getDatabases(List<String> allDatabases) {
        return allDatabases.stream()
                .filter(db -> !systemDataBasesProperties.getExclude().contains(db))
                .collect(Collectors.toList());
    }

    // Looks up a human-readable description keyed by the action type's enum name, and yields null
    // when the type is absent.
    @Named("actionName")
    protected String getActionName(ActionEntity actionEntity) {
        return actionEntity.getType() != null ? actionDescriptionProvider.get(actionEntity.getType().name()) : null;
    }

    // Lets the description provider be assigned directly, outside Spring's field injection.
    @SuppressWarnings("all")
    public void setActionDescriptionProvider(final ActionDescriptionProvider actionDescriptionProvider) {
        this.actionDescriptionProvider = actionDescriptionProvider;
    }

    // Lets the system-database exclusion settings used by getDatabases be assigned directly.
    @SuppressWarnings("all")
    public void setSystemDataBasesProperties(final SystemDatabasesProperties systemDataBasesProperties) {
        this.systemDataBasesProperties = systemDataBasesProperties;
    }
}
