/*
 * Converts export data between the API DTOs and the database ExportRecord, in both directions.
 * toRecord builds a new record from a name, the general, scope and run option DTOs, and a backup
 * storage record. toDto turns a record into an ExportDto, together with a config name, the current
 * config version and a cluster GUID; it hands the nested option groups, the config reference and
 * the params-differ flag to helpers inherited from ExportMapper. The enum converters map constants
 * by name and throw IllegalArgumentException for any constant that has no case.
 */
package io.arenadata.adbm.core.api.ui.binary.export.mapper;

import io.arenadata.adbm.common.utils.DateTimeUtils;
import io.arenadata.adbm.core.ui.model.ExportConfigGeneralOpsDto;
import io.arenadata.adbm.core.ui.model.ExportConfigRunOpsDto;
import io.arenadata.adbm.core.ui.model.ExportConfigScopeOpsDto;
import io.arenadata.adbm.core.ui.model.ExportDto;
import io.arenadata.adbm.core.ui.model.ExportFormatDto;
import io.arenadata.adbm.core.ui.model.ExportStatusDto;
import io.arenadata.adbm.db.model.enums.ExportFormat;
import io.arenadata.adbm.db.model.enums.ExportStatus;
import io.arenadata.adbm.db.model.tables.records.BackupStorageRecord;
import io.arenadata.adbm.db.model.tables.records.ExportRecord;

import java.util.UUID;

import org.springframework.stereotype.Component;

/**
 * As a Spring bean and a subclass of ExportMapper, this class can be injected wherever that
 * abstract type is requested.
 */
@Component
public class ExportMapperImpl extends ExportMapper {

    @Override
    public ExportRecord toRecord(String name,
                                 ExportConfigGeneralOpsDto generalOps,
                                 ExportConfigScopeOpsDto scopeOps,
                                 ExportConfigRunOpsDto runOps,
                                 BackupStorageRecord backupStorage) {
        // Null comes back only when all five inputs are null. If any one is present, a record is
        // built; for example, a call with only name "nightly" yields a record that holds just that
        // name.
        if (name == null && generalOps == null && scopeOps == null && runOps == null && backupStorage == null) {
            return null;
        }

        // A field is set only when its source value is non-null, so absent input leaves that field
        // as the new record starts rather than writing null into it.
        ExportRecord exportRecord = new ExportRecord();
        if (generalOps != null) {
            if (generalOps.getDatabase() != null) {
                exportRecord.setDatabase(generalOps.getDatabase());
            }
            if (generalOps.getFormat() != null) {
                // toFormat already returns null for null, but this guard keeps setFormat from
                // being called at all when no format is given.
                exportRecord.setFormat(toFormat(generalOps.getFormat()));
            }
        }
        if (scopeOps != null) {
            if (scopeOps.getInclude() != null) {
                // The include and exclude lists go through the inherited toJsonb before they are
                // stored.
                exportRecord.setInclude(toJsonb(scopeOps.getInclude()));
            }
            if (scopeOps.getExclude() != null) {
                exportRecord.setExclude(toJsonb(scopeOps.getExclude()));
            }
            if (scopeOps.getWholeSchema() != null) {
                exportRecord.setWholeSchema(scopeOps.getWholeSchema());
            }
            if (scopeOps.getIsDataOnly() != null) {
                exportRecord.setIsDataOnly(scopeOps.getIsDataOnly());
            }
            if (scopeOps.getIsMetadataOnly() != null) {
                exportRecord.setIsMetadataOnly(scopeOps.getIsMetadataOnly());
            }
        }
        if (runOps != null) {
            if (runOps.getJob() != null) {
                exportRecord.setJob(runOps.getJob());
            }
        }
        if (backupStorage != null) {
            if (backupStorage.getId() != null) {
                // The storage is linked by its id and version only; the rest of the storage record
                // is not copied.
                exportRecord.setBackupStorageId(backupStorage.getId());
            }
            if (backupStorage.getVersion() != null) {
                exportRecord.setBackupStorageVersion(backupStorage.getVersion());
            }
        }
        if (name != null) {
            exportRecord.setName(name);
        }
        return exportRecord;
    }

    @Override
    protected ExportFormat toFormat(ExportFormatDto format) {
        if (format == null) {
            return null;
        }
        ExportFormat exportFormat;
        switch (format) {
            case PLAIN:
                exportFormat = ExportFormat.PLAIN;
                break;
            case CUSTOM:
                exportFormat = ExportFormat.CUSTOM;
                break;
            case DIRECTORY:
                exportFormat = ExportFormat.DIRECTORY;
                break;
            default:
                throw new IllegalArgumentException("Unexpected enum constant: " + format);
        }
        return exportFormat;
    }

    @Override
    public ExportDto toDto(ExportRecord export, String configName, Integer currentConfigVersion, UUID clusterGuid) {
        // As in toRecord, null is returned only when every argument is null.
        if (export == null && configName == null && currentConfigVersion == null && clusterGuid == null) {
            return null;
        }

        ExportDto exportDto = new ExportDto();
        if (export != null) {
            // Both times are turned into epoch milliseconds by DateTimeUtils.toEpochMilli.
            exportDto.setStartTime(DateTimeUtils.toEpochMilli(export.getStartTime()));
            exportDto.setUpdateTime(DateTimeUtils.toEpochMilli(export.getUpdateTime()));
            exportDto.setGeneralOps(toGeneralOps(export));
            exportDto.setScopeOps(toScopeOps(export));
            exportDto.setRunOps(toRunOps(export));
            exportDto.setId(export.getId());
            exportDto.setName(export.getName());
            exportDto.setStatus(exportStatusToExportStatusDto(export.getStatus()));
            exportDto.setUsername(export.getUsername());
        }
        // These two calls sit outside the export null check. The helpers therefore receive a null
        // export whenever only configName, currentConfigVersion or clusterGuid was given.
        exportDto.setExportConfig(toConfigReference(export, configName, clusterGuid));
        exportDto.setParamsDifferentFromConfig(paramsDifferentFromConfig(export, currentConfigVersion));
        return exportDto;
    }

    @Override
    protected ExportFormatDto toFormatDto(ExportFormat format) {
        if (format == null) {
            return null;
        }
        ExportFormatDto exportFormatDto;
        switch (format) {
            case PLAIN:
                exportFormatDto = ExportFormatDto.PLAIN;
                break;
            case CUSTOM:
                exportFormatDto = ExportFormatDto.CUSTOM;
                break;
            case DIRECTORY:
                exportFormatDto = ExportFormatDto.DIRECTORY;
                break;
            default:
                throw new IllegalArgumentException("Unexpected enum constant: " + format);
        }
        return exportFormatDto;
    }

    /**
     * Maps the four statuses INIT, RUNNING, FAILED and DONE by name. It returns null for null and
     * throws for any other constant, so a new status must be added here before records holding it
     * can be shown.
     */
    protected ExportStatusDto exportStatusToExportStatusDto(ExportStatus exportStatus) {
        if (exportStatus == null) {
            return null;
        }
        ExportStatusDto exportStatusDto;
        switch (exportStatus) {
            case INIT:
                exportStatusDto = ExportStatusDto.INIT;
                break;
            case RUNNING:
                exportStatusDto = ExportStatusDto.RUNNING;
                break;
            case FAILED:
                exportStatusDto = ExportStatusDto.FAILED;
                break;
            case DONE:
                exportStatusDto = ExportStatusDto.DONE;
                break;
            default:
                throw new IllegalArgumentException("Unexpected enum constant: " + exportStatus);
        }
        return exportStatusDto;
    }
}
