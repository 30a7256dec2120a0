/*
 * Declares conversions between UI DTOs and ExportRecord rows for individual export runs. MapStruct
 * implements the abstract methods as a Spring bean with constructor injection, with DateTimeUtils
 * available for time conversion. toRecord flattens the request's general, scope and run options
 * plus the chosen backup storage into a new record. toDtoList and toDto rebuild the nested DTO
 * from stored rows, adding a reference to the originating export config and a flag showing whether
 * the export's parameters differ from that config. The hand-written methods here handle JSONB
 * scope lists, grouping the options and the config comparison.
 */
package io.arenadata.adbm.core.api.ui.binary.export.mapper;

import io.arenadata.adbm.common.utils.DateTimeUtils;
import io.arenadata.adbm.core.api.ui.binary.export.utils.SchemaTablesUtil;
import io.arenadata.adbm.core.repository.pg.dto.ExportWithConfigInfo;
import io.arenadata.adbm.core.ui.model.ExportConfigGeneralOpsDto;
import io.arenadata.adbm.core.ui.model.ExportConfigReferenceDto;
import io.arenadata.adbm.core.ui.model.ExportConfigRunOpsDto;
import io.arenadata.adbm.core.ui.model.ExportConfigScopeOpsDto;
import io.arenadata.adbm.core.ui.model.ExportDto;
import io.arenadata.adbm.core.ui.model.ExportFormatDto;
import io.arenadata.adbm.core.ui.model.SchemaTablesDto;
import io.arenadata.adbm.db.model.enums.ExportFormat;
import io.arenadata.adbm.db.model.tables.records.BackupStorageRecord;
import io.arenadata.adbm.db.model.tables.records.ExportRecord;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.jooq.JSONB;
import org.mapstruct.BeanMapping;
import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.NullValueCheckStrategy;

@Mapper(
        componentModel = "spring",
        injectionStrategy = InjectionStrategy.CONSTRUCTOR,
        uses = {
                DateTimeUtils.class
        }
)
public abstract class ExportMapper {

    // Each of generalOps, scopeOps and runOps is unpacked with target ".", so their properties
    // land on same-named top-level record fields. The ALWAYS strategy null-checks every source
    // before setting it, so a null group or value leaves the field unset. id and status are
    // ignored and stay unset.
    @BeanMapping(nullValueCheckStrategy = NullValueCheckStrategy.ALWAYS)
    @Mappings({
            @Mapping(target = ".", source = "generalOps"),
            @Mapping(target = ".", source = "scopeOps"),
            @Mapping(target = ".", source = "runOps"),
            @Mapping(target = "name", source = "name"),
            @Mapping(target = "backupStorageId", source = "backupStorage.id"),
            @Mapping(target = "backupStorageVersion", source = "backupStorage.version"),
            @Mapping(target = "id", ignore = true),
            @Mapping(target = "status", ignore = true)
    })
    public abstract ExportRecord toRecord(String name,
                                          ExportConfigGeneralOpsDto generalOps,
                                          ExportConfigScopeOpsDto scopeOps,
                                          ExportConfigRunOpsDto runOps,
                                          BackupStorageRecord backupStorage);

    protected abstract ExportFormat toFormat(ExportFormatDto format);

    // Serializes include or exclude scope lists into a JSONB column value through
    // SchemaTablesUtil; toScopeOps reads them back with SchemaTablesUtil.toScopes.
    protected JSONB toJsonb(List<SchemaTablesDto> scopes) {
        return SchemaTablesUtil.toJsonb(scopes);
    }

    // Maps each row in order, passing its export, config name and current config version, and the
    // same cluster GUID for every item.
    public List<ExportDto> toDtoList(List<ExportWithConfigInfo> exports, UUID clusterGuid) {
        return exports.stream()
                .map(i -> toDto(i.export(), i.configName(), i.currentConfigVersion(), clusterGuid))
                .collect(Collectors.toList());
    }

    // Timestamps go through the localDateTimeToLong method named from DateTimeUtils. The three
    // option groups are built from the whole record by the protected builders below, and the two
    // computed fields use the expressions shown.
    @Mappings({
            @Mapping(target = "startTime", source = "export.startTime", qualifiedByName = "localDateTimeToLong"),
            @Mapping(target = "updateTime", source = "export.updateTime", qualifiedByName = "localDateTimeToLong"),
            @Mapping(target = "generalOps", source = "export"),
            @Mapping(target = "scopeOps", source = "export"),
            @Mapping(target = "runOps", source = "export"),
            @Mapping(target = "exportConfig", expression = "java(toConfigReference(export, configName, clusterGuid))"),
            @Mapping(target = "paramsDifferentFromConfig", expression = "java(paramsDifferentFromConfig(export, currentConfigVersion))")
    })
    public abstract ExportDto toDto(ExportRecord export, String configName, Integer currentConfigVersion, UUID clusterGuid);

    // Null when the export has no config id. Otherwise true if the stored config version differs
    // from the current one or the params were changed by hand. For example, stored 3 and current 4
    // gives true, while 3 and 3 with the manual flag false gives false.
    protected Boolean paramsDifferentFromConfig(ExportRecord export, Integer currentConfigVersion) {
        return export.getExportConfigId() == null ? null
                : !export.getExportConfigVersion().equals(currentConfigVersion) ||
                    export.getConfigParamsChangedManually();
    }

    protected abstract ExportFormatDto toFormatDto(ExportFormat format);

    protected ExportConfigGeneralOpsDto toGeneralOps(ExportRecord export) {
        return new ExportConfigGeneralOpsDto(
                export.getDatabase(),
                toFormatDto(export.getFormat()),
                export.getBackupStorageId(),
                export.getRelativePath()
        );
    }

    protected ExportConfigScopeOpsDto toScopeOps(ExportRecord export) {
        return new ExportConfigScopeOpsDto(
                SchemaTablesUtil.toScopes(export.getInclude()),
                SchemaTablesUtil.toScopes(export.getExclude()),
                export.getWholeSchema(),
                export.getIsDataOnly(),
                export.getIsMetadataOnly()
        );
    }

    protected ExportConfigRunOpsDto toRunOps(ExportRecord export) {
        return new ExportConfigRunOpsDto(
                export.getJob()
        );
    }

    // Null when the export was not started from a config. Otherwise the reference holds the config
    // id, the cluster GUID as a string (or null if absent) and the config name.
    protected ExportConfigReferenceDto toConfigReference(ExportRecord export, String configName, UUID clusterGuid) {
        if (export.getExportConfigId() == null) {
            return null;
        }

        return new ExportConfigReferenceDto(
                export.getExportConfigId(),
                clusterGuid == null ? null : clusterGuid.toString(),
                configName
        );
    }

}
