/*
 * Immutable, builder-made filter. isActive is a Boolean, not a boolean, so null can mean either
 * state.
 */
package io.arenadata.adbm.core.repository.pg.dto;

import java.util.UUID;

import lombok.Builder;
import lombok.Getter;

/**
 * Filter of the cluster list; a null value does not filter.
 */
@Getter
@Builder
public class ClusterCriteriaDto {
    private final UUID guid;
    private final Boolean isActive;
}
