/*
 * Concrete Spring component that implements the abstract mappings of ActionMapper. It fills
 * ActionDto and ActionDataDto field by field and delegates end time, name, progress, type and
 * status to the inherited helpers. Each toActionDto returns null only when all its inputs are
 * null; otherwise it fills whatever parts are present and leaves the rest unset.
 */
package io.arenadata.adbm.core.api.ui.binary.action.mapper;

import io.arenadata.adbm.common.utils.DateTimeUtils;
import io.arenadata.adbm.core.dto.action.ActionRouteDto;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.ui.model.ActionDataDto;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.arenadata.adbm.core.ui.model.ClusterDto;

import java.time.LocalDateTime;

import org.springframework.stereotype.Component;

@Component
public class ActionMapperImpl extends ActionMapper {

    @Override
    public ActionDto toActionDto(ClusterEntity cluster, ActionEntity action, boolean isCurrent) {
        // The result is null only when both sources are missing; with just one present, the DTO is
        // partly filled and isCurrent is still set.
        if (cluster == null && action == null) {
            return null;
        }

        ActionDto actionDto = new ActionDto();

        if (cluster != null) {
            actionDto.setClusterId(cluster.getId());
            actionDto.setClusterName(cluster.getName());
            // The entity GUID is converted to text, and a missing GUID leaves clusterGuid unset.
            if (cluster.getGuid() != null) {
                actionDto.setClusterGuid(cluster.getGuid().toString());
            }
        }
        // Start time, end time and actionData all come from the action, so without an action they
        // stay unset.
        if (action != null) {
            actionDto.setStartTime(DateTimeUtils.toEpochMilli(action.getStartTime()));
            actionDto.setEndTime(getActionEndTime(action));
            actionDto.setActionData(toActionDataDto(action));
        }
        actionDto.setIsCurrent(isCurrent);

        return actionDto;
    }

    @Override
    public ActionDto toActionDto(ClusterDto cluster, ActionEntity action) {
        if (cluster == null && action == null) {
            return null;
        }

        ActionDto actionDto = new ActionDto();

        if (cluster != null) {
            actionDto.setClusterId(cluster.getId());
            actionDto.setClusterName(cluster.getName());
            // The ClusterDto GUID is copied directly, without conversion.
            actionDto.setClusterGuid(cluster.getGuid());
        }
        if (action != null) {
            actionDto.setStartTime(DateTimeUtils.toEpochMilli(action.getStartTime()));
            actionDto.setEndTime(getActionEndTime(action));
            actionDto.setActionData(toActionDataDto(action));
        }
        // This overload has no isCurrent argument and always marks the DTO as current.
        actionDto.setIsCurrent(true);

        return actionDto;
    }

    @Override
    public ActionDto toActionDto(ActionRouteDto actionRouteDto) {
        if (actionRouteDto == null) {
            return null;
        }

        ActionDto actionDto = new ActionDto();

        // The start time is fetched through a null-checking helper, so a route without an action
        // does not dereference a null action here.
        actionDto.setStartTime(DateTimeUtils.toEpochMilli(actionRouteDtoActionStartTime(actionRouteDto)));
        // End time needs the action and stays unset without one, and toActionDataDto below returns
        // null for a missing action.
        if (actionRouteDto.getAction() != null) {
            actionDto.setEndTime(getActionEndTime(actionRouteDto.getAction()));
        }
        actionDto.setActionData(toActionDataDto(actionRouteDto.getAction()));
        // Cluster fields are read from the route DTO itself, not from the nested action.
        actionDto.setClusterId(actionRouteDto.getClusterId());
        actionDto.setClusterName(actionRouteDto.getClusterName());
        actionDto.setClusterGuid(actionRouteDto.getClusterGuid());
        actionDto.setIsCurrent(true);

        return actionDto;
    }

    @Override
    public ActionDataDto toActionDataDto(ActionEntity action) {
        if (action == null) {
            return null;
        }

        ActionDataDto actionDataDto = new ActionDataDto();

        // Name and progress use the inherited qualified helpers, so the description provider must
        // be set before this runs.
        actionDataDto.setName(getActionName(action));
        actionDataDto.setProgress(getActionProgress(action));
        // The UUID is sent as text and left unset when null.
        if (action.getId() != null) {
            actionDataDto.setId(action.getId().toString());
        }
        actionDataDto.setClusterId(action.getClusterId());
        actionDataDto.setType(toActionTypeDto(action.getType()));
        actionDataDto.setStatus(toActionStatusDto(action.getStatus()));
        actionDataDto.setUsername(action.getUsername());
        actionDataDto.setStartOptions(action.getStartOptions());
        actionDataDto.setEstimate(action.getEstimate());

        return actionDataDto;
    }

    /**
     * Returns null at the first missing link among the route, its action and the start time;
     * otherwise it returns the action's start time.
     */
    private LocalDateTime actionRouteDtoActionStartTime(ActionRouteDto actionRouteDto) {
        if (actionRouteDto == null) {
            return null;
        }
        ActionEntity action = actionRouteDto.getAction();
        if (action == null) {
            return null;
        }
        LocalDateTime startTime = action.getStartTime();
        if (startTime == null) {
            return null;
        }
        return startTime;
    }
}
