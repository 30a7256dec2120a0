/*
 * MapStruct declaration that turns restore point table metadata DTOs into database records, as a
 * Spring bean with constructor injection and DateTimeUtils available for conversions. Properties
 * that are null in the source are left untouched on the target.
 */
package io.arenadata.adbm.core.api.ui.binary.restorepoint.mapper;

import io.arenadata.adbm.common.utils.DateTimeUtils;
import io.arenadata.adbm.core.camel.restorepoint.dto.RestorePointTableMetadataDto;
import io.arenadata.adbm.db.model.tables.records.RpTableMetadataRecord;

import java.util.List;

import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.MappingConstants;
import org.mapstruct.NullValuePropertyMappingStrategy;

@Mapper(componentModel = MappingConstants.ComponentModel.SPRING,
        uses = DateTimeUtils.class,
        injectionStrategy = InjectionStrategy.CONSTRUCTOR,
        nullValuePropertyMappingStrategy = NullValuePropertyMappingStrategy.IGNORE
)
public interface RestorePointMapper {
    /**
     * The list form maps each element with toRecord.
     */
    List<RpTableMetadataRecord> toRecordList(List<RestorePointTableMetadataDto> dtoList);

    RpTableMetadataRecord toRecord(RestorePointTableMetadataDto dto);
}
