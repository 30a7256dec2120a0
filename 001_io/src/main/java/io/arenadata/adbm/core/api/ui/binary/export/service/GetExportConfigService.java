/*
 * Asynchronous read and delete contract for export configs: list them by ExportConfigsCriteriaDto,
 * or fetch or delete one by an int id paired with the config id.
 */
package io.arenadata.adbm.core.api.ui.binary.export.service;

import io.arenadata.adbm.core.repository.pg.dto.ExportConfigsCriteriaDto;
import io.arenadata.adbm.core.ui.model.ExportConfigDto;
import io.vertx.core.Future;

import java.util.List;

public interface GetExportConfigService {
    Future<List<ExportConfigDto>> getByCriteria(ExportConfigsCriteriaDto exportConfigsCriteriaDto);

    Future<ExportConfigDto> getById(int id, int configId);

    Future<Void> deleteById(int id, int configId);
}
