/*
 * Builds, but does not store, a new STARTED action entity with a random id and the current UTC
 * time, and places it in a route's tree by route id, parent id and level derived from the previous
 * action. The only lookup is ActionService's read of the previous action's parent when a sub-flow
 * ends.
 */
package io.arenadata.adbm.core.factory.action;

import io.arenadata.adbm.common.model.action.ActionOrigin;
import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Optional;
import java.util.UUID;

import org.springframework.stereotype.Component;

/**
 * Builds a new STARTED action. Without a previous action it is the root of a new route; after the
 * last action of a sub-flow it goes one level up, child or not; as a child it hangs under the
 * previous action; otherwise it is a sibling of the previous action. User, host and origin come
 * from the previous action unless given.
 */
@Component
public class ActionFactory {
    private final ActionService actionService;

    public ActionFactory(ActionService actionService) {
        this.actionService = actionService;
    }

    public ActionEntity create(int clusterId, CreateActionParam param) {
        UUID id = UUID.randomUUID();
        ActionEntity previous = param.getPreviousAction();
        // Each param value wins when set; otherwise user and host come from the previous action,
        // and origin defaults to BINARY_BACKUP only when there is no previous action. A param
        // clusterId also overrides the method argument.
        ActionEntity.ActionEntityBuilder builder = ActionEntity.builder()
                .id(id)
                .type(param.getType())
                .status(ActionStatus.STARTED)
                .startTime(LocalDateTime.now(ZoneOffset.UTC))
                .clusterId(Optional.ofNullable(param.getClusterId()).orElse(clusterId))
                .startOptions(param.getStartOptions())
                .username(Optional.ofNullable(param.getUsername()).orElse(previous == null ? null : previous.getUsername()))
                .host(Optional.ofNullable(param.getHostname()).orElse(previous == null ? null : previous.getHost()))
                .origin(Optional.ofNullable(param.getOrigin()).orElse(previous == null ? ActionOrigin.BINARY_BACKUP : previous.getOrigin()));
        if (previous == null) {
            // A root action is its own route: routeId equals its id, level is 0 and parentId stays
            // null.
            builder.routeId(id).level(0);
        } else if (param.isPreviousActionLast() && previous.getParentId() != null) {
            // Checked before isAsChildAction, so an ending sub-flow wins; a previous action at the
            // top level, with no parent, falls through to the next cases. Example: previous at
            // level 2 under P (level 1, parent Q) gives parent Q and level 1, a sibling of P.
            ActionEntity parent = actionService.get(previous.getParentId());
            builder.routeId(previous.getRouteId()).parentId(parent.getParentId()).level(parent.getLevel());
        } else if (param.isAsChildAction()) {
            builder.routeId(previous.getRouteId()).parentId(previous.getId()).level(previous.getLevel() + 1);
        } else {
            builder.routeId(previous.getRouteId()).parentId(previous.getParentId()).level(previous.getLevel());
        }
        return builder.build();
    }
}
