/*
 * Prepares the exchange for a segment recovery call sent to the agent over gRPC during DR
 * streaming. It first clears earlier progress of the current action when the recovery-progress
 * feature flag is set. It then builds a RecoverSegmentRequest from the latest restore point,
 * backup config, nearest backup and database version properties, and encodes it as JSON into the
 * agent request data header. The mirror restore mode of the stored restore request decides which
 * segments receive the call. The gRPC method and the WAL aggregation consumer headers are set
 * last. These properties must already be on the exchange, for example as set by
 * BringOnlineStreamingProcessor.
 */
package io.arenadata.adbm.core.camel.dr.streaming.restorepoints.proccessor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.AdbVersion;
import io.arenadata.adbm.common.model.feature.FeatureName;
import io.arenadata.adbm.core.api.ui.binary.restore.dto.RestoreRequestCamelDto;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.AggregationConsumerType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.dr.streaming.restorepoints.dto.RecoverSegmentRequest;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.ui.model.MirrorRestoreModeDto;
import io.vertx.core.json.Json;

import java.util.Set;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

/**
 * DR Streaming. Recover segments processor
 */
@Component
public class RecoverSegmentsProcessor extends AbstractCommonActionProcessor {

    public RecoverSegmentsProcessor(ActionService actionService, ActionFactory actionFactory, AggregationRepository aggregationRepository, CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        Set<FeatureName> features = exchangeProcessor.getProperty(RouteDataAttribute.FEATURE_FLAGS);
        // Progress is cleared only when this flag is present, using the id of the action entity
        // carried in the exchange body.
        if (features.contains(FeatureName.RECOVERY_PROGRESS_ENABLED)) {
            ActionEntity action = (ActionEntity) exchangeProcessor.getBody();
            actionService.clearActionProgress(action.getId());
        }

        // The restore point, backup config, backup and version are read as regular properties and
        // dereferenced directly, so each must already be on the exchange.
        RestorePointEntity restorePoint = exchangeProcessor.getProperty(RouteDataAttribute.LATEST_RESTORE_POINT);
        BackupConfigEntity backupConfig = exchangeProcessor.getProperty(RouteDataAttribute.BACKUP_CONFIG);
        BackupEntity backup = exchangeProcessor.getProperty(RouteDataAttribute.NEAREST_TO_RESTORE_TARGET_BACKUP);
        AdbVersion adbVersion = exchangeProcessor.getProperty(RouteDataAttribute.ADB_VERSION);
        //creating the recover segments request value object
        RecoverSegmentRequest requestContext = new RecoverSegmentRequest(
                restorePoint.getRpMap(),
                backupConfig.getStanzaName(),
                adbVersion,
                backupConfig.getTmpDir(),
                backup.getTimelineId()
        );
        //Setting up request data for the agent gRPC call
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(requestContext));
        // The restore request is the one built earlier in the flow, for example by
        // BringOnlineStreamingProcessor from the stream details.
        RestoreRequestCamelDto restoreRequest = exchangeProcessor.getProperty(RequestAttribute.RESTORE_REQUEST);
        //Determining agent strategy depending on the requested mirror restore mode
        AgentRequestStrategy strategy = restoreRequest.getMirrorRestoreMode() == MirrorRestoreModeDto.PARALLEL ?
                AgentRequestStrategy.ALL_SEGMENTS_EXCEPT_STANDBY :
                AgentRequestStrategy.ALL_PRIMARY_SEGMENTS;
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, strategy);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.RECOVER_SEGMENT);
        // The WAL consumer is selected to aggregate the agent responses from all targeted
        // segments.
        exchangeProcessor.setHeader(HeaderAttribute.AGGREGATE_CONSUMER, AggregationConsumerType.WAL);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // Each action created here gets the recover-segments type, linked to the previous action
        // and optionally created as a child.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.DR_STREAMING_RECOVER_SEGMENTS)
                .asChildAction(asChildAction)
                .build();
    }
}
