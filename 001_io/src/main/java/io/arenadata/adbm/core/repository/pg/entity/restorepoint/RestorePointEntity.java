/*
 * Holds a restore point row as a mutable bean that can be filled by builder, all-args constructor
 * or setters; equality and hashing cover every field, so changing one alters its hash.
 */
package io.arenadata.adbm.core.repository.pg.entity.restorepoint;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import java.beans.ConstructorProperties;
import java.time.LocalDateTime;

@EqualsAndHashCode
@ToString
@NoArgsConstructor
@AllArgsConstructor(onConstructor_={@ConstructorProperties({"id", "rpName", "creationTime", "rpMap", "backupConfigId", "clusterId", "isTableMetadataCollection"})})
@Builder
@Getter
@Setter
public class RestorePointEntity {
    private Integer id;
    private String rpName;
    private LocalDateTime creationTime;
    private String rpMap;
    private Integer backupConfigId;
    private Integer clusterId;
    private Boolean isTableMetadataCollection;
}
