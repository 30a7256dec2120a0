/*
 * Builds the agent request that asks primary segments about WAL archive status for a freshly
 * created restore point. process decodes the CREATE_RESTORE_POINT_RESPONSE JSON into restore point
 * metadata, turns its segment list into a map from segment id to that segment's xLog value, and
 * bundles the map with the backup config's stanza name and archive timeout. It makes no call
 * itself: it sets the gRPC method, the JSON-encoded request and the ALL_PRIMARY_SEGMENTS strategy
 * as headers on the exchange. getNewActionParam types the action as
 * GET_RESTORE_POINT_ARCHIVE_STATUS.
 */
package io.arenadata.adbm.core.camel.restorepoint.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.restorepoint.RestorePointMetadataDto;
import io.arenadata.adbm.common.model.restorepoint.SegmentLsnDto;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.restorepoint.dto.GetArchiveStatusRequest;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.vertx.core.json.Json;

import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import lombok.val;
import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

import static io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute.BACKUP_CONFIG;
import static io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute.CREATE_RESTORE_POINT_RESPONSE;

@Slf4j
@Component
public class GetRestorePointArchiveStatusProcessor extends AbstractCommonActionProcessor {

    private final BackupConfigService backupConfigService;

    public GetRestorePointArchiveStatusProcessor(final ActionFactory actionFactory,
                                                 final ActionService actionService,
                                                 final AggregationRepository aggregationRepository,
                                                 final CamelContext camelContext,
                                                 BackupConfigService backupConfigService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupConfigService = backupConfigService;
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        val backupConfig = exchangeProcessor.<BackupConfigEntity>getProperty(BACKUP_CONFIG);
        val rpMap = exchangeProcessor.<String>getProperty(CREATE_RESTORE_POINT_RESPONSE);
        // Collectors.toMap throws IllegalStateException if two entries share a segment id and
        // NullPointerException if an xLog value is null; three segments with ids 0, 1 and 2 give a
        // three-entry map keyed 0, 1 and 2.
        val segmentWalFileMap = Json.decodeValue(rpMap, RestorePointMetadataDto.class)
                .getSegments().stream()
                .collect(Collectors.toMap(SegmentLsnDto::getSegId, SegmentLsnDto::getXLog));
        // The archive timeout travels inside the request payload, so the limit comes from the
        // backup config rather than from this processor.
        val request = new GetArchiveStatusRequest(segmentWalFileMap, backupConfig.getStanzaName(),
                backupConfig.getArchiveTimeout());

        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.GET_ARCHIVE_STATUS);
        // The request is serialised with the Vert.x JSON codec, so the header carries a plain JSON
        // string.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(request));
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ALL_PRIMARY_SEGMENTS);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.GET_RESTORE_POINT_ARCHIVE_STATUS)
                .asChildAction(asChildAction)
                .build();
    }
}
