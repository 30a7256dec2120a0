/*
 * Mutable per-table restore row. The source fields name the table in the backup, and database,
 * schema and tableName name where it is written.
 */
package io.arenadata.adbm.core.repository.pg.entity.restore;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A row of restore_tables: one table of a table restore, where it comes from and where it goes.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class RestoreTablesEntity {
    private Integer id;
    /**
     * The restore this row belongs to, as listed by getRestoreTables.
     */
    private Integer restoreId;
    private String sourceDatabase;
    private String sourceSchema;
    private String sourceTableName;
    private String database;
    private String schema;
    private String tableName;
    private RestoreTableStatus status;
}
