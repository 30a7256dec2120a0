/*
 * Handles agent responses for the write phase of the cross-host probe;
 * AbstractCrossHostProbeResponseProcessor does the work, and this class only fixes the action type
 * and the "write" phase label.
 */
package io.arenadata.adbm.core.camel.adpg.applybackupconfig.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.service.ActionService;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component("crossHostProbeWriteResponseProcessor")
public class CrossHostProbeWriteResponseProcessor extends AbstractCrossHostProbeResponseProcessor {

    public CrossHostProbeWriteResponseProcessor(ActionService actionService,
                                                ActionFactory actionFactory,
                                                AggregationRepository aggregationRepository,
                                                CamelContext camelContext) {
        // Passes the write-response action type and "write", mirroring the read response
        // processor, which passes "read".
        super(actionService, actionFactory, aggregationRepository, camelContext,
                ActionType.APPLY_BACKUP_CONFIG_CROSS_HOST_PROBE_WRITE_RESPONSE, "write");
    }
}
