/*
 * Holds workspace settings for a backup config: a temporary directory, a base port and a process
 * limit, all pre-filled with defaults. A field left out of the JSON keeps its default, while the
 * all-args constructor replaces every default.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name = "BackupWorkspaceOption", description = "Workspace backup configuration")
@JsonTypeName("BackupWorkspaceOption")
public class BackupWorkspaceOptionDto {

    private String tmpDir = "/tmp/adbm/table_restore";
    /**
     * Stored as a boxed Integer, so a request can set it to null.
     */
    private Integer tmpPortBase = 12_000;
    private Integer tmpProcessMax = 1;
}
