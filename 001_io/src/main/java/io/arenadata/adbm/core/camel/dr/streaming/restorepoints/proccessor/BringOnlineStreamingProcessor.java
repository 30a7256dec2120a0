/*
 * Chooses the restore point from which the DR streaming target cluster is brought online, then
 * places the data for the restore that follows on the exchange. process picks that point according
 * to the streaming error handling mode header. In bring-online mode, when no successful point
 * exists yet, it marks the action failed and throws. processInternal looks up the nearest valid
 * backup for the chosen point and stores the source topology, the restore point, its map, the
 * backup and a new restore request on the exchange. getNewActionParam tags the created action with
 * the bring-online action type.
 */
package io.arenadata.adbm.core.camel.dr.streaming.restorepoints.proccessor;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.core.api.common.exception.WrongStateOrArgumentException;
import io.arenadata.adbm.core.api.ui.binary.restore.dto.RestoreRequestCamelDto;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamDetailsEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamStatus;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamingErrorHandlingMode;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupService;
import io.arenadata.adbm.core.service.StreamService;
import io.arenadata.adbm.core.ui.model.MirrorRestoreModeDto;
import io.vertx.core.json.Json;

import java.util.Collections;

import lombok.extern.slf4j.Slf4j;
import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

/**
 * DR Streaming. Bring target cluster online processor
 */
@Slf4j
@Component
public class BringOnlineStreamingProcessor extends SimpleActionProcessor {
    private final StreamService streamService;
    private final BackupService backupService;

    public BringOnlineStreamingProcessor(ActionService actionService,
                                         ActionFactory actionFactory,
                                         AggregationRepository aggregationRepository, CamelContext camelContext,
                                         StreamService streamService,
                                         BackupService backupService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.streamService = streamService;
        this.backupService = backupService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        StreamDetailsEntity streamDetails = exchangeProcessor.getProperty(RequestAttribute.STREAM_DETAILS);
        StreamingErrorHandlingMode errorHandlingMode = exchangeProcessor.getHeader(HeaderAttribute.STREAMING_ERROR_HANDLING_MODE);
        RestorePointEntity lastSuccessfulRestorePoint;

        // In bring-online mode the last successful restore point is read as a nullable property
        // and checked for absence; in every other mode the latest restore point is read with the
        // regular getter.
        if (errorHandlingMode == StreamingErrorHandlingMode.BRING_ONLINE) { // if error handling mode = "bring-online" actually
            lastSuccessfulRestorePoint = exchangeProcessor.getNullableProperty(RouteDataAttribute.LAST_SUCCESSFUL_RESTORE_POINT);
            if (lastSuccessfulRestorePoint == null) {
                final String errorMessage = "No successful restore point exists yet.";
                // The result is set to FAILED and the action in the body is post-processed before
                // throwing, so the failure is recorded on the action as well as raised as an
                // exception.
                setResult(exchangeProcessor, errorMessage, ActionStatus.FAILED);
                postProcessAction((ActionEntity) exchangeProcessor.getBody(), exchangeProcessor);
                throw new WrongStateOrArgumentException(errorMessage);
            }
            // The stream is moved to RESTORING only in bring-online mode, and only after a restore
            // point is known to exist.
            streamService.updateStatus(streamDetails.getId(), StreamStatus.RESTORING);
        } else {
            lastSuccessfulRestorePoint = exchangeProcessor.getProperty(RouteDataAttribute.LATEST_RESTORE_POINT);
        }
        processInternal(exchangeProcessor, lastSuccessfulRestorePoint);
    }

    /**
     * Expects a non-null restore point, because its cluster id and id are read at once to find the
     * backup.
     */
    protected void processInternal(ExchangeProcessor exchangeProcessor, RestorePointEntity lastSuccessfulRestorePoint) {
        StreamDetailsEntity streamDetails = exchangeProcessor.getProperty(RequestAttribute.STREAM_DETAILS);
        // The backup comes from the restore point's cluster id and id, and its stored topology
        // JSON is decoded into the source cluster topology header.
        BackupEntity backup = backupService.getNearestToRestorePointValidBackup(lastSuccessfulRestorePoint.getClusterId(),
                lastSuccessfulRestorePoint.getId());

        ClusterTopology sourceClusterTopology = Json.decodeValue(backup.getTopology(), ClusterTopology.class);
        exchangeProcessor.setHeader(HeaderAttribute.SOURCE_CLUSTER_TOPOLOGY, sourceClusterTopology);
        // LATEST_RESTORE_POINT is overwritten with the chosen point, so RecoverSegmentsProcessor,
        // which reads that property, works from the last successful point in bring-online mode.
        exchangeProcessor.setProperty(RouteDataAttribute.LATEST_RESTORE_POINT, lastSuccessfulRestorePoint);
        exchangeProcessor.setProperty(RouteDataAttribute.RESTORE_POINT_MAP, lastSuccessfulRestorePoint.getRpMap());
        exchangeProcessor.setProperty(RouteDataAttribute.NEAREST_TO_RESTORE_TARGET_BACKUP, backup);
        // The request names the chosen restore point and copies force-restore, databases, force,
        // process max and mirror restore mode from the stream details, with the mode converted
        // through its value into the UI enum. The remaining positional arguments are fixed
        // constants and nulls.
        exchangeProcessor.setProperty(RequestAttribute.RESTORE_REQUEST,
                new RestoreRequestCamelDto(lastSuccessfulRestorePoint.getRpName(),
                        streamDetails.isForceRestore(),
                        streamDetails.getDatabases(),
                        Collections.emptyList(),
                        true,
                        streamDetails.isForce(),
                        streamDetails.getProcessMax(),
                        true,
                        MirrorRestoreModeDto.fromValue(streamDetails.getMirrorRestoreMode().getValue()),
                        false,
                        null, null, null, null, null));

        log.info("Trying to bring target cluster online using backup {}, restore point {}", backup, lastSuccessfulRestorePoint);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // Each action created by this processor gets the bring-online type, chained to the
        // previous action and optionally created as a child.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.DR_STREAMING_RESTORE_POINTS_BRING_ONLINE)
                .asChildAction(asChildAction)
                .build();
    }
}
