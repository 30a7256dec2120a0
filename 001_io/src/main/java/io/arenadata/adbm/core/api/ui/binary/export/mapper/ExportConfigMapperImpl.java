/*
 * Converts between export-configuration database records and UI transfer objects in both
 * directions. toDto builds one ExportConfigDto from a config record, its storage record and its
 * schedule records. It hands the nested parts to helpers inherited from ExportConfigMapper and to
 * the enum and list converters below. The two toRecord overloads walk a create request's nested
 * generalOps, scopeOps and runOps through null-tolerant getter chains. They copy only non-null
 * values onto a fresh ExportConfigRecord, so absent request fields leave the record's fields
 * unset. Format and status enums are translated constant by constant, and a constant with no case
 * raises IllegalArgumentException.
 */
package io.arenadata.adbm.core.api.ui.binary.export.mapper;

import io.arenadata.adbm.common.utils.DateTimeUtils;
import io.arenadata.adbm.core.ui.model.CreateExportConfigRequestDto;
import io.arenadata.adbm.core.ui.model.CreateExportRequestDto;
import io.arenadata.adbm.core.ui.model.ExportConfigDto;
import io.arenadata.adbm.core.ui.model.ExportConfigGeneralOpsDto;
import io.arenadata.adbm.core.ui.model.ExportConfigRunOpsDto;
import io.arenadata.adbm.core.ui.model.ExportConfigScheduleDto;
import io.arenadata.adbm.core.ui.model.ExportConfigScopeOpsDto;
import io.arenadata.adbm.core.ui.model.ExportConfigStatusDto;
import io.arenadata.adbm.core.ui.model.ExportFormatDto;
import io.arenadata.adbm.core.ui.model.SchemaTablesDto;
import io.arenadata.adbm.db.model.enums.ExportConfigStatus;
import io.arenadata.adbm.db.model.enums.ExportFormat;
import io.arenadata.adbm.db.model.tables.records.ExportConfigRecord;
import io.arenadata.adbm.db.model.tables.records.ExportConfigStorageRecord;
import io.arenadata.adbm.db.model.tables.records.ExportScheduleRecord;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Spring bean that implements the abstract conversions declared in ExportConfigMapper; it declares
 * no fields of its own.
 */
@Component
public class ExportConfigMapperImpl extends ExportConfigMapper {

    /**
     * Returns null only when all three inputs are null. If any one is present a DTO is built, so a
     * null config with a non-null schedule list still yields a DTO carrying the schedules and
     * whatever toGeneralOps produces.
     */
    @Override
    public ExportConfigDto toDto(ExportConfigRecord config, ExportConfigStorageRecord storage, List<ExportScheduleRecord> schedules) {
        if ( config == null && storage == null && schedules == null ) {
            return null;
        }

        ExportConfigDto exportConfigDto = new ExportConfigDto();

        // Record-derived fields are copied only when config exists. Timestamps become epoch
        // milliseconds through DateTimeUtils, and the inherited toScopeOps and toRunOps build the
        // scope and run options from the same record.
        if ( config != null ) {
            exportConfigDto.setCreateTime( DateTimeUtils.toEpochMilli( config.getCreateTime() ) );
            exportConfigDto.setUpdateTime( DateTimeUtils.toEpochMilli( config.getUpdateTime() ) );
            exportConfigDto.setScopeOps( toScopeOps( config ) );
            exportConfigDto.setRunOps( toRunOps( config ) );
            exportConfigDto.setId( config.getId() );
            exportConfigDto.setVersion( config.getVersion() );
            exportConfigDto.setName( config.getName() );
            exportConfigDto.setStatus( exportConfigStatusToExportConfigStatusDto( config.getStatus() ) );
            exportConfigDto.setUsername( config.getUsername() );
        }
        // Schedules and general options are set outside the config check. A null schedule list
        // gives a null DTO list, and toGeneralOps receives config and storage exactly as passed,
        // either of which may be null.
        exportConfigDto.setSchedules( exportScheduleRecordListToExportConfigScheduleDtoList( schedules ) );
        exportConfigDto.setGeneralOps( toGeneralOps( config, storage ) );

        return exportConfigDto;
    }

