/*
 * Holds one backup history row as read. Timestamps and times stay as strings, and only the
 * all-arguments constructor exists, so its argument order is the field order below.
 */
package io.arenadata.adbm.agent.dao.sqlite.model;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * One row of the "backups" table of gpbackup_history.db. SQLite keeps the flags as integers (0/1).
 */
@Data
@AllArgsConstructor
public class GpbackupHistoryEntity {
    private String timestamp;
    private String backupDir;
    private String backupVersion;
    /**
     * Integer rather than boolean: 0 or 1 as stored, and null where the column is empty.
     */
    private Integer compressed;
    private String compressionType;
    private String databaseName;
    private String databaseVersion;
    private Integer segmentCount;
    private Integer dataOnly;
    /**
     * Kept as text, like the other time columns of the row.
     */
    private String dateDeleted;
    private Integer excludeSchemaFiltered;
    private Integer excludeTableFiltered;
    private Integer includeSchemaFiltered;
    private Integer includeTableFiltered;
    private Integer incremental;
    private Integer leafPartitionData;
    private Integer metadataOnly;
    private String plugin;
    private String pluginVersion;
    private Integer singleDataFile;
    private String endTime;
    private Integer withoutGlobals;
    private Integer withStatistics;
    private String status;
}
