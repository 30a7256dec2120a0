/*
 * Spring bean that copies restore point table metadata DTOs field by field into new database
 * records. It handles single items and lists, and null input gives null output.
 */
package io.arenadata.adbm.core.api.ui.binary.restorepoint.mapper;

import io.arenadata.adbm.core.camel.restorepoint.dto.RestorePointTableMetadataDto;
import io.arenadata.adbm.db.model.tables.records.RpTableMetadataRecord;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class RestorePointMapperImpl implements RestorePointMapper {

    @Override
    public List<RpTableMetadataRecord> toRecordList(List<RestorePointTableMetadataDto> dtoList) {
        // A null list yields null, not an empty list.
        if ( dtoList == null ) {
            return null;
        }

        // Sized to the input, and each element goes through toRecord, so a null entry becomes a
        // null record in the same position.
        List<RpTableMetadataRecord> list = new ArrayList<RpTableMetadataRecord>( dtoList.size() );
        for ( RestorePointTableMetadataDto restorePointTableMetadataDto : dtoList ) {
            list.add( toRecord( restorePointTableMetadataDto ) );
        }

        return list;
    }

    @Override
    public RpTableMetadataRecord toRecord(RestorePointTableMetadataDto dto) {
        if ( dto == null ) {
            return null;
        }

        RpTableMetadataRecord rpTableMetadataRecord = new RpTableMetadataRecord();

        // Eight fields are copied straight across: cluster, backup and restore point ids,
        // database, schema, table, full name and creation time.
        rpTableMetadataRecord.setClusterId( dto.getClusterId() );
        rpTableMetadataRecord.setBackupId( dto.getBackupId() );
        rpTableMetadataRecord.setRestorePointId( dto.getRestorePointId() );
        rpTableMetadataRecord.setDbName( dto.getDbName() );
        rpTableMetadataRecord.setSchemaName( dto.getSchemaName() );
        rpTableMetadataRecord.setTableName( dto.getTableName() );
        rpTableMetadataRecord.setTableFqn( dto.getTableFqn() );
        rpTableMetadataRecord.setCreatedAt( dto.getCreatedAt() );

        return rpTableMetadataRecord;
    }
}
