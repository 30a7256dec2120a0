/*
 * Reports which of the requested table names exist in a restore point's stored metadata for one
 * database. It first checks the cluster and keeps only the names that fit the shared name pattern.
 * It then asks the metadata service for those names and returns each hit as a schema and table
 * pair.
 */
package io.arenadata.adbm.core.api.ui.binary.restore.validator.impl;

import io.arenadata.adbm.core.api.common.context.ApiClusterRequestContext;
import io.arenadata.adbm.core.api.ui.binary.restore.dto.ValidateRestoreTablesRequestDto;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.impl.RestorePointTableMetadataService;
import io.arenadata.adbm.core.ui.model.RestoreTableValidationDto;
import io.arenadata.adbm.core.ui.model.TableInfoDto;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import lombok.val;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Slf4j
@Component
@AllArgsConstructor(onConstructor = @__(@Autowired))
public class RestoreTablesValidator {

    private final RestorePointTableMetadataService restorePointTableMetadataService;
    private final ClusterService clusterService;

    public RestoreTableValidationDto validate(ApiClusterRequestContext<ValidateRestoreTablesRequestDto> context) {
        val request = context.getRequest();
        val clusterId = context.getClusterId();
        // Runs before any lookup, so whatever clusterService.get does for an unknown id happens
        // before any metadata is read.
        validateClusterExists(clusterId);

        // Names that fail the pattern are dropped silently, so they simply never appear in the
        // result instead of producing an error.
        val tableNames = request.getTables().stream()
                .filter(tableName -> RestoreRequestValidatorImpl.TABLE_NAME_PATTERN.matcher(tableName).matches())
                .toList();
        // When no name survives the filter, an empty result is returned without calling the
        // metadata service.
        if (tableNames.isEmpty()) {
            return new RestoreTableValidationDto(List.of());
        }

        List<TableInfoDto> foundTables = restorePointTableMetadataService
                .getTableMetadata(clusterId, request.getRpName(), request.getDatabaseName(), tableNames).stream()
                .map(metadata -> new TableInfoDto(metadata.getSchemaName(), metadata.getTableName()))
                .toList();
        return new RestoreTableValidationDto(foundTables);
    }

    private void validateClusterExists(int clusterId) {
        clusterService.get(clusterId);
    }
}
