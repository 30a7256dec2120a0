/*
 * Picks which streaming route a resume command continues on: restart from a fresh copy, or resume
 * WAL streaming where it stopped. getTargetRoute selects the newest restore point of the source
 * cluster that is older than the archive timeout and belongs to the same backup repository. It
 * then checks that point against the per-segment minimum recovery LSNs from a prior control-data
 * agent response. It rewrites exchange headers and the latest restore point property for the
 * downstream route, and getStreamStatus maps the chosen route to the stream status recorded for
 * it.
 */
package io.arenadata.adbm.core.camel.dr.resume.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.restorepoint.RestorePointMetadataDto;
import io.arenadata.adbm.common.utils.ControlData;
import io.arenadata.adbm.common.utils.PostgresWalUtils;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.dr.common.processor.AbstractContinueStreamCommandProcessor;
import io.arenadata.adbm.core.configuration.AppConfiguration;
import io.arenadata.adbm.core.dto.agent.response.AgentResponseResult;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamDetailsEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamStatus;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamingResumeHandler;
import io.arenadata.adbm.core.service.ActionProducer;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.RestorePointService;
import io.arenadata.adbm.core.service.StreamService;
import io.vertx.core.json.Json;

import java.math.BigInteger;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Comparator;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import static io.arenadata.adbm.core.camel.dr.streaming.restorepoints.StreamingRestorePointsRoutes.DIRECT_RESTART_STREAMING;
import static io.arenadata.adbm.core.camel.dr.streaming.restorepoints.StreamingRestorePointsRoutes.DIRECT_RESUME_STREAMING;

@Component
public class ResumeStreamCommandProcessor extends AbstractContinueStreamCommandProcessor {
    private static final Logger log = LoggerFactory.getLogger(ResumeStreamCommandProcessor.class);
    /**
     * Returned unchanged by getErrorMessage.
     */
    private static final String WRONG_STATUS_MESSAGE = "Cannot resume stream.";
    private final ClusterService clusterService;
    private final RestorePointService restorePointService;
    private final BackupConfigService backupConfigService;

    public ResumeStreamCommandProcessor(ActionService actionService, ActionFactory actionFactory,
                                        AggregationRepository aggregationRepository, CamelContext camelContext, StreamService streamService,
                                        ActionProducer actionProducer, ClusterService clusterService, RestorePointService restorePointService, BackupConfigService backupConfigService) {
        // The cluster service is passed to the parent and also kept here for the source-cluster
        // lookup in getTargetRoute.
        super(actionService, actionFactory, aggregationRepository, camelContext, streamService, actionProducer, clusterService);
        this.clusterService = clusterService;
        this.restorePointService = restorePointService;
        this.backupConfigService = backupConfigService;
    }

