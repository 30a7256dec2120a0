/*
 * Tracks one table in a table restore, mapping the source database, schema and table name to the
 * destination names, along with its status.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonTypeName;
import io.swagger.v3.oas.annotations.media.Schema;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name = "RestoreTable", description = "Restored table")
@JsonTypeName("RestoreTable")
@NoArgsConstructor
@AllArgsConstructor
@Data
public class RestoreTableDto {
    private Integer id;
    private String sourceDatabase;
    private String sourceSchema;
    private String sourceTableName;
    private String database;
    private String schema;
    private String tableName;
    /**
     * Uses lower-case constants whose wire strings match their names.
     */
    private RestoreTableStatusDto status;
}
