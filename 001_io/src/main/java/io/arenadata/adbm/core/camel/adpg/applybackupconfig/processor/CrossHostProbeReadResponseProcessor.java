/*
 * Handles agent responses for the read phase of the cross-host probe; all behaviour lives in
 * AbstractCrossHostProbeResponseProcessor, and this class only fixes the action type and phase
 * label.
 */
package io.arenadata.adbm.core.camel.adpg.applybackupconfig.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.service.ActionService;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component("crossHostProbeReadResponseProcessor")
public class CrossHostProbeReadResponseProcessor extends AbstractCrossHostProbeResponseProcessor {

    public CrossHostProbeReadResponseProcessor(ActionService actionService,
                                               ActionFactory actionFactory,
                                               AggregationRepository aggregationRepository,
                                               CamelContext camelContext) {
        // The "read" label is the only value besides the action type that separates this class
        // from its write counterpart, which passes "write".
        super(actionService, actionFactory, aggregationRepository, camelContext,
                ActionType.APPLY_BACKUP_CONFIG_CROSS_HOST_PROBE_READ_RESPONSE, "read");
    }
}
