/*
 * Prepares an agent request that checks whether the export storage is writable. The storage
 * wrapper from the exchange is packed into a one-element BackupStorageList and JSON-encoded as the
 * request data. If a config id is known, the config is also moved to VERIFYING. Three headers
 * describe the call: the gRPC method, the payload, and the strategy that targets all segment
 * hosts. The agent's reply is read back from the AGENT_RESPONSE_RESULT header, which the response
 * processor uses.
 */
package io.arenadata.adbm.core.camel.adpg.applyexportconfig.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.ExportConfigRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupStorage.BackupConfigStorageWrapper;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.BackupStorageList;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.db.model.enums.ExportConfigStatus;
import io.vertx.core.json.Json;

import java.util.List;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class AdpgVerifyExportStorageProcessor extends AbstractCommonActionProcessor {
    private final ExportConfigRepository exportConfigRepository;

    public AdpgVerifyExportStorageProcessor(ActionService actionService,
                                            ActionFactory actionFactory,
                                            AggregationRepository aggregationRepository,
                                            CamelContext camelContext,
                                            ExportConfigRepository exportConfigRepository) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.exportConfigRepository = exportConfigRepository;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        BackupConfigStorageWrapper wrapper = exchangeProcessor.getProperty(RouteDataAttribute.EXPORT_STORAGE_WRAPPER);
        // The list type wraps a single storage here, because only one export storage is checked.
        BackupStorageList backupStorages = new BackupStorageList(List.of(wrapper));

        Integer exportConfigId = exchangeProcessor.getNullableProperty(RouteDataAttribute.EXPORT_CONFIG_ID);
        // With no id yet, no status is written. A config that is marked VERIFYING here gets reset
        // to DRAFT by the error processor if a later step fails.
        if (exportConfigId != null) {
            exportConfigRepository.updateStatus(exportConfigId, ExportConfigStatus.VERIFYING);
        }

        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD,
                AgentGrpcMethod.VERIFY_STORAGE_WRITABILITY);
        // Vert.x Json.encode turns the list into a JSON string, which is the form the header
        // carries.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(backupStorages));
        // ALL_SEGMENTS_HOST sends the check to every segment host, so each host reports on the
        // storage separately.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ALL_SEGMENTS_HOST);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADPG_APPLY_EXPORT_CONFIG_VERIFY_STORAGE)
                .asChildAction(asChildAction)
                .build();
    }
}
