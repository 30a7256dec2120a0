/*
 * Builds the agent request that asks segment hosts for physical backup information during backup
 * verification. It reads the verification request and the storage-access results from exchange
 * properties. It keeps only the backup configs whose storage was reported reachable. When exactly
 * one backup is being verified, it also adds a map of segment id to backup info, decoded from that
 * backup's stored topology. The request is JSON-encoded into exchange headers together with the
 * gRPC method and the all-primary-segment-hosts strategy; this processor only sets headers and
 * sends nothing itself.
 */
package io.arenadata.adbm.core.camel.verifybackups.processor;

import io.arenadata.adbm.common.logging.MaskingConverter;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.common.model.response.BackupInfoDetail;
import io.arenadata.adbm.common.model.response.VerifyStoragesAccessResponse;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.verifybackups.dto.BackupsVerificationRequest;
import io.arenadata.adbm.core.camel.verifybackups.dto.GetBackupInfoRequest;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.vertx.core.json.Json;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.camel.CamelContext;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("getPhysicalBackupInfoProcessor")
public class GetPhysicalBackupInfoProcessor extends AbstractCommonActionProcessor {

    private static final Logger log = LoggerFactory.getLogger(GetPhysicalBackupInfoProcessor.class);

    public GetPhysicalBackupInfoProcessor(ActionFactory actionFactory, ActionService actionService, AggregationRepository aggregationRepository, CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // Both properties must already be set by earlier route steps; if either is absent, the
        // stream below fails with a NullPointerException.
        BackupsVerificationRequest verificationRequest = exchangeProcessor.getProperty(RouteDataAttribute.BACKUPS_VERIFICATION_REQUEST);
        VerifyStoragesAccessResponse storagesAccessResponse = exchangeProcessor.getProperty(RouteDataAttribute.VERIFY_STORAGES_ACCESS_RESPONSE);

        // A config is kept when any storage-access result has the same storage id as the config's
        // storage and reports success. For example, results [{5, success}, {7, failure}] keep only
        // configs on storage 5. Backups sharing a config collapse into one entry according to
        // BackupConfigEntity equality.
        Set<BackupConfigEntity> filteredBackupConfigs = verificationRequest.getBackups().stream()
            .map(backup -> backup.getBackupConfigWrapper().getBackupConfig())
            .filter(backupConfig -> storagesAccessResponse.getResults().stream()
                .anyMatch(storageAccess -> storageAccess.getStorageId() == backupConfig.getBackupConfigStorageWrapper().getBackupStorage().getId().intValue() &&
                    storageAccess.isSuccess()))
            .collect(Collectors.toSet());

        log.info(MaskingConverter.CONFIDENTIAL_MARKER, "Filtered backup configs with accessible storage for getting physical backups info: {}", filteredBackupConfigs);
        // The segment map argument is null whenever the request holds zero or several backups, so
        // the request carries configs only in those cases.
        GetBackupInfoRequest getBackupInfoRequest = new GetBackupInfoRequest(
            filteredBackupConfigs,
            getSegmentBackupInfoMap(verificationRequest.getBackups()));
        // These three headers are the whole output of the step: which agent method to call, its
        // JSON payload, and that every host with primary segments is targeted.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.GET_BACKUP_INFO);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(getBackupInfoRequest));
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ALL_PRIMARY_SEGMENTS_HOST);
    }

    /**
     * Returns null rather than an empty map unless the list holds exactly one backup. The backup's
     * topology JSON is decoded and all segments of all hosts are flattened. Segments with no
     * backup info or a blank backup name are skipped. Example: segment 0 with name "b1" and
     * segment 1 with no info give {0 -> info of segment 0}. Two segments with the same id make
     * Collectors.toMap throw IllegalStateException.
     */
    private Map<Integer, BackupInfoDetail> getSegmentBackupInfoMap(List<BackupEntity> backups) {
        Map<Integer, BackupInfoDetail> segmentBackupInfoMap = null;
        if (backups.size() == 1) { //only if single backup reminded in verification request
            BackupEntity backup = backups.get(0);
            ClusterTopology clusterTopology = Json.decodeValue(backup.getTopology(), ClusterTopology.class);
            segmentBackupInfoMap = clusterTopology.getSegmentHostConfigurations().stream()
                .flatMap(shc -> shc.getSegmentConfigurations().stream()
                    .filter(s -> s.getBackupInfo() != null && StringUtils.isNotBlank(s.getBackupInfo().getBackupName())))
                .collect(Collectors.toMap(Segment::getSegmentId, Segment::getBackupInfo));
        }
        return segmentBackupInfoMap;
    }

    /**
     * Records this step as a GET_BACKUP_INFO_IN_AGENTS action, linked to the previous action and
     * optionally created as its child.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
            .previousAction(previousAction)
            .type(ActionType.GET_BACKUP_INFO_IN_AGENTS)
            .asChildAction(asChildAction)
            .build();
    }
}
