/*
 * Write side for export schedule records: create and update each return an ExportScheduleRecord.
 */
package io.arenadata.adbm.core.repository.pg;

import io.arenadata.adbm.db.model.tables.records.ExportScheduleRecord;

public interface CreateExportScheduleRepository {

    ExportScheduleRecord create(ExportScheduleRecord schedule);

    ExportScheduleRecord update(ExportScheduleRecord schedule);
}