    /**
     * Maps each database format constant to the UI constant with the same name; null maps to null.
     */
    @Override
    protected ExportFormatDto toFormatDto(ExportFormat format) {
        if ( format == null ) {
            return null;
        }

        ExportFormatDto exportFormatDto;

        switch ( format ) {
            case PLAIN: exportFormatDto = ExportFormatDto.PLAIN;
                break;
            case CUSTOM: exportFormatDto = ExportFormatDto.CUSTOM;
                break;
            case DIRECTORY: exportFormatDto = ExportFormatDto.DIRECTORY;
                break;
            // Reached only for an ExportFormat constant without a case above, so any added format
            // needs a case here and in toFormat.
            default: throw new IllegalArgumentException( "Unexpected enum constant: " + format );
        }

        return exportFormatDto;
    }

    /**
     * Inverse of toFormatDto, used by both toRecord overloads: PLAIN, CUSTOM and DIRECTORY map by
     * name, and null stays null.
     */
    @Override
    protected ExportFormat toFormat(ExportFormatDto format) {
        if ( format == null ) {
            return null;
        }

        ExportFormat exportFormat;

        switch ( format ) {
            case PLAIN: exportFormat = ExportFormat.PLAIN;
                break;
            case CUSTOM: exportFormat = ExportFormat.CUSTOM;
                break;
            case DIRECTORY: exportFormat = ExportFormat.DIRECTORY;
                break;
            default: throw new IllegalArgumentException( "Unexpected enum constant: " + format );
        }

        return exportFormat;
    }

    /**
     * Builds an unsaved record from a create-config request; id, version, status, times and
     * username are not set here. Each value comes through a null-tolerant helper, so a request
     * without generalOps leaves database and format unset instead of failing.
     */
    @Override
    public ExportConfigRecord toRecord(CreateExportConfigRequestDto request) {
        if ( request == null ) {
            return null;
        }

        ExportConfigRecord exportConfigRecord = new ExportConfigRecord();

        String database = requestGeneralOpsDatabase( request );
        if ( database != null ) {
            exportConfigRecord.setDatabase( database );
        }
        ExportFormatDto format = requestGeneralOpsFormat( request );
        if ( format != null ) {
            // The UI format is turned into the database enum here; an unmapped constant throws
            // from toFormat and aborts the whole conversion.
            exportConfigRecord.setFormat( toFormat( format ) );
        }
        List<SchemaTablesDto> include = requestScopeOpsInclude( request );
        if ( include != null ) {
            // Include and exclude lists are serialized to JSONB by the inherited toJsonb. Only a
            // null list is skipped, while an empty list is still passed on and stored.
            exportConfigRecord.setInclude( toJsonb( include ) );
        }
        List<SchemaTablesDto> exclude = requestScopeOpsExclude( request );
        if ( exclude != null ) {
            exportConfigRecord.setExclude( toJsonb( exclude ) );
        }
        Boolean wholeSchema = requestScopeOpsWholeSchema( request );
        if ( wholeSchema != null ) {
            exportConfigRecord.setWholeSchema( wholeSchema );
        }
        Boolean isDataOnly = requestScopeOpsIsDataOnly( request );
        if ( isDataOnly != null ) {
            exportConfigRecord.setIsDataOnly( isDataOnly );
        }
        Boolean isMetadataOnly = requestScopeOpsIsMetadataOnly( request );
        if ( isMetadataOnly != null ) {
            exportConfigRecord.setIsMetadataOnly( isMetadataOnly );
        }
        Integer job = requestRunOpsJob( request );
        if ( job != null ) {
            exportConfigRecord.setJob( job );
        }
        // Name is a top-level request field, so it is read directly rather than through a helper
        // chain.
        if ( request.getName() != null ) {
            exportConfigRecord.setName( request.getName() );
        }

        return exportConfigRecord;
    }

