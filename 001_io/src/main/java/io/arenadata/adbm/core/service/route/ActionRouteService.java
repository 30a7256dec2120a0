/*
 * Runs the route of an action from an ActionRouteDto; the returned Future completes with the
 * action's ActionDto.
 */
package io.arenadata.adbm.core.service.route;

import io.arenadata.adbm.core.dto.action.ActionRouteDto;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.vertx.core.Future;

public interface ActionRouteService {
    Future<ActionDto> execute(ActionRouteDto actionRouteDto);
}
