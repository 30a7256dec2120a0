/*
 * Contract for building an ActionDetailsDto from a root action id, the action entities, a set of
 * action types and a flag.
 */
package io.arenadata.adbm.core.api.ui.binary.action.factory;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.ui.model.ActionDetailsDto;
import java.util.Collection;
import java.util.Set;
import java.util.UUID;

public interface ActionDetailsFactory {

    ActionDetailsDto create(UUID actionRootId, Collection<ActionEntity> actionEntities, Set<ActionType> skipResultNonFailedActions, boolean isAllDetails);
}
