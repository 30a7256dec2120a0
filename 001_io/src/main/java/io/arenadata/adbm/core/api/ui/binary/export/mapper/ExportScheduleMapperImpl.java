/*
 * Implements ExportScheduleMapper with explicit field copies. toRecord fills a new schedule record
 * from a create request, toDto copies a record into a DTO with both times as epoch milliseconds,
 * and toDtoList applies toDto to each element. Every method returns null when its argument is
 * null.
 */
package io.arenadata.adbm.core.api.ui.binary.export.mapper;

import io.arenadata.adbm.common.utils.DateTimeUtils;
import io.arenadata.adbm.core.ui.model.CreateExportScheduleDto;
import io.arenadata.adbm.core.ui.model.ExportScheduleDto;
import io.arenadata.adbm.db.model.tables.records.ExportScheduleRecord;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class ExportScheduleMapperImpl implements ExportScheduleMapper {
    @Override
    public ExportScheduleRecord toRecord(CreateExportScheduleDto createExportScheduleDto) {
        if (createExportScheduleDto == null) {
            return null;
        }

        // Only the config id, the enabled flag and the cron expression are copied; id, times and
        // username are left unset on the new record.
        ExportScheduleRecord exportScheduleRecord = new ExportScheduleRecord();
        exportScheduleRecord.setExportConfigId(createExportScheduleDto.getExportConfigId());
        exportScheduleRecord.setIsEnabled(createExportScheduleDto.getIsEnabled());
        exportScheduleRecord.setCron(createExportScheduleDto.getCron());
        return exportScheduleRecord;
    }

    @Override
    public ExportScheduleDto toDto(ExportScheduleRecord exportScheduleRecord) {
        if (exportScheduleRecord == null) {
            return null;
        }

        ExportScheduleDto exportScheduleDto = new ExportScheduleDto();
        // DateTimeUtils.toEpochMilli turns both record times into long millisecond values.
        exportScheduleDto.setCreateTime(DateTimeUtils.toEpochMilli(exportScheduleRecord.getCreateTime()));
        exportScheduleDto.setUpdateTime(DateTimeUtils.toEpochMilli(exportScheduleRecord.getUpdateTime()));
        exportScheduleDto.setId(exportScheduleRecord.getId());
        exportScheduleDto.setExportConfigId(exportScheduleRecord.getExportConfigId());
        exportScheduleDto.setIsEnabled(exportScheduleRecord.getIsEnabled());
        exportScheduleDto.setCron(exportScheduleRecord.getCron());
        exportScheduleDto.setUsername(exportScheduleRecord.getUsername());
        return exportScheduleDto;
    }

    @Override
    public List<ExportScheduleDto> toDtoList(List<ExportScheduleRecord> exportScheduleRecords) {
        if (exportScheduleRecords == null) {
            return null;
        }

        // The list is presized to the input and keeps its order. Null elements become null
        // entries, because toDto returns null for null; for example, [r1, null] maps to [dto1,
        // null].
        List<ExportScheduleDto> list = new ArrayList<ExportScheduleDto>(exportScheduleRecords.size());
        for (ExportScheduleRecord exportScheduleRecord : exportScheduleRecords) {
            list.add(toDto(exportScheduleRecord));
        }

        return list;
    }
}
