/*
 * Builds a new restore-parameters object from restore settings read by the CLI. Each field that is
 * non-null on the source is copied, and null fields are skipped, so they keep whatever the new
 * object starts with. The four schema and table filter lists are copied into new ArrayLists, so
 * the result does not share them with the source. Unlike the backup mapper above, nothing existing
 * is merged: each call returns a separate instance.
 */
package io.arenadata.adbm.cli.mapper;

import io.arenadata.adbm.api.backup.logical.model.LogicalRestoreParamsDto;
import io.arenadata.adbm.cli.dto.file.RestoreParams;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class RestoreParamsMapperImpl implements RestoreParamsMapper {

    @Override
    public LogicalRestoreParamsDto toLogicalRestoreParamsDto(RestoreParams restoreParams) {
        // Null input gives a null result rather than an empty object, so callers must check for
        // null.
        if (restoreParams == null) {
            return null;
        }

        // A new instance is made for each call. Fields not copied below keep the values this
        // constructor gives them.
        LogicalRestoreParamsDto logicalRestoreParamsDto = new LogicalRestoreParamsDto();

        // Null is treated as not given. Boolean.FALSE and zero are non-null, so they are copied
        // like any other value.
        if (restoreParams.getCopyQueueSize() != null) {
            logicalRestoreParamsDto.setCopyQueueSize(restoreParams.getCopyQueueSize());
        }
        if (restoreParams.getJobs() != null) {
            logicalRestoreParamsDto.setJobs(restoreParams.getJobs());
        }
        if (restoreParams.getPluginConfig() != null) {
            logicalRestoreParamsDto.setPluginConfig(restoreParams.getPluginConfig());
        }
        if (restoreParams.getRedirectSchema() != null) {
            logicalRestoreParamsDto.setRedirectSchema(restoreParams.getRedirectSchema());
        }
        if (restoreParams.getRedirectDb() != null) {
            logicalRestoreParamsDto.setRedirectDb(restoreParams.getRedirectDb());
        }
        // The list is copied into a new list, so later edits to the source list do not reach the
        // result. An empty source list gives an empty list rather than leaving the field unset.
        List<String> excludeSchemaList = restoreParams.getExcludeSchema();
        if (excludeSchemaList != null) {
            logicalRestoreParamsDto.setExcludeSchema(new ArrayList<>(excludeSchemaList));
        }
        List<String> excludeTableList = restoreParams.getExcludeTable();
        if (excludeTableList != null) {
            logicalRestoreParamsDto.setExcludeTable(new ArrayList<>(excludeTableList));
        }
        // File settings are copied alongside the lists above with no check between them, so both
        // may end up set on the result.
        if (restoreParams.getExcludeSchemaFile() != null) {
            logicalRestoreParamsDto.setExcludeSchemaFile(restoreParams.getExcludeSchemaFile());
        }
        if (restoreParams.getExcludeTableFile() != null) {
            logicalRestoreParamsDto.setExcludeTableFile(restoreParams.getExcludeTableFile());
        }
        List<String> includeSchemaList = restoreParams.getIncludeSchema();
        if (includeSchemaList != null) {
            logicalRestoreParamsDto.setIncludeSchema(new ArrayList<>(includeSchemaList));
        }
        List<String> includeTableList = restoreParams.getIncludeTable();
        if (includeTableList != null) {
            logicalRestoreParamsDto.setIncludeTable(new ArrayList<>(includeTableList));
        }
        if (restoreParams.getIncludeSchemaFile() != null) {
            logicalRestoreParamsDto.setIncludeSchemaFile(restoreParams.getIncludeSchemaFile());
        }
        if (restoreParams.getIncludeTableFile() != null) {
            logicalRestoreParamsDto.setIncludeTableFile(restoreParams.getIncludeTableFile());
        }
        if (restoreParams.getIsDataOnly() != null) {
            logicalRestoreParamsDto.setIsDataOnly(restoreParams.getIsDataOnly());
        }
        if (restoreParams.getIsMetadataOnly() != null) {
            logicalRestoreParamsDto.setIsMetadataOnly(restoreParams.getIsMetadataOnly());
        }
        if (restoreParams.getIsIncremental() != null) {
            logicalRestoreParamsDto.setIsIncremental(restoreParams.getIsIncremental());
        }
        if (restoreParams.getIsWithStats() != null) {
            logicalRestoreParamsDto.setIsWithStats(restoreParams.getIsWithStats());
        }
        if (restoreParams.getIsCreateDb() != null) {
            logicalRestoreParamsDto.setIsCreateDb(restoreParams.getIsCreateDb());
        }
        if (restoreParams.getIsTruncateTable() != null) {
            logicalRestoreParamsDto.setIsTruncateTable(restoreParams.getIsTruncateTable());
        }
        if (restoreParams.getIsResizeCluster() != null) {
            logicalRestoreParamsDto.setIsResizeCluster(restoreParams.getIsResizeCluster());
        }
        if (restoreParams.getIsOnErrorContinue() != null) {
            logicalRestoreParamsDto.setIsOnErrorContinue(restoreParams.getIsOnErrorContinue());
        }
        if (restoreParams.getIsWithGlobals() != null) {
            logicalRestoreParamsDto.setIsWithGlobals(restoreParams.getIsWithGlobals());
        }
        if (restoreParams.getIsRunAnalyze() != null) {
            logicalRestoreParamsDto.setIsRunAnalyze(restoreParams.getIsRunAnalyze());
        }
        if (restoreParams.getIsQuiet() != null) {
            logicalRestoreParamsDto.setIsQuiet(restoreParams.getIsQuiet());
        }
        if (restoreParams.getIsVerbose() != null) {
            logicalRestoreParamsDto.setIsVerbose(restoreParams.getIsVerbose());
        }

        // The result is never null at this point, even when every source field was null.
        return logicalRestoreParamsDto;
    }
}
