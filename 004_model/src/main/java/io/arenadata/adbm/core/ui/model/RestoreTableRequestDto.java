/*
 * Request body for restoring chosen tables from a restore point. It names databases and tables, an
 * optional target database and suffix, a verify flag and a process count.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonTypeName;
import io.swagger.v3.oas.annotations.media.Schema;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name = "RestoreTableRequest", description = "Table restore")
@JsonTypeName("RestoreTableRequest")
@NoArgsConstructor
@AllArgsConstructor
@Data
public class RestoreTableRequestDto {
    private String rpName;
    private List<String> restoredDatabases;
    private List<String> tables;
    private Boolean isRunVerify;
    private String targetDatabase;
    private String tableSuffix;
    /**
     * Boxed, so an absent count stays null; no range is enforced here, and zero or negative values
     * pass through.
     */
    private Integer tableProcesses;
}