    /**
     * Same field-by-field copy as the overload above, but reading a CreateExportRequestDto through
     * the helpers whose names end in 1. Both request types expose generalOps, scopeOps, runOps and
     * name the same way, so equal inputs give equally filled records.
     */
    @Override
    public ExportConfigRecord toRecord(CreateExportRequestDto request) {
        if ( request == null ) {
            return null;
        }

        ExportConfigRecord exportConfigRecord = new ExportConfigRecord();

        String database = requestGeneralOpsDatabase1( request );
        if ( database != null ) {
            exportConfigRecord.setDatabase( database );
        }
        ExportFormatDto format = requestGeneralOpsFormat1( request );
        if ( format != null ) {
            exportConfigRecord.setFormat( toFormat( format ) );
        }
        List<SchemaTablesDto> include = requestScopeOpsInclude1( request );
        if ( include != null ) {
            exportConfigRecord.setInclude( toJsonb( include ) );
        }
        List<SchemaTablesDto> exclude = requestScopeOpsExclude1( request );
        if ( exclude != null ) {
            exportConfigRecord.setExclude( toJsonb( exclude ) );
        }
        Boolean wholeSchema = requestScopeOpsWholeSchema1( request );
        if ( wholeSchema != null ) {
            exportConfigRecord.setWholeSchema( wholeSchema );
        }
        Boolean isDataOnly = requestScopeOpsIsDataOnly1( request );
        if ( isDataOnly != null ) {
            exportConfigRecord.setIsDataOnly( isDataOnly );
        }
        Boolean isMetadataOnly = requestScopeOpsIsMetadataOnly1( request );
        if ( isMetadataOnly != null ) {
            exportConfigRecord.setIsMetadataOnly( isMetadataOnly );
        }
        Integer job = requestRunOpsJob1( request );
        if ( job != null ) {
            exportConfigRecord.setJob( job );
        }
        if ( request.getName() != null ) {
            exportConfigRecord.setName( request.getName() );
        }

        return exportConfigRecord;
    }

    /**
     * Copies only id and the enabled flag from a schedule record; its other columns do not reach
     * the DTO.
     */
    protected ExportConfigScheduleDto exportScheduleRecordToExportConfigScheduleDto(ExportScheduleRecord exportScheduleRecord) {
        if ( exportScheduleRecord == null ) {
            return null;
        }

        ExportConfigScheduleDto exportConfigScheduleDto = new ExportConfigScheduleDto();

        exportConfigScheduleDto.setId( exportScheduleRecord.getId() );
        exportConfigScheduleDto.setIsEnabled( exportScheduleRecord.getIsEnabled() );

        return exportConfigScheduleDto;
    }

    /**
     * Keeps the input order and one entry per record, so a null element becomes a null element in
     * the result. A null list returns null rather than an empty list.
     */
    protected List<ExportConfigScheduleDto> exportScheduleRecordListToExportConfigScheduleDtoList(List<ExportScheduleRecord> list) {
        if ( list == null ) {
            return null;
        }

        // Presized to the input length because exactly one entry is added per record.
        List<ExportConfigScheduleDto> list1 = new ArrayList<ExportConfigScheduleDto>( list.size() );
        for ( ExportScheduleRecord exportScheduleRecord : list ) {
            list1.add( exportScheduleRecordToExportConfigScheduleDto( exportScheduleRecord ) );
        }

        return list1;
    }

    /**
     * Translates the four config lifecycle states (DRAFT, VERIFYING, VERIFIED, APPLIED) by name; a
     * null status gives a null DTO status.
     */
    protected ExportConfigStatusDto exportConfigStatusToExportConfigStatusDto(ExportConfigStatus exportConfigStatus) {
        if ( exportConfigStatus == null ) {
            return null;
        }

        ExportConfigStatusDto exportConfigStatusDto;

        switch ( exportConfigStatus ) {
            case DRAFT: exportConfigStatusDto = ExportConfigStatusDto.DRAFT;
                break;
            case VERIFYING: exportConfigStatusDto = ExportConfigStatusDto.VERIFYING;
                break;
            case VERIFIED: exportConfigStatusDto = ExportConfigStatusDto.VERIFIED;
                break;
            case APPLIED: exportConfigStatusDto = ExportConfigStatusDto.APPLIED;
                break;
            // Any status constant beyond the four handled above fails the whole toDto call with
            // this exception.
            default: throw new IllegalArgumentException( "Unexpected enum constant: " + exportConfigStatus );
        }

        return exportConfigStatusDto;
    }

