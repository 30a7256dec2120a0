/*
 * Only the contract is defined here; implementations receive agent progress for the actions they
 * cover.
 */
package io.arenadata.adbm.core.camel.common.consumer;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.SegmentProgress;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;

import java.util.Collection;
import java.util.List;

/**
 * Takes the progress that agents report for actions of its types.
 */
public interface ProgressConsumer {
    void progress(ActionEntity action, List<SegmentProgress> progress, int requestCount);

    /**
     * A collection, so one consumer may serve several action types.
     */
    Collection<ActionType> getType();
}
