/*
 * Immutable holder of the values for creating a restore point; Lombok generates the all-fields
 * constructor, the getters and value-based equality.
 */
package io.arenadata.adbm.core.dto.restorepoint;

import java.sql.Timestamp;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;

@AllArgsConstructor
@Getter
@EqualsAndHashCode
public class CreateRestorePointDto {
    private final String name;
    private final Timestamp creationTime;
    private final String rpMap;
    private final int clusterId;
    private final int backupConfigId;
    private final boolean isTableMetadataCollection;
}
