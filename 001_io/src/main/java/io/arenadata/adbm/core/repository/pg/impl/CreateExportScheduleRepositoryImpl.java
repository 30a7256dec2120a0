/*
 * Inserts and updates export schedule rows with jOOQ, taking timestamps from localDateTimeNow.
 * create stamps both create and update time, overriding any values in the record. update marks
 * CREATE_TIME as unchanged so the stored creation time is kept, refreshes the update time, matches
 * the row by id and returns it, or null when no row matches.
 */
package io.arenadata.adbm.core.repository.pg.impl;

import io.arenadata.adbm.core.repository.pg.CreateExportScheduleRepository;
import io.arenadata.adbm.db.model.tables.records.ExportScheduleRecord;

import lombok.AllArgsConstructor;
import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;

import static io.arenadata.adbm.common.utils.DateTimeUtils.localDateTimeNow;
import static io.arenadata.adbm.db.model.Tables.EXPORT_SCHEDULE;

@AllArgsConstructor
@Repository
public class CreateExportScheduleRepositoryImpl implements CreateExportScheduleRepository {
    private final DSLContext dsl;

    @Override
    public ExportScheduleRecord create(ExportScheduleRecord exportScheduleRecord) {
        return dsl.insertInto(EXPORT_SCHEDULE)
                .set(exportScheduleRecord)
                .set(EXPORT_SCHEDULE.CREATE_TIME, localDateTimeNow())
                .set(EXPORT_SCHEDULE.UPDATE_TIME, localDateTimeNow())
                .returning()
                .fetchOne();
    }

    @Override
    public ExportScheduleRecord update(ExportScheduleRecord exportScheduleRecord) {
        exportScheduleRecord.changed(EXPORT_SCHEDULE.CREATE_TIME, false);
        return dsl.update(EXPORT_SCHEDULE)
                .set(exportScheduleRecord)
                .set(EXPORT_SCHEDULE.UPDATE_TIME, localDateTimeNow())
                .where(EXPORT_SCHEDULE.ID.eq(exportScheduleRecord.getId()))
                .returning()
                .fetchOne();
    }
}
