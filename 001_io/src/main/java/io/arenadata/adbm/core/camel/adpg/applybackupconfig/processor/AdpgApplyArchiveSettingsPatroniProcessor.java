/*
 * Creates an empty-body action that starts applying the archive settings through Patroni. The
 * action is flagged as having children.
 */
package io.arenadata.adbm.core.camel.adpg.applybackupconfig.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.processor.EmptyBodyActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class AdpgApplyArchiveSettingsPatroniProcessor extends EmptyBodyActionProcessor {
    public AdpgApplyArchiveSettingsPatroniProcessor(ActionService actionService,
                                                    ActionFactory actionFactory,
                                                    AggregationRepository aggregationRepository,
                                                    CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    /**
     * asChildAction is passed through from the caller. The type is fixed, and hasChildren is
     * always true, unlike the probe and draft processors in this package, which leave it unset.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADPG_START_APPLY_ARCHIVE_SETTINGS_PATRONI)
                .asChildAction(asChildAction)
                .hasChildren(true)
                .build();
    }
}
