/*
 * Turns an HTTP routing context into filter criteria for export schedule queries.
 */
package io.arenadata.adbm.core.api.ui.binary.export.factory;

import io.arenadata.adbm.core.repository.pg.dto.ExportSchedulesCriteriaDto;
import io.vertx.ext.web.RoutingContext;

public interface ExportSchedulesCriteriaFactory {
    ExportSchedulesCriteriaDto create(RoutingContext routingCtx);
}
