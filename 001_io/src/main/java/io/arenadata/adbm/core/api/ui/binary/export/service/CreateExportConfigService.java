/*
 * Asynchronous contract for creating and updating export configs. Both methods take a request
 * context carrying CreateExportConfigRequestDto and complete with an ActionDto; update also takes
 * an int id.
 */
package io.arenadata.adbm.core.api.ui.binary.export.service;

import io.arenadata.adbm.core.api.common.context.ApiPojoIdRequestContext;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.arenadata.adbm.core.ui.model.CreateExportConfigRequestDto;
import io.vertx.core.Future;

public interface CreateExportConfigService {
    Future<ActionDto> create(ApiPojoIdRequestContext<CreateExportConfigRequestDto> requestContext);

    Future<ActionDto> update(int id, ApiPojoIdRequestContext<CreateExportConfigRequestDto> requestContext);
}
