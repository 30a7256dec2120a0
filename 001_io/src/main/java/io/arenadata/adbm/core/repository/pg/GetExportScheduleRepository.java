/*
 * Read and delete side for export schedule records, with lookup by int id, by criteria, or by a
 * collection of export config ids.
 */
package io.arenadata.adbm.core.repository.pg;

import io.arenadata.adbm.core.repository.pg.dto.ExportSchedulesCriteriaDto;
import io.arenadata.adbm.db.model.tables.records.ExportScheduleRecord;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

public interface GetExportScheduleRepository {

    Optional<ExportScheduleRecord> getById(int id);

    List<ExportScheduleRecord> getByCriteria(ExportSchedulesCriteriaDto criteria);

    List<ExportScheduleRecord> getByExportConfigIdIn(Collection<Integer> exportConfigIds);

    void deleteById(int id);
}
