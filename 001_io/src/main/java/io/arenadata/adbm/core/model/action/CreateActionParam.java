/*
 * Carries the inputs for creating an action record: its type, its place relative to a previous
 * action in the tree, who started it and from where, the cluster it belongs to, and its
 * description and start options.
 */
package io.arenadata.adbm.core.model.action;

import io.arenadata.adbm.common.model.action.ActionOrigin;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;

import lombok.Builder;
import lombok.Data;

/**
 * What a new action is: its type and where it hangs in the action tree of its route.
 */
@Data
@Builder
public class CreateActionParam {
    private ActionEntity previousAction;
    private ActionType type;
    private boolean asChildAction;
    private boolean hasChildren;
    private boolean previousActionLast;
    private String username;
    private String hostname;
    private ActionOrigin origin;
    private Integer clusterId;
    private String description;
    private String startOptions;
}