    /**
     * Returns generalOps.database, or null when the request or its generalOps is null. toRecord
     * treats null as "leave unset".
     */
    private String requestGeneralOpsDatabase(CreateExportConfigRequestDto createExportConfigRequestDto) {
        if ( createExportConfigRequestDto == null ) {
            return null;
        }
        ExportConfigGeneralOpsDto generalOps = createExportConfigRequestDto.getGeneralOps();
        if ( generalOps == null ) {
            return null;
        }
        String database = generalOps.getDatabase();
        if ( database == null ) {
            return null;
        }
        return database;
    }

    /**
     * Same chain for generalOps.format; the value returned is still the UI enum, and toRecord
     * converts it.
     */
    private ExportFormatDto requestGeneralOpsFormat(CreateExportConfigRequestDto createExportConfigRequestDto) {
        if ( createExportConfigRequestDto == null ) {
            return null;
        }
        ExportConfigGeneralOpsDto generalOps = createExportConfigRequestDto.getGeneralOps();
        if ( generalOps == null ) {
            return null;
        }
        ExportFormatDto format = generalOps.getFormat();
        if ( format == null ) {
            return null;
        }
        return format;
    }

    /**
     * Like the helpers above, each of the following getters steps from the request into scopeOps
     * or runOps and returns null at the first missing level. A request without scopeOps therefore
     * yields null for include, exclude, wholeSchema and both only-flags.
     */
    private List<SchemaTablesDto> requestScopeOpsInclude(CreateExportConfigRequestDto createExportConfigRequestDto) {
        if ( createExportConfigRequestDto == null ) {
            return null;
        }
        ExportConfigScopeOpsDto scopeOps = createExportConfigRequestDto.getScopeOps();
        if ( scopeOps == null ) {
            return null;
        }
        List<SchemaTablesDto> include = scopeOps.getInclude();
        if ( include == null ) {
            return null;
        }
        return include;
    }

    private List<SchemaTablesDto> requestScopeOpsExclude(CreateExportConfigRequestDto createExportConfigRequestDto) {
        if ( createExportConfigRequestDto == null ) {
            return null;
        }
        ExportConfigScopeOpsDto scopeOps = createExportConfigRequestDto.getScopeOps();
        if ( scopeOps == null ) {
            return null;
        }
        List<SchemaTablesDto> exclude = scopeOps.getExclude();
        if ( exclude == null ) {
            return null;
        }
        return exclude;
    }

    private Boolean requestScopeOpsWholeSchema(CreateExportConfigRequestDto createExportConfigRequestDto) {
        if ( createExportConfigRequestDto == null ) {
            return null;
        }
        ExportConfigScopeOpsDto scopeOps = createExportConfigRequestDto.getScopeOps();
        if ( scopeOps == null ) {
            return null;
        }
        Boolean wholeSchema = scopeOps.getWholeSchema();
        if ( wholeSchema == null ) {
            return null;
        }
        return wholeSchema;
    }

    private Boolean requestScopeOpsIsDataOnly(CreateExportConfigRequestDto createExportConfigRequestDto) {
        if ( createExportConfigRequestDto == null ) {
            return null;
        }
        ExportConfigScopeOpsDto scopeOps = createExportConfigRequestDto.getScopeOps();
        if ( scopeOps == null ) {
            return null;
        }
        Boolean isDataOnly = scopeOps.getIsDataOnly();
        if ( isDataOnly == null ) {
            return null;
        }
        return isDataOnly;
    }

    private Boolean requestScopeOpsIsMetadataOnly(CreateExportConfigRequestDto createExportConfigRequestDto) {
        if ( createExportConfigRequestDto == null ) {
            return null;
        }
        ExportConfigScopeOpsDto scopeOps = createExportConfigRequestDto.getScopeOps();
        if ( scopeOps == null ) {
            return null;
        }
        Boolean isMetadataOnly = scopeOps.getIsMetadataOnly();
        if ( isMetadataOnly == null ) {
            return null;
        }
        return isMetadataOnly;
    }

