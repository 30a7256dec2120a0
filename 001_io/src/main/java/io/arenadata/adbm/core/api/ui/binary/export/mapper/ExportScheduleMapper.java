/*
 * Declares the MapStruct mapping between export schedule records and their create and read DTOs.
 * The mapper is a Spring component with constructor injection and draws conversion methods from
 * DateTimeUtils.
 */
package io.arenadata.adbm.core.api.ui.binary.export.mapper;

import io.arenadata.adbm.common.utils.DateTimeUtils;
import io.arenadata.adbm.core.ui.model.CreateExportScheduleDto;
import io.arenadata.adbm.core.ui.model.ExportScheduleDto;
import io.arenadata.adbm.db.model.tables.records.ExportScheduleRecord;

import java.util.List;

import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;

@Mapper(componentModel = "spring", injectionStrategy = InjectionStrategy.CONSTRUCTOR,
        uses = {DateTimeUtils.class})
public interface ExportScheduleMapper {
    ExportScheduleRecord toRecord(CreateExportScheduleDto createExportScheduleDto);

    @Mappings({
            // The two timestamps use the DateTimeUtils method named localDateTimeToLong, so the
            // DTO carries long values instead of date-time objects.
            @Mapping(qualifiedByName = "localDateTimeToLong", target = "createTime", source = "createTime"),
            @Mapping(qualifiedByName = "localDateTimeToLong", target = "updateTime", source = "updateTime")
    })
    ExportScheduleDto toDto(ExportScheduleRecord exportScheduleRecord);

    // Maps a list element by element through toDto.
    List<ExportScheduleDto> toDtoList(List<ExportScheduleRecord> exportScheduleRecords);
}
