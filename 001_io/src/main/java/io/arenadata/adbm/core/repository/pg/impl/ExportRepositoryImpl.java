/*
 * Persists export runs in EXPORT and searches them with optional filters. Inserts leave out null
 * fields so table defaults fill them, and set start and update times. The criteria search
 * left-joins EXPORT_CONFIG to add each run's config name and that config's version at query time.
 * It sorts only by start time and pages with the criteria's limit and offset.
 */
package io.arenadata.adbm.core.repository.pg.impl;

import io.arenadata.adbm.common.utils.DateTimeUtils;
import io.arenadata.adbm.core.dto.common.PaginationSortingCriteriaDto;
import io.arenadata.adbm.core.repository.pg.ExportRepository;
import io.arenadata.adbm.core.repository.pg.dto.ExportWithConfigInfo;
import io.arenadata.adbm.core.repository.pg.dto.ExportsCriteriaDto;
import io.arenadata.adbm.db.model.enums.ExportStatus;
import io.arenadata.adbm.db.model.tables.records.ExportRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import org.jooq.Condition;
import org.jooq.DSLContext;
import org.jooq.Field;
import org.jooq.SortOrder;
import org.springframework.stereotype.Repository;

import static io.arenadata.adbm.db.model.Tables.EXPORT;
import static io.arenadata.adbm.db.model.Tables.EXPORT_CONFIG;

@Repository
@RequiredArgsConstructor
public class ExportRepositoryImpl implements ExportRepository {
    private final DSLContext dsl;

    @Override
    public ExportRecord create(ExportRecord exportRecord) {
        // Leave null fields out of the insert so database defaults apply
        for (Field<?> field : exportRecord.fields()) {
            // For example, a record with only name and cluster id set inserts just those columns
            // plus the two timestamps below, leaving id and other defaulted columns to the table.
            if(exportRecord.get(field) == null) {
                exportRecord.changed(field, false);
            }
        }

        // The timestamps are set after the null-skipping loop, so they are always written.
        return dsl.insertInto(EXPORT)
            .set(exportRecord)
            .set(EXPORT.START_TIME, DateTimeUtils.localDateTimeNow())
            .set(EXPORT.UPDATE_TIME, DateTimeUtils.localDateTimeNow())
            .returning()
            .fetchOne();
    }

    @Override
    public boolean existsByClusterIdAndName(int clusterId, String name) {
        // The name must match exactly, with case, unlike the substring filter in getByCriteria.
        return dsl.fetchExists(dsl.selectFrom(EXPORT)
            .where(EXPORT.CLUSTER_ID.eq(clusterId))
            .and(EXPORT.NAME.eq(name)));
    }

    @Override
    public Optional<ExportRecord> getById(long id) {
        return dsl.selectFrom(EXPORT)
            .where(EXPORT.ID.eq(id))
            .fetchOptional();
    }

    @Override
    public List<ExportWithConfigInfo> getByCriteria(ExportsCriteriaDto criteria) {
        List<Condition> conditions = new ArrayList<>();
        // Cluster id is mandatory. Other filters are added only when non-null and are joined with
        // AND. Start-time bounds are inclusive.
        conditions.add(EXPORT.CLUSTER_ID.eq(criteria.getClusterId()));
        if(criteria.getName() != null) {
            conditions.add(EXPORT.NAME.containsIgnoreCase(criteria.getName()));
        }
        if(criteria.getDatabase() != null) {
            conditions.add(EXPORT.DATABASE.eq(criteria.getDatabase()));
        }
        if(criteria.getFormat() != null) {
            conditions.add(EXPORT.FORMAT.eq(criteria.getFormat()));
        }
        if(criteria.getStatus() != null) {
            conditions.add(EXPORT.STATUS.eq(criteria.getStatus()));
        }
        if(criteria.getUsername() != null) {
            conditions.add(EXPORT.USERNAME.eq(criteria.getUsername()));
        }
        if(criteria.getStartTimeFrom() != null) {
            conditions.add(EXPORT.START_TIME.ge(criteria.getStartTimeFrom()));
        }
        if(criteria.getStartTimeTo() != null) {
            conditions.add(EXPORT.START_TIME.le(criteria.getStartTimeTo()));
        }

        // Pagination is dereferenced directly, so it must be non-null here. With no sort fields,
        // order falls back to newest start time first.
        PaginationSortingCriteriaDto pagination = criteria.getPagination();
        // Only the direction of the first sort field is used; ordering is always by start time
        SortOrder sortOrder = pagination.getSortFields().stream()
            .findFirst()
            .map(sortField -> sortField.isAsc() ? SortOrder.ASC : SortOrder.DESC)
            .orElse(SortOrder.DESC);

        // The alias keeps the config's NAME apart from EXPORT.NAME in the result row, and these
        // Field objects read the values back by alias.
        Field<String> configName = EXPORT_CONFIG.NAME.as("export_config_name");
        Field<Integer> currentConfigVersion = EXPORT_CONFIG.VERSION.as("current_config_version");

        // Because of the left join, a run whose config row is gone still appears, with null config
        // name and version.
        return dsl.select(EXPORT.asterisk(), configName, currentConfigVersion)
            .from(EXPORT)
            .leftJoin(EXPORT_CONFIG).on(EXPORT_CONFIG.ID.eq(EXPORT.EXPORT_CONFIG_ID))
            .where(conditions)
            .orderBy(EXPORT.START_TIME.sort(sortOrder))
            .limit(pagination.getLimit())
            .offset(pagination.getOffset())
            .fetch(r -> new ExportWithConfigInfo(
                r.into(EXPORT),
                r.get(configName),
                r.get(currentConfigVersion)
            ));
    }

    @Override
    public void updateStatus(long id, ExportStatus status) {
        // Changes only status and update time. An unknown id updates zero rows without error.
        dsl.update(EXPORT)
            .set(EXPORT.STATUS, status)
            .set(EXPORT.UPDATE_TIME, DateTimeUtils.localDateTimeNow())
            .where(EXPORT.ID.eq(id))
            .execute();
    }

    @Override
    public void deleteById(long id) {
        // Deleting an id that does not exist affects zero rows and raises no error.
        dsl.deleteFrom(EXPORT)
            .where(EXPORT.ID.eq(id))
            .execute();
    }

}
