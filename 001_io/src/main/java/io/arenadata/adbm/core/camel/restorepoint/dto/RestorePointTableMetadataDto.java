/*
 * Mutable Lombok bean with a builder that records one table of a restore point, keyed by cluster,
 * backup and restore point ids, with names and creation time.
 */
package io.arenadata.adbm.core.camel.restorepoint.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

import java.time.LocalDateTime;
import java.util.UUID;

@Data
@Builder
@AllArgsConstructor
public class RestorePointTableMetadataDto {
    private int clusterId;
    private UUID backupId;
    private int restorePointId;
    private String dbName;
    private String schemaName;
    private String tableName;
    private String tableFqn;
    private LocalDateTime createdAt;
}
