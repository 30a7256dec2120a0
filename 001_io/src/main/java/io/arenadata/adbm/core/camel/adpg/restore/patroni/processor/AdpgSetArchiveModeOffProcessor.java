/*
 * Turns WAL archiving off on the ADPG cluster by sending an apply-archive-settings request with
 * only the archive mode set to OFF. The request is built from the gRPC model's ArchiveMode enum
 * and JSON-encoded into the request-data header. It goes to the ADPG_APPLY_ARCHIVE_SETTINGS method
 * under the ANY_ADPG_NODE strategy, and the base processor performs the call.
 */
package io.arenadata.adbm.core.camel.adpg.restore.patroni.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.adpg.applybackupconfig.dto.ApplyArchiveSettingsRequestDto;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adpgc.grpc.common.AdpgcAgentModel;
import io.vertx.core.json.Json;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class AdpgSetArchiveModeOffProcessor extends AbstractCommonActionProcessor {
    public AdpgSetArchiveModeOffProcessor(ActionService actionService, ActionFactory actionFactory, AggregationRepository aggregationRepository, CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // Only archiveMode is set on the builder, so any other fields of
        // ApplyArchiveSettingsRequestDto keep their builder defaults in the encoded JSON.
        final ApplyArchiveSettingsRequestDto requestDto = ApplyArchiveSettingsRequestDto.builder()
                .archiveMode(AdpgcAgentModel.ApplyArchiveSettingsRequest.ArchiveMode.OFF)
                .build();
        // The request goes out as a JSON string in the header; the agent call logic reads it from
        // there together with the strategy and method headers below.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(requestDto));
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ANY_ADPG_NODE);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.ADPG_APPLY_ARCHIVE_SETTINGS);
    }

    /**
     * Records this step as an ADPG_SET_ARCHIVE_MODE_OFF action linked to the previous action.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADPG_SET_ARCHIVE_MODE_OFF)
                .asChildAction(asChildAction)
                .build();
    }
}
