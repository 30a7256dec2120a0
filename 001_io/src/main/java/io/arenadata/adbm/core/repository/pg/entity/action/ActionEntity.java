/*
 * Mutable action row with builder, empty and all-field constructors. Actions form a tree through
 * parentId and level, with routeId grouping them.
 */
package io.arenadata.adbm.core.repository.pg.entity.action;

import io.arenadata.adbm.common.model.action.ActionOrigin;
import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A row of the action table. The type is kept in the name column; estimate is not stored, it is
 * filled from action_progress where needed.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ActionEntity {
    private UUID id;
    private UUID parentId;
    private UUID routeId;
    /**
     * A primitive, so an action built without a level has level 0.
     */
    private int level;
    private ActionType type;
    private ActionStatus status;
    private LocalDateTime startTime;
    private LocalDateTime updateTime;
    private String username;
    private int clusterId;
    private String lastStep;
    private String startOptions;
    private String result;
    private String host;
    private ActionOrigin origin;
    /**
     * BigDecimal keeps a fractional progress value exact.
     */
    private BigDecimal progress;
    /**
     * executionTree is a String, so any structure it holds stays serialized text here.
     */
    private String executionTree;
    /**
     * Integer, so it stays null whenever the action_progress fill is skipped.
     */
    private Integer estimate;
}
