/*
 * Identifies the backup that a restore was made from, by cluster, id, type, name and update time.
 * Null fields are omitted.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonTypeName;
import io.swagger.v3.oas.annotations.media.Schema;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name = "BackupReferences", description = "Backup a restore was made from")
@JsonTypeName("BackupReferences")
@NoArgsConstructor
@AllArgsConstructor
@Data
public class BackupReferencesDto {
    private Integer clusterId;
    private String id;
    /**
     * Typed as BackupTypeDto, so only full, diff or incr deserialize.
     */
    private BackupTypeDto type;
    private String name;
    private Long updateTime;
}