    /**
     * Reads runOps.job; a missing runOps or job gives null, and the record's job is then left
     * unset.
     */
    private Integer requestRunOpsJob(CreateExportConfigRequestDto createExportConfigRequestDto) {
        if ( createExportConfigRequestDto == null ) {
            return null;
        }
        ExportConfigRunOpsDto runOps = createExportConfigRequestDto.getRunOps();
        if ( runOps == null ) {
            return null;
        }
        Integer job = runOps.getJob();
        if ( job == null ) {
            return null;
        }
        return job;
    }

    /**
     * The helpers ending in 1 repeat the chains above for CreateExportRequestDto, which has its
     * own getGeneralOps, getScopeOps and getRunOps.
     */
    private String requestGeneralOpsDatabase1(CreateExportRequestDto createExportRequestDto) {
        if ( createExportRequestDto == null ) {
            return null;
        }
        ExportConfigGeneralOpsDto generalOps = createExportRequestDto.getGeneralOps();
        if ( generalOps == null ) {
            return null;
        }
        String database = generalOps.getDatabase();
        if ( database == null ) {
            return null;
        }
        return database;
    }

    private ExportFormatDto requestGeneralOpsFormat1(CreateExportRequestDto createExportRequestDto) {
        if ( createExportRequestDto == null ) {
            return null;
        }
        ExportConfigGeneralOpsDto generalOps = createExportRequestDto.getGeneralOps();
        if ( generalOps == null ) {
            return null;
        }
        ExportFormatDto format = generalOps.getFormat();
        if ( format == null ) {
            return null;
        }
        return format;
    }

    private List<SchemaTablesDto> requestScopeOpsInclude1(CreateExportRequestDto createExportRequestDto) {
        if ( createExportRequestDto == null ) {
            return null;
        }
        ExportConfigScopeOpsDto scopeOps = createExportRequestDto.getScopeOps();
        if ( scopeOps == null ) {
            return null;
        }
        List<SchemaTablesDto> include = scopeOps.getInclude();
        if ( include == null ) {
            return null;
        }
        return include;
    }

    private List<SchemaTablesDto> requestScopeOpsExclude1(CreateExportRequestDto createExportRequestDto) {
        if ( createExportRequestDto == null ) {
            return null;
        }
        ExportConfigScopeOpsDto scopeOps = createExportRequestDto.getScopeOps();
        if ( scopeOps == null ) {
            return null;
        }
        List<SchemaTablesDto> exclude = scopeOps.getExclude();
        if ( exclude == null ) {
            return null;
        }
        return exclude;
    }

    private Boolean requestScopeOpsWholeSchema1(CreateExportRequestDto createExportRequestDto) {
        if ( createExportRequestDto == null ) {
            return null;
        }
        ExportConfigScopeOpsDto scopeOps = createExportRequestDto.getScopeOps();
        if ( scopeOps == null ) {
            return null;
        }
        Boolean wholeSchema = scopeOps.getWholeSchema();
        if ( wholeSchema == null ) {
            return null;
        }
        return wholeSchema;
    }

    private Boolean requestScopeOpsIsDataOnly1(CreateExportRequestDto createExportRequestDto) {
        if ( createExportRequestDto == null ) {
            return null;
        }
        ExportConfigScopeOpsDto scopeOps = createExportRequestDto.getScopeOps();
        if ( scopeOps == null ) {
            return null;
        }
        Boolean isDataOnly = scopeOps.getIsDataOnly();
        if ( isDataOnly == null ) {
            return null;
        }
        return isDataOnly;
    }

    private Boolean requestScopeOpsIsMetadataOnly1(CreateExportRequestDto createExportRequestDto) {
        if ( createExportRequestDto == null ) {
            return null;
        }
        ExportConfigScopeOpsDto scopeOps = createExportRequestDto.getScopeOps();
        if ( scopeOps == null ) {
            return null;
        }
        Boolean isMetadataOnly = scopeOps.getIsMetadataOnly();
        if ( isMetadataOnly == null ) {
            return null;
        }
        return isMetadataOnly;
    }

    private Integer requestRunOpsJob1(CreateExportRequestDto createExportRequestDto) {
        if ( createExportRequestDto == null ) {
            return null;
        }
        ExportConfigRunOpsDto runOps = createExportRequestDto.getRunOps();
        if ( runOps == null ) {
            return null;
        }
        Integer job = runOps.getJob();
        if ( job == null ) {
            return null;
        }
        return job;
    }
}
