/*
 * Asynchronous read and delete contract for exports. Export ids are long rather than int, and each
 * is paired with an int id.
 */
package io.arenadata.adbm.core.api.ui.binary.export.service;

import io.arenadata.adbm.core.repository.pg.dto.ExportsCriteriaDto;
import io.arenadata.adbm.core.ui.model.ExportDto;
import io.vertx.core.Future;

import java.util.List;

public interface GetExportService {
    Future<List<ExportDto>> getByCriteria(ExportsCriteriaDto exportsCriteriaDto);

    Future<ExportDto> getById(int id, long exportId);

    Future<Void> deleteById(int id, long exportId);
}