    @Override
    public String getTargetRoute(ExchangeProcessor exchangeProcessor, ExchangeProcessor targetRouteExchangeProcessor) {
        // Reads from targetRouteExchangeProcessor, not exchangeProcessor; the latter is only used
        // to publish the textual result.
        final StreamingResumeHandler streamingResumeHandler = targetRouteExchangeProcessor.getProperty(RequestAttribute.STREAMING_RESUME_HANDLER);
        StreamDetailsEntity streamDetails = targetRouteExchangeProcessor.getProperty(RequestAttribute.STREAM_DETAILS);
        // A missing header counts as false, so the newer-point check below and the forced restart
        // apply only when an earlier step set it.
        boolean canOnlyBeRestarted = targetRouteExchangeProcessor.getNullableHeader(HeaderAttribute.STREAM_CAN_ONLY_BE_RESTARTED).orElse(false);
        // If archive issue was detected after latest streaming restore point was created, then streaming should only be restarted.
        // Validate that user passes newer restore point, otherwise raise exception

        ClusterEntity sourceCluster = clusterService.getActive(streamDetails.getSourceClusterId());
        BackupConfigEntity sourceClusterBackupConfig = backupConfigService.get(sourceCluster.getBackupConfigId());
        // Treated as milliseconds in the creation-time cutoff below.
        int archiveTimeout = sourceClusterBackupConfig.getArchiveTimeout();
        int sourceClusterId = getSourceClusterId(targetRouteExchangeProcessor);
        // Points newer than now minus archiveTimeout are skipped. For example, with archiveTimeout
        // 60000 and now 12:00:00, only points created before 11:59:00 qualify. Points whose backup
        // config has a different repo hash are also dropped, and of the rest the one with the
        // latest creation time wins. If none remain, an IllegalStateException is thrown.
        RestorePointEntity latestValidRestorePoint = restorePointService.getRestorePoints(sourceClusterId).stream()
                .filter(rp -> rp.getCreationTime()
                        .isBefore(LocalDateTime.now(AppConfiguration.SYSTEM_CLOCK)
                                .minus(archiveTimeout, ChronoUnit.MILLIS)))
                .filter(rp -> backupConfigService.get(rp.getBackupConfigId()).getRepoHash()
                        .equals(sourceClusterBackupConfig.getRepoHash()))
                .max(Comparator.comparing(RestorePointEntity::getCreationTime))
                .orElseThrow(() -> new IllegalStateException("No valid restore point found, should never happen"));

        final RestorePointEntity latestRestorePoint =
                targetRouteExchangeProcessor.getProperty(RouteDataAttribute.LATEST_RESTORE_POINT);
        // Under a forced restart the selected point must be strictly newer than the stored
        // LATEST_RESTORE_POINT; an earlier or equal creation time is rejected.
        if (canOnlyBeRestarted
                && (latestValidRestorePoint.getCreationTime().isBefore(latestRestorePoint.getCreationTime())
                || latestRestorePoint.getCreationTime().isEqual(latestValidRestorePoint.getCreationTime()))
        ) {
            throw new IllegalArgumentException("Restore point for resuming after archiving issue should be after previous one.");
        }
        targetRouteExchangeProcessor.setHeader(HeaderAttribute.IS_NEWER_RESTORE_POINT_PRESENTED, true);
        // Overwrites the stored latest restore point, so downstream routes work from the point
        // selected here.
        targetRouteExchangeProcessor.setProperty(RouteDataAttribute.LATEST_RESTORE_POINT, latestValidRestorePoint);
        AgentResponseResult getControlDataResult =
                targetRouteExchangeProcessor.getHeader(HeaderAttribute.AGENT_RESPONSE_RESULT);
        // Keys each agent response by the first of its segment ids and parses the control file's
        // minimum recovery ending LSN into a BigInteger so LSNs compare numerically.
        // Collectors.toMap throws IllegalStateException if two responses share that first segment
        // id.
        Map<Integer, BigInteger> minRecoveryLSNMap = getControlDataResult.getAgentResponseMap().values().stream()
                .map(ar -> {
                    ControlData controlData = ar.getJsonBody().mapTo(ControlData.class);
                    return Map.entry(ar.getSegmentIds().toArray(new Integer[0])[0], PostgresWalUtils.parseLSN(controlData.getMinRecoveryEndingLSN()));
                })
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));

        // True if any segment in the restore point metadata has an LSN below its segment's minimum
        // recovery LSN. For example, a restore point LSN that parses below the min recovery value
        // from control data means that segment cannot resume from this point.
        boolean hasLSNBeforeMinRecovery = Json.decodeValue(latestValidRestorePoint.getRpMap(), RestorePointMetadataDto.class)
                .getSegments().stream()
                .anyMatch(sld -> PostgresWalUtils.parseLSN(sld.getLsn())
                        .compareTo(minRecoveryLSNMap.get(sld.getSegId())) < 0);
        // Restart wins whenever either condition holds; resume is chosen only when every segment
        // is at or past its minimum recovery LSN and no forced restart was flagged.
        final String route =
                (hasLSNBeforeMinRecovery || canOnlyBeRestarted) ? DIRECT_RESTART_STREAMING : DIRECT_RESUME_STREAMING;
        log.info("Restore point has segments that are behind min recovery location: {},  " +
                "there was archiving failure: {}, choosing route: {}", hasLSNBeforeMinRecovery, canOnlyBeRestarted, route);
        // The result text goes on the outer exchange, while headers and properties above go on the
        // target-route exchange.
        setResult(exchangeProcessor, "Selected restore point: %s, route: %s".formatted(latestValidRestorePoint, route));
        // For the immediate-recovery handler, a resume is still allowed but the header tells later
        // steps that streaming is not to be continued.
        if (streamingResumeHandler == StreamingResumeHandler.STREAMING_IMMEDIATE_RECOVERY &&
                route.equals(DIRECT_RESUME_STREAMING)) {
            targetRouteExchangeProcessor.setHeader(HeaderAttribute.CAN_STREAMING_BE_CONTINUED, false);
        }
        return route;
    }

    @Override
    public String getErrorMessage() {
        return WRONG_STATUS_MESSAGE;
    }

    @Override
    public ActionType getActionType() {
        return ActionType.DR_RESUME_COMMAND;
    }

    @Override
    public StreamStatus getStreamStatus(String targetRoute) {
        // Restart leads to COPYING, and every other route string leads to STREAMING.
        return targetRoute.equals(DIRECT_RESTART_STREAMING) ? StreamStatus.COPYING : StreamStatus.STREAMING;
    }
}
