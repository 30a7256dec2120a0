/*
 * Builds the action answer DTO from either a routed action or an action row plus its cluster,
 * handing both cases to ActionMapper.
 */
package io.arenadata.adbm.core.api.ui.binary.action.factory;

import io.arenadata.adbm.core.api.ui.binary.action.mapper.ActionMapper;
import io.arenadata.adbm.core.dto.action.ActionRouteDto;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.ui.model.ActionDto;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

/**
 * The answer of a started or found action: the action with its cluster, as the current action.
 */
@Component
@RequiredArgsConstructor
public class ActionDtoFactory {
    private final ActionMapper actionMapper;

    public ActionDto create(ActionRouteDto actionRouteDto) {
        // Used when only the routed action is at hand, so no cluster entity is involved.
        return actionMapper.toActionDto(actionRouteDto);
    }

    public ActionDto create(ActionEntity action, ClusterEntity cluster) {
        // The mapper takes the cluster first and the action second, the reverse of this method's
        // parameters; the true flag is fixed for this path.
        return actionMapper.toActionDto(cluster, action, true);
    }
}
