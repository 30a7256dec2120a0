/*
 * Stores and queries export configuration rows in EXPORT_CONFIG through jOOQ, setting create and
 * update times itself instead of taking them from the caller's record. Full updates increment a
 * version counter in SQL. Status changes only refresh the update time. The criteria search
 * left-joins EXPORT_CONFIG_STORAGE so each configuration comes back with its storage row, and
 * passes ordering and paging to ExportQueryUtil.
 */
package io.arenadata.adbm.core.repository.pg.impl;

import io.arenadata.adbm.common.utils.DateTimeUtils;
import io.arenadata.adbm.core.repository.pg.ExportConfigRepository;
import io.arenadata.adbm.core.repository.pg.dto.ExportConfigWithStorage;
import io.arenadata.adbm.core.repository.pg.dto.ExportConfigsCriteriaDto;
import io.arenadata.adbm.db.model.enums.ExportConfigStatus;
import io.arenadata.adbm.db.model.tables.records.ExportConfigRecord;
import io.arenadata.adbm.db.model.tables.records.ExportConfigStorageRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import org.jooq.Condition;
import org.jooq.DSLContext;
import org.jooq.Record;
import org.jooq.SelectConditionStep;
import org.springframework.stereotype.Repository;

import static io.arenadata.adbm.db.model.Tables.EXPORT_CONFIG;
import static io.arenadata.adbm.db.model.Tables.EXPORT_CONFIG_STORAGE;

@Repository
@RequiredArgsConstructor
public class ExportConfigRepositoryImpl implements ExportConfigRepository {
    private final DSLContext dsl;

    @Override
    public ExportConfigRecord create(ExportConfigRecord exportConfigRecord) {
        // Inserts the record's changed fields and then overrides both timestamps with the current
        // time. returning() with fetchOne() gives back the stored row, including values the
        // database generated, such as the id.
        return dsl.insertInto(EXPORT_CONFIG)
            .set(exportConfigRecord)
            .set(EXPORT_CONFIG.CREATE_TIME, DateTimeUtils.localDateTimeNow())
            .set(EXPORT_CONFIG.UPDATE_TIME, DateTimeUtils.localDateTimeNow())
            .returning()
            .fetchOne();
    }

    @Override
    public ExportConfigRecord update(ExportConfigRecord exportConfigRecord) {
        // Clearing these changed flags keeps id, creation time and version out of the SET clause,
        // so a caller's record cannot overwrite them. getId() is still read below for the WHERE
        // clause.
        exportConfigRecord.changed(EXPORT_CONFIG.ID, false);
        exportConfigRecord.changed(EXPORT_CONFIG.CREATE_TIME, false);
        exportConfigRecord.changed(EXPORT_CONFIG.VERSION, false);

        return dsl.update(EXPORT_CONFIG)
            .set(exportConfigRecord)
            .set(EXPORT_CONFIG.UPDATE_TIME, DateTimeUtils.localDateTimeNow())
            .set(EXPORT_CONFIG.VERSION, EXPORT_CONFIG.VERSION.plus(1))
            .where(EXPORT_CONFIG.ID.eq(exportConfigRecord.getId()))
            .returning()
            .fetchOne();
    }

    @Override
    public boolean existsByClusterIdAndName(int clusterId, String name) {
        // The name must match exactly, with case, unlike the substring filter in getByCriteria.
        return dsl.fetchExists(dsl.selectFrom(EXPORT_CONFIG)
            .where(EXPORT_CONFIG.CLUSTER_ID.eq(clusterId))
            .and(EXPORT_CONFIG.NAME.eq(name)));
    }

    @Override
    public Optional<ExportConfigRecord> getById(int id) {
        return dsl.selectFrom(EXPORT_CONFIG)
            .where(EXPORT_CONFIG.ID.eq(id))
            .fetchOptional();
    }

    @Override
    public List<ExportConfigWithStorage> getByCriteria(ExportConfigsCriteriaDto criteria) {
        List<Condition> conditions = new ArrayList<>();
        // Cluster id is the only mandatory filter. Each other criterion is added only when
        // non-null, and where(List) joins them all with AND.
        conditions.add(EXPORT_CONFIG.CLUSTER_ID.eq(criteria.getClusterId()));
        if(criteria.getName() != null) {
            // Case-insensitive substring match: a criterion of "daily" matches a name such as
            // "Nightly-DAILY".
            conditions.add(EXPORT_CONFIG.NAME.containsIgnoreCase(criteria.getName()));
        }
        if(criteria.getDatabase() != null) {
            conditions.add(EXPORT_CONFIG.DATABASE.eq(criteria.getDatabase()));
        }
        if(criteria.getFormat() != null) {
            conditions.add(EXPORT_CONFIG.FORMAT.eq(criteria.getFormat()));
        }
        if(criteria.getStatus() != null) {
            conditions.add(EXPORT_CONFIG.STATUS.eq(criteria.getStatus()));
        }
        if(criteria.getUsername() != null) {
            conditions.add(EXPORT_CONFIG.USERNAME.eq(criteria.getUsername()));
        }
        // Both bounds are inclusive, so equal from and to values match that exact creation time.
        if(criteria.getCreateTimeFrom() != null) {
            conditions.add(EXPORT_CONFIG.CREATE_TIME.ge(criteria.getCreateTimeFrom()));
        }
        if(criteria.getCreateTimeTo() != null) {
            conditions.add(EXPORT_CONFIG.CREATE_TIME.le(criteria.getCreateTimeTo()));
        }

        // A null pagination leaves the query without ORDER BY, LIMIT or OFFSET, so every matching
        // configuration is returned in database order.
        SelectConditionStep<Record> query = dsl.select(EXPORT_CONFIG.asterisk(), EXPORT_CONFIG_STORAGE.asterisk())
            .from(EXPORT_CONFIG)
            .leftJoin(EXPORT_CONFIG_STORAGE).on(EXPORT_CONFIG_STORAGE.EXPORT_CONFIG_ID.eq(EXPORT_CONFIG.ID))
            .where(conditions);

        // A missing storage row (left join) is reported as null storage
        return ExportQueryUtil.applyPagination(query, criteria.getPagination()).fetch(r -> new ExportConfigWithStorage(r.into(EXPORT_CONFIG),
            r.get(EXPORT_CONFIG_STORAGE.EXPORT_CONFIG_ID) == null ? null : r.into(EXPORT_CONFIG_STORAGE)));
    }

    @Override
    public void updateStatus(int exportConfigId, ExportConfigStatus status) {
        // Only status and update time change. The version is not incremented here, unlike
        // update(). An unknown id updates zero rows without error.
        dsl.update(EXPORT_CONFIG)
            .set(EXPORT_CONFIG.STATUS, status)
            .set(EXPORT_CONFIG.UPDATE_TIME, DateTimeUtils.localDateTimeNow())
            .where(EXPORT_CONFIG.ID.eq(exportConfigId))
            .execute();
    }

    @Override
    public void deleteById(int id) {
        // Deleting an id that does not exist affects zero rows and raises no error.
        dsl.deleteFrom(EXPORT_CONFIG)
            .where(EXPORT_CONFIG.ID.eq(id))
            .execute();
    }

}
