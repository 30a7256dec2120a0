/*
 * Merges backup settings read by the CLI into an existing backup-config details object, one field
 * at a time. A scalar or file setting is copied only when the source value is non-null, so options
 * left unset keep whatever the target already holds. The four schema and table filter lists are
 * replaced rather than merged: an existing target list is emptied and refilled in place, and a
 * missing one is created as a copy. The target is changed in place and nothing is returned.
 */
package io.arenadata.adbm.cli.mapper;

import io.arenadata.adbm.api.backup.logical.model.BackupConfigParamsDetailsDto;
import io.arenadata.adbm.cli.dto.file.BackupCreateParams;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class BackupConfigParamsMapperImpl implements BackupConfigParamsMapper {

    /**
     * Reads from configParams and writes into details. Whenever configParams is non-null, details
     * must be non-null too, because its getters and setters are called without any check.
     */
    @Override
    public void toBackupCreateParams(BackupConfigParamsDetailsDto details, BackupCreateParams configParams) {
        // A null source means there are no overrides, so details is left exactly as it was.
        if (configParams == null) {
            return;
        }

        // Null here means the option was not given, and the value already in the target stays.
        if (configParams.getCompressionLevel() != null) {
            details.setCompressionLevel(configParams.getCompressionLevel());
        }
        if (configParams.getCompressionType() != null) {
            details.setCompressionType(configParams.getCompressionType());
        }
        if (configParams.getCopyQueueSize() != null) {
            details.setCopyQueueSize(configParams.getCopyQueueSize());
        }
        if (configParams.getJobs() != null) {
            details.setJobs(configParams.getJobs());
        }
        if (configParams.getPluginConfig() != null) {
            details.setPluginConfig(configParams.getPluginConfig());
        }
        // The target already has a list, so it is replaced in place and any other holder of this
        // list object sees the new contents. For example, target [a, b] with source [c] becomes
        // [c]. A null source leaves [a, b], and an empty source empties it.
        if (details.getExcludeSchema() != null) {
            List<String> excludeSchemaList = configParams.getExcludeSchema();
            if (excludeSchemaList != null) {
                details.getExcludeSchema().clear();
                details.getExcludeSchema().addAll(excludeSchemaList);
            }
        } else {
            List<String> excludeSchemaList = configParams.getExcludeSchema();
            if (excludeSchemaList != null) {
                // A new ArrayList is set, so later changes to the source list do not show up in
                // details.
                details.setExcludeSchema(new ArrayList<>(excludeSchemaList));
            }
        }
        if (details.getExcludeTable() != null) {
            List<String> excludeTableList = configParams.getExcludeTable();
            if (excludeTableList != null) {
                details.getExcludeTable().clear();
                details.getExcludeTable().addAll(excludeTableList);
            }
        } else {
            List<String> excludeTableList = configParams.getExcludeTable();
            if (excludeTableList != null) {
                details.setExcludeTable(new ArrayList<>(excludeTableList));
            }
        }
        // File settings are handled separately from the lists above. Both can end up set on
        // details at once, and nothing here reconciles them.
        if (configParams.getExcludeSchemaFile() != null) {
            details.setExcludeSchemaFile(configParams.getExcludeSchemaFile());
        }
        if (configParams.getExcludeTableFile() != null) {
            details.setExcludeTableFile(configParams.getExcludeTableFile());
        }
        if (details.getIncludeSchema() != null) {
            List<String> includeSchemaList = configParams.getIncludeSchema();
            if (includeSchemaList != null) {
                details.getIncludeSchema().clear();
                details.getIncludeSchema().addAll(includeSchemaList);
            }
        } else {
            List<String> includeSchemaList = configParams.getIncludeSchema();
            if (includeSchemaList != null) {
                details.setIncludeSchema(new ArrayList<>(includeSchemaList));
            }
        }
        if (details.getIncludeTable() != null) {
            List<String> includeTableList = configParams.getIncludeTable();
            if (includeTableList != null) {
                details.getIncludeTable().clear();
                details.getIncludeTable().addAll(includeTableList);
            }
        } else {
            List<String> includeTableList = configParams.getIncludeTable();
            if (includeTableList != null) {
                details.setIncludeTable(new ArrayList<>(includeTableList));
            }
        }
        if (configParams.getIncludeSchemaFile() != null) {
            details.setIncludeSchemaFile(configParams.getIncludeSchemaFile());
        }
        if (configParams.getIncludeTableFile() != null) {
            details.setIncludeTableFile(configParams.getIncludeTableFile());
        }
        // Flags use the same null check, so Boolean.FALSE from the source still overwrites. A
        // target isDebug of true with a source value of false ends as false.
        if (configParams.getIsDataOnly() != null) {
            details.setIsDataOnly(configParams.getIsDataOnly());
        }
        if (configParams.getIsDebug() != null) {
            details.setIsDebug(configParams.getIsDebug());
        }
        if (configParams.getIsIncremental() != null) {
            details.setIsIncremental(configParams.getIsIncremental());
        }
        if (configParams.getIsWithoutGlobals() != null) {
            details.setIsWithoutGlobals(configParams.getIsWithoutGlobals());
        }
        if (configParams.getIsLeafPartitionData() != null) {
            details.setIsLeafPartitionData(configParams.getIsLeafPartitionData());
        }
        if (configParams.getIsMetadataOnly() != null) {
            details.setIsMetadataOnly(configParams.getIsMetadataOnly());
        }
        if (configParams.getIsNoCompression() != null) {
            details.setIsNoCompression(configParams.getIsNoCompression());
        }
        if (configParams.getIsNoInherits() != null) {
            details.setIsNoInherits(configParams.getIsNoInherits());
        }
        if (configParams.getIsNoHistory() != null) {
            details.setIsNoHistory(configParams.getIsNoHistory());
        }
        if (configParams.getIsSingleDataFile() != null) {
            details.setIsSingleDataFile(configParams.getIsSingleDataFile());
        }
        if (configParams.getIsWithStats() != null) {
            details.setIsWithStats(configParams.getIsWithStats());
        }
        if (configParams.getIsMultiFormatBackups() != null) {
            details.setIsMultiFormatBackups(configParams.getIsMultiFormatBackups());
        }
        if (configParams.getIsQuiet() != null) {
            details.setIsQuiet(configParams.getIsQuiet());
        }
        if (configParams.getIsVerbose() != null) {
            details.setIsVerbose(configParams.getIsVerbose());
        }
    }
}
