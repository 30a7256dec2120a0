/*
 * Spring-managed MapStruct mapper that converts between export config database records and the
 * UI's DTOs in both directions. When reading, toDtoList pairs each config-with-storage entry with
 * its schedules, and toDto builds the nested generalOps, scopeOps and runOps groups through the
 * helper methods below. When writing, both toRecord variants flatten the request's nested groups
 * onto one flat ExportConfigRecord. DateTimeUtils supplies the timestamp conversion, and
 * SchemaTablesUtil converts scope lists to and from JSONB.
 */
package io.arenadata.adbm.core.api.ui.binary.export.mapper;

import io.arenadata.adbm.common.utils.DateTimeUtils;
import io.arenadata.adbm.core.api.ui.binary.export.utils.SchemaTablesUtil;
import io.arenadata.adbm.core.repository.pg.dto.ExportConfigWithStorage;
import io.arenadata.adbm.core.ui.model.CreateExportConfigRequestDto;
import io.arenadata.adbm.core.ui.model.CreateExportRequestDto;
import io.arenadata.adbm.core.ui.model.ExportConfigDto;
import io.arenadata.adbm.core.ui.model.ExportConfigGeneralOpsDto;
import io.arenadata.adbm.core.ui.model.ExportConfigRunOpsDto;
import io.arenadata.adbm.core.ui.model.ExportConfigScopeOpsDto;
import io.arenadata.adbm.core.ui.model.ExportFormatDto;
import io.arenadata.adbm.core.ui.model.SchemaTablesDto;
import io.arenadata.adbm.db.model.enums.ExportFormat;
import io.arenadata.adbm.db.model.tables.records.ExportConfigRecord;
import io.arenadata.adbm.db.model.tables.records.ExportConfigStorageRecord;
import io.arenadata.adbm.db.model.tables.records.ExportScheduleRecord;

import java.util.List;
import java.util.Map;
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
        uses = DateTimeUtils.class
)
public abstract class ExportConfigMapper {
    /**
     * The order of the configs is kept, and a config whose id is absent from the map gets an empty
     * schedule list instead of null. For example, configs with ids 1 and 2 and a map holding only
     * key 1 yield two DTOs, and the second has no schedules.
     */
    public List<ExportConfigDto> toDtoList(List<ExportConfigWithStorage> configs,
                                           Map<Integer, List<ExportScheduleRecord>> schedulesByConfigId) {
        return configs.stream()
            .map(c ->
                toDto(
                    c.config(),
                    c.storage(),
                    schedulesByConfigId.getOrDefault(c.config().getId(), List.of())
                )
            )
            .collect(Collectors.toList());
    }

    /**
     * Timestamps become longs through DateTimeUtils' localDateTimeToLong. generalOps needs both
     * records, so it is built by an explicit expression, while scopeOps and runOps come from the
     * config alone through toScopeOps and toRunOps, which MapStruct selects by their types.
     */
    @Mappings({
            @Mapping(target = "createTime", source = "config.createTime", qualifiedByName = {"localDateTimeToLong"}),
            @Mapping(target = "updateTime", source = "config.updateTime", qualifiedByName = {"localDateTimeToLong"}),
            @Mapping(target = "generalOps", expression = "java(toGeneralOps(config, storage))"),
            @Mapping(target = "scopeOps", source = "config"),
            @Mapping(target = "runOps", source = "config"),
            @Mapping(target = "schedules", source = "schedules")
    })
    public abstract ExportConfigDto toDto(ExportConfigRecord config,
                                          ExportConfigStorageRecord storage,
                                          List<ExportScheduleRecord> schedules);

    /**
     * MapStruct generates both enum conversions and matches constants by name, so ExportFormat and
     * ExportFormatDto must keep the same constant names.
     */
    protected abstract ExportFormatDto toFormatDto(ExportFormat format);

    protected abstract ExportFormat toFormat(ExportFormatDto format);

    /**
     * Each nested group is mapped onto the same record. With the ALWAYS null check, a source value
     * that is null is left unset, so the record keeps its default for that property.
     */
    @BeanMapping(nullValueCheckStrategy = NullValueCheckStrategy.ALWAYS)
    @Mappings({
            @Mapping(target = ".", source = "generalOps"),
            @Mapping(target = ".", source = "scopeOps"),
            @Mapping(target = ".", source = "runOps")
    })
    public abstract ExportConfigRecord toRecord(CreateExportConfigRequestDto request);

    /**
     * Applies the same flattening to a CreateExportRequestDto, so both request types fill the
     * record through the same generalOps, scopeOps and runOps layout.
     */
    @BeanMapping(nullValueCheckStrategy = NullValueCheckStrategy.ALWAYS)
    @Mappings({
            @Mapping(target = ".", source = "generalOps"),
            @Mapping(target = ".", source = "scopeOps"),
            @Mapping(target = ".", source = "runOps")
    })
    public abstract ExportConfigRecord toRecord(CreateExportRequestDto dto);

    /**
     * MapStruct calls this wherever a List<SchemaTablesDto> property must become a JSONB column.
     * It is the write-side counterpart of the SchemaTablesUtil.toScopes calls in toScopeOps.
     */
    protected JSONB toJsonb(List<SchemaTablesDto> scopes) {
        return SchemaTablesUtil.toJsonb(scopes);
    }

    /**
     * A config without a storage record still maps: the storage id and relative path become null,
     * while database and format always come from the config.
     */
    protected ExportConfigGeneralOpsDto toGeneralOps(ExportConfigRecord config, ExportConfigStorageRecord storage) {
        return new ExportConfigGeneralOpsDto(
            config.getDatabase(),
            toFormatDto(config.getFormat()),
            storage == null ? null : storage.getBackupStorageId(),
            storage == null ? null : storage.getRelativePath()
        );
    }

    /**
     * The stored include and exclude values are turned back into scope lists, and the schema and
     * data/metadata flags are copied unchanged.
     */
    protected ExportConfigScopeOpsDto toScopeOps(ExportConfigRecord config) {
        return new ExportConfigScopeOpsDto(
                SchemaTablesUtil.toScopes(config.getInclude()),
                SchemaTablesUtil.toScopes(config.getExclude()),
                config.getWholeSchema(),
                config.getIsDataOnly(),
                config.getIsMetadataOnly()
        );
    }

    /**
     * Only the config's job value is exposed in the run group.
     */
    protected ExportConfigRunOpsDto toRunOps(ExportConfigRecord config) {
        return new ExportConfigRunOpsDto(config.getJob());
    }
}
