/*
 * Read queries over EXPORT_SCHEDULE, plus deletion by id. Lookups cover a single id, a filtered
 * and paged list for one cluster, and a batch fetch by export config ids.
 */
package io.arenadata.adbm.core.repository.pg.impl;

import io.arenadata.adbm.core.dto.common.PaginationSortingCriteriaDto;
import io.arenadata.adbm.core.repository.pg.GetExportScheduleRepository;
import io.arenadata.adbm.core.repository.pg.dto.ExportSchedulesCriteriaDto;
import io.arenadata.adbm.db.model.tables.records.ExportScheduleRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import org.jooq.Condition;
import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;

import static io.arenadata.adbm.db.model.Tables.EXPORT_SCHEDULE;

@Repository
@RequiredArgsConstructor
public class GetExportScheduleRepositoryImpl implements GetExportScheduleRepository {
    private final DSLContext dsl;

    @Override
    public Optional<ExportScheduleRecord> getById(int id) {
        return dsl.selectFrom(EXPORT_SCHEDULE)
            .where(EXPORT_SCHEDULE.ID.eq(id))
            .fetchOptional();
    }

    @Override
    public List<ExportScheduleRecord> getByCriteria(ExportSchedulesCriteriaDto criteria) {
        List<Condition> conditions = new ArrayList<>();
        // Cluster id is the only mandatory filter. Enabled flag, username and creation-time bounds
        // are added only when non-null and are joined with AND.
        conditions.add(EXPORT_SCHEDULE.CLUSTER_ID.eq(criteria.getClusterId()));
        if(criteria.getIsEnabled() != null) {
            conditions.add(EXPORT_SCHEDULE.IS_ENABLED.eq(criteria.getIsEnabled()));
        }
        if(criteria.getUsername() != null) {
            conditions.add(EXPORT_SCHEDULE.USERNAME.eq(criteria.getUsername()));
        }
        if(criteria.getCreateTimeFrom() != null) {
            // Both bounds are inclusive.
            conditions.add(EXPORT_SCHEDULE.CREATE_TIME.ge(criteria.getCreateTimeFrom()));
        }
        if(criteria.getCreateTimeTo() != null) {
            conditions.add(EXPORT_SCHEDULE.CREATE_TIME.le(criteria.getCreateTimeTo()));
        }

        // Pagination must be non-null, because its limit and offset are passed straight to the
        // query. Its sort fields are ignored: results are always newest update time first.
        PaginationSortingCriteriaDto pagination = criteria.getPagination();

        return dsl.selectFrom(EXPORT_SCHEDULE)
            .where(conditions)
            .orderBy(EXPORT_SCHEDULE.UPDATE_TIME.desc())
            .limit(pagination.getLimit())
            .offset(pagination.getOffset())
            .fetch();
    }

    @Override
    public List<ExportScheduleRecord> getByExportConfigIdIn(Collection<Integer> exportConfigIds) {
        // An empty collection returns an immutable empty list without querying, so no empty IN
        // list is sent. The collection itself must not be null.
        if(exportConfigIds.isEmpty()) {
            return List.of();
        }
        // Several schedules may share one config id, and all are returned in no particular order.
        return dsl.selectFrom(EXPORT_SCHEDULE)
            .where(EXPORT_SCHEDULE.EXPORT_CONFIG_ID.in(exportConfigIds))
            .fetch();
    }

    @Override
    public void deleteById(int id) {
        // Deleting an id that does not exist affects zero rows and raises no error.
        dsl.deleteFrom(EXPORT_SCHEDULE)
            .where(EXPORT_SCHEDULE.ID.eq(id))
            .execute();
    }

}
