/*
 * Prepares the gRPC call that starts an export on the agent. It pairs the export record and
 * storage wrapper from the exchange into a StartExportRequest, encodes it as JSON, and sets the
 * method, request data and request strategy headers. It sends nothing itself; the headers are left
 * for whatever handles the exchange after this step. Unlike the other processors here, it extends
 * AbstractCommonActionProcessor.
 */
package io.arenadata.adbm.core.camel.adpg.export.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.adpg.export.dto.StartExportRequest;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupStorage.BackupConfigStorageWrapper;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.db.model.tables.records.ExportRecord;
import io.vertx.core.json.Json;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class AdpgStartExportOnAgentProcessor extends AbstractCommonActionProcessor {
    public AdpgStartExportOnAgentProcessor(ActionService actionService,
                                           ActionFactory actionFactory,
                                           AggregationRepository aggregationRepository,
                                           CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        ExportRecord export = exchangeProcessor.getProperty(RouteDataAttribute.NEW_EXPORT);
        // Neither property is null-checked here before the two are paired.
        BackupConfigStorageWrapper wrapper = exchangeProcessor.getProperty(RouteDataAttribute.EXPORT_STORAGE_WRAPPER);
        StartExportRequest startExportRequest = new StartExportRequest(export, wrapper);

        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.START_EXPORT);
        // Json.encode turns the whole request, with both nested objects, into one string. An
        // encoding failure throws here, before the strategy header is set.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(startExportRequest));
        // The strategy is the same ONLY_MASTER value for every export start.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ONLY_MASTER);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder().previousAction(previousAction)
                .type(ActionType.ADPG_START_EXPORT_ON_AGENT)
                .asChildAction(asChildAction)
                .build();
    }
}
