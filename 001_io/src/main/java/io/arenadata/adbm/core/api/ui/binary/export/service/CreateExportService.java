package io.arenadata.adbm.core.api.ui.binary.export.service;

import io.arenadata.adbm.core.api.common.context.ApiPojoIdRequestContext;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.arenadata.adbm.core.ui.model.CreateExportRequestDto;
import io.vertx.core.Future;

/**
 * Two ways to start an export: from a request context, or from an id, body, username and host
 * given separately.
 */
public interface CreateExportService {

    Future<ActionDto> create(ApiPojoIdRequestContext<CreateExportRequestDto> requestContext);

    Future<ActionDto> create(int id, CreateExportRequestDto body, String username, String host);
}
