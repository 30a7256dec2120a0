/*
 * Mutable Lombok data holder with getters, setters and equals/hashCode, plus one all-args
 * constructor in field order, so callers pass all six values.
 */
package io.arenadata.adbm.core.dto.action;

import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.core.api.common.dto.ExchangeDto;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class ActionRouteDto {
    private int clusterId;
    private String clusterGuid;
    private String clusterName;
    private RouteType routeType;
    private ActionEntity action;
    private ExchangeDto exchangeDto;
}
