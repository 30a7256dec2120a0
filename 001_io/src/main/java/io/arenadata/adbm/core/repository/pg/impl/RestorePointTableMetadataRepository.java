/*
 * Writes and reads per-table metadata rows attached to restore points, using jOOQ over the
 * generated Tables model. Rows are batch-inserted, then fetched either for a restore point chosen
 * by name or for the newest restore point that has metadata for a cluster and database. Name
 * filters pass through buildCondition, patternToCondition and escapePattern, in that order. Each
 * pattern may carry a "schema/" prefix (PUBLIC otherwise), uses '*' as a wildcard, and is matched
 * case-insensitively against names stripped of double quotes.
 */
package io.arenadata.adbm.core.repository.pg.impl;

import io.arenadata.adbm.db.model.Tables;
import io.arenadata.adbm.db.model.tables.records.RpTableMetadataRecord;

import java.util.List;
import java.util.Locale;

import lombok.AllArgsConstructor;
import org.jooq.Condition;
import org.jooq.DSLContext;
import org.jooq.Field;
import org.jooq.impl.DSL;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
public class RestorePointTableMetadataRepository {
    private static final Logger log = LoggerFactory.getLogger(RestorePointTableMetadataRepository.class);
    private final DSLContext dsl;

    public void create(List<RpTableMetadataRecord> records) {
        // All records go to the database as one JDBC batch instead of one round trip per record.
        dsl.batchInsert(records).execute();
    }

    public List<RpTableMetadataRecord> getTableMetadata(int clusterId, String rpName, String dbName, List<String> tableNames) {
        // A null or empty list adds no filter, so every table of that restore point and database
        // is returned.
        final Condition condition = buildCondition(tableNames);

        return dsl.select(Tables.RP_TABLE_METADATA.fields())
                .from(Tables.RP_TABLE_METADATA)
                .join(Tables.RESTORE_POINT)
                .on(Tables.RP_TABLE_METADATA.RESTORE_POINT_ID.eq(Tables.RESTORE_POINT.ID))
                .where(Tables.RP_TABLE_METADATA.CLUSTER_ID.eq(clusterId))
                .and(Tables.RP_TABLE_METADATA.DB_NAME.eq(dbName))
                .and(Tables.RESTORE_POINT.NAME.eq(rpName))
                .and(condition)
                .fetchInto(RpTableMetadataRecord.class);
    }

    /**
     * Returns the records of the restore point with the highest id for this cluster and database.
     */
    public List<RpTableMetadataRecord> getActualTableMetadata(int clusterId, String dbName) {
        // The subquery takes the maximum restore point id among metadata rows of this cluster and
        // database, not among all restore points. When no rows exist, max is NULL, the comparison
        // matches nothing, and the list is empty.
        return dsl.select(Tables.RP_TABLE_METADATA.fields())
                .from(Tables.RP_TABLE_METADATA)
                .join(Tables.RESTORE_POINT)
                .on(Tables.RP_TABLE_METADATA.RESTORE_POINT_ID.eq(Tables.RESTORE_POINT.ID))
                .where(Tables.RP_TABLE_METADATA.CLUSTER_ID.eq(clusterId))
                .and(Tables.RP_TABLE_METADATA.DB_NAME.eq(dbName))
                .and(Tables.RP_TABLE_METADATA.RESTORE_POINT_ID.eq(DSL.select(DSL.max(Tables.RP_TABLE_METADATA.RESTORE_POINT_ID))
                        .from(Tables.RP_TABLE_METADATA)
                        .where(Tables.RP_TABLE_METADATA.CLUSTER_ID.eq(clusterId))
                        .and(Tables.RP_TABLE_METADATA.DB_NAME.eq(dbName))))
                .orderBy(Tables.RP_TABLE_METADATA.RESTORE_POINT_ID.desc())
                .fetchInto(RpTableMetadataRecord.class);
    }

    private Condition buildCondition(List<String> tableNames) {
        if (tableNames == null || tableNames.isEmpty()) {
            return DSL.noCondition();
        } else {
            // Patterns are OR-ed, and reduce starts from noCondition, which jOOQ drops when
            // combined. For ["a*", "s/b"] the result is (schema = PUBLIC and table LIKE 'A%') or
            // (schema LIKE 'S' and table LIKE 'B').
            return tableNames.stream()
                    .map(this::patternToCondition)
                    .reduce(DSL.noCondition(), Condition::or);
        }
    }

    private Condition patternToCondition(String pattern) {
        final Field<String> schemaName = normalized(Tables.RP_TABLE_METADATA.SCHEMA_NAME);
        final Field<String> tableName = normalized(Tables.RP_TABLE_METADATA.TABLE_NAME);
        if (pattern.contains("/")) {
            // The limit of 2 splits only at the first slash: "s/t/u" gives schema "s" and table
            // "t/u".
            final String[] parts = pattern.split("/", 2);
            return schemaName.like(escapePattern(parts[0]).toUpperCase(Locale.ROOT))
                    .and(tableName.like(escapePattern(parts[1]).toUpperCase(Locale.ROOT)));
        } else {
            // A pattern without a slash matches only tables whose normalized schema is PUBLIC.
            return schemaName.eq("PUBLIC")
                    .and(tableName.like(escapePattern(pattern).toUpperCase(Locale.ROOT)));
        }
    }

    private Field<String> normalized(Field<String> field) {
        // Both sides are compared in upper case with quotes removed: a stored "\"MyTable\""
        // becomes MYTABLE, which the pattern "mytable" matches.
        return DSL.upper(DSL.replace(field, "\"", ""));
    }

    // Turns '*' wildcards into SQL LIKE wildcards
    private String escapePattern(String pattern) {
        // Only '*' is translated. A '%' or '_' already in the pattern still acts as a LIKE
        // wildcard.
        return pattern.replace("*", "%");
    }
}
