/*
 * Prepares the resumption of a physical backup on agents. process first replays the progress
 * stored on the backup entity: segments already complete there are reported to
 * ActionProgressService under the current action id, and their count goes into the
 * COMPLETED_PROGRESS_COUNT header. It then builds a start-backup request from the backup config,
 * the restore point name and the backup's type and delta flag, and sets headers choosing the
 * START_BACKUP gRPC method, the ALL_NON_BACKED_UP_PRIMARY_SEGMENTS strategy and the START_BACKUP
 * aggregation consumer, plus the config's timeline id as a property. getNewActionParam types the
 * action as RESUME_PHYSICAL_BACKUP_REQUEST_IN_AGENTS.
 */
package io.arenadata.adbm.core.camel.resumephysicalbackup.processor;

import ADBM.common.AdbmGrpcProgressResponse;
import ADBM.common.AdbmProgress;
import ADBM.common.Headers;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AggregationConsumerType;
import io.arenadata.adbm.core.camel.common.model.ClusterProgress;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.startphysicalbackup.dto.StartBackupRequest;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.service.ActionProgressService;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.ui.model.BackupRequestDto;
import io.arenadata.adbm.core.ui.model.BackupTypeDto;
import io.vertx.core.json.Json;

import java.util.UUID;

import org.apache.camel.CamelContext;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import static io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy.ALL_NON_BACKED_UP_PRIMARY_SEGMENTS;
import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.AGENT_REQUEST_STRATEGY;
import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.AGGREGATE_CONSUMER;
import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.COMPLETED_PROGRESS_COUNT;
import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.IS_TABLE_METADATA_COLLECTION;
import static io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute.BACKUP;
import static io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute.BACKUP_CONFIG;
import static io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute.RESTORE_POINT_NAME;

@Component("resumePhysicalBackupRequestInAgentsProcessor")
public class ResumePhysicalBackupRequestInAgentsProcessor extends AbstractCommonActionProcessor {

    private static final Logger log = LoggerFactory.getLogger(ResumePhysicalBackupRequestInAgentsProcessor.class);
    private final ActionProgressService actionProgressService;
    /**
     * Used only to parse the backup's stored progress JSON into ClusterProgress.
     */
    private final ObjectMapper objectMapper;

    public ResumePhysicalBackupRequestInAgentsProcessor(ActionFactory actionFactory,
                                                        ActionService actionService,
                                                        AggregationRepository aggregationRepository,
                                                        CamelContext camelContext,
                                                        ActionProgressService actionProgressService,
                                                        ObjectMapper objectMapper
    ) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.actionProgressService = actionProgressService;
        this.objectMapper = objectMapper;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        BackupEntity backup = exchangeProcessor.getProperty(BACKUP);
        // The action id becomes the operation id on the replayed progress, tying it to this resume
        // action.
        UUID actionId = exchangeProcessor.getHeader(HeaderAttribute.ACTION_ID);

        // Parse and save failures inside the progress replay are logged there and yield 0, so the
        // start-backup request is still built.
        int completedSegments = updateResumeBackupActionProgress(backup, actionId);
        exchangeProcessor.setHeader(COMPLETED_PROGRESS_COUNT, completedSegments);

        BackupConfigEntity backupConfig = exchangeProcessor.getProperty(BACKUP_CONFIG);
        String rpName = exchangeProcessor.getProperty(RESTORE_POINT_NAME);
        // A missing table metadata header counts as false, the same default used when the restore
        // point is persisted.
        boolean isTableMetadataCollection = exchangeProcessor.<Boolean>getNullableHeader(IS_TABLE_METADATA_COLLECTION).orElse(false);
        // The stored backup type is mapped through its value into BackupTypeDto; two arguments are
        // fixed to true and one to null, and the repo hash comes from the config.
        StartBackupRequest startBackupRequest =
                new StartBackupRequest(backupConfig.getId(), backupConfig.getStanzaName(),
                        new BackupRequestDto(
                                BackupTypeDto.fromValue(backup.getType().getValue()),
                                rpName,
                                backup.getIsDelta(),
                                true,
                                null,
                                isTableMetadataCollection),
                        true,
                        backupConfig.getRepoHash());

        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.START_BACKUP);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(startBackupRequest));
        exchangeProcessor.setHeader(AGENT_REQUEST_STRATEGY, ALL_NON_BACKED_UP_PRIMARY_SEGMENTS);
        exchangeProcessor.setHeader(AGGREGATE_CONSUMER, AggregationConsumerType.START_BACKUP);
        exchangeProcessor.setProperty(RouteDataAttribute.TIMELINE_ID, backupConfig.getTimelineId());
    }

    /**
     * Returns how many segments were reported as finished. Blank progress (null, empty or
     * whitespace) returns 0 without calling the progress service. Only segments whose complete
     * equals total are sent, each with role "p"; for segments 0 at 10/10, 1 at 4/10 and 2 at 7/7,
     * two entries go out and 2 is returned, and a 0/0 segment also counts as finished.
     */
    private int updateResumeBackupActionProgress(BackupEntity backup, UUID actionId) {
        if (StringUtils.isBlank(backup.getProgress())) {
            return 0;
        }

        try {
            var backupProgress = objectMapper.readValue(backup.getProgress(), new TypeReference<ClusterProgress>() {
            });

            AdbmGrpcProgressResponse.Builder progressResponse = AdbmGrpcProgressResponse.newBuilder();
            backupProgress.getSegmentProgress().stream()
                    .filter(sp -> sp.getComplete() == sp.getTotal())
                    .map(sp -> AdbmProgress.newBuilder()
                            .setSegmentId(sp.getSegmentId())
                            .setRole("p")
                            .setComplete(sp.getComplete())
                            .setTotal(sp.getTotal())
                            .setTimestamp(sp.getTimestamp())
                            .build())
                    .forEach(progressResponse::addProgress);
            // A null actionId makes toString throw NullPointerException, which the generic catch
            // below turns into a logged error and a 0 result.
            progressResponse.setHeaders(Headers.newBuilder()
                    .setOperationId(actionId.toString())
                    .build());
            // All finished segments go in one call, and the call is made even when none qualified,
            // with an empty progress list.
            actionProgressService.progressAction(progressResponse.build());
            return progressResponse.getProgressCount();
        } catch (JsonProcessingException e) {
            log.error("Couldn't read backup progress from database: {}", e.getMessage(), e);
        } catch (Exception ex) {
            log.error("Couldn't save backup progress: {}", ex.getMessage(), ex);
        }
        return 0;
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.RESUME_PHYSICAL_BACKUP_REQUEST_IN_AGENTS)
                .asChildAction(asChildAction)
                .build();
    }
}
