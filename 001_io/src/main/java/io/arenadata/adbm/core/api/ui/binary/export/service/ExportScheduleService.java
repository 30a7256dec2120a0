/*
 * Asynchronous CRUD contract for export schedules. Create and update take request contexts, and
 * reads yield ExportScheduleDto values. Lookup and deletion are keyed by an int id together with
 * the schedule's own id, and listing filters by ExportSchedulesCriteriaDto.
 */
package io.arenadata.adbm.core.api.ui.binary.export.service;

import io.arenadata.adbm.core.api.common.context.ApiPojoIdRequestContext;
import io.arenadata.adbm.core.repository.pg.dto.ExportSchedulesCriteriaDto;
import io.arenadata.adbm.core.ui.model.CreateExportScheduleDto;
import io.arenadata.adbm.core.ui.model.ExportScheduleDto;
import io.arenadata.adbm.core.ui.model.UpdateExportScheduleDto;
import io.vertx.core.Future;

import java.util.List;

public interface ExportScheduleService {
    Future<ExportScheduleDto> create(ApiPojoIdRequestContext<CreateExportScheduleDto> request);

    Future<ExportScheduleDto> update(int id, ApiPojoIdRequestContext<UpdateExportScheduleDto> request);

    Future<List<ExportScheduleDto>> getByCriteria(ExportSchedulesCriteriaDto criteria);

    Future<ExportScheduleDto> getById(int id, int exportScheduleId);

    Future<Void> deleteById(int id, int exportScheduleId);
}
