/*
 * Builds the request that has every segment's agent put back the config files saved by
 * BackupConfigFilesProcessor, from the same file sets on the exchange. The request is left in
 * headers for a later agent call.
 */
package io.arenadata.adbm.core.camel.restore.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.vertx.core.json.Json;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

/**
 * Puts the configuration files saved before the restore (ADB_CONFIG_FILES_FOR_BACKUP) back on
 * every segment through the agents' RESTORE_CONFIG_FILES call, and has the saved copies removed.
 */
@Component
public class RestoreConfigFilesProcessor extends AbstractRestoreActionProcessor {

    public RestoreConfigFilesProcessor(ActionService actionService,
                                       ActionFactory actionFactory,
                                       AggregationRepository aggregationRepository,
                                       CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // ADB_CONFIG_FILES_FOR_BACKUP must still hold the sets found before the backup step so the
        // same files are restored. The third argument is true here, against false in
        // BackupConfigFilesProcessor.
        Object request = createConfigFilesRequest(exchangeProcessor,
                exchangeProcessor.getProperty(RouteDataAttribute.ADB_CONFIG_FILES_FOR_BACKUP), true);
        // Only headers are set; the RESTORE_CONFIG_FILES call to all segments is made from a later
        // step of the route.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.RESTORE_CONFIG_FILES);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(request));
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ALL_SEGMENTS);
    }

    /**
     * Chains this step after previousAction as a RESTORE_CONFIG_FILES action; the caller decides
     * whether it is a child.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.RESTORE_CONFIG_FILES)
                .asChildAction(asChildAction)
                .build();
    }
}
