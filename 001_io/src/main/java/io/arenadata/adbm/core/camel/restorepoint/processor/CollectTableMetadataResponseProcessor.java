/*
 * Stores the table metadata that agents collected for a restore point. process looks in the agent
 * results for the response covering segment id -1, the master row in the restore point SQL; only
 * that response is used. Its JSON body names a local file that holds the metadata. The file is
 * passed to RestorePointTableMetadataService together with the cluster id, the backup guid and the
 * restore point id, and is then deleted. Results without a master response are ignored.
 */
package io.arenadata.adbm.core.camel.restorepoint.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.dto.agent.response.AgentResponseResult;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.impl.RestorePointTableMetadataService;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import lombok.SneakyThrows;
import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("collectTableMetadataResponseProcessor")
public class CollectTableMetadataResponseProcessor extends SimpleActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(CollectTableMetadataResponseProcessor.class);
    private final RestorePointTableMetadataService restorePointTableMetadataService;

    public CollectTableMetadataResponseProcessor(ActionService actionService,
                                                 ActionFactory actionFactory,
                                                 AggregationRepository aggregationRepository,
                                                 CamelContext camelContext,
                                                 RestorePointTableMetadataService restorePointTableMetadataService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.restorePointTableMetadataService = restorePointTableMetadataService;
    }

    /**
     * SneakyThrows lets an IOException from Files.deleteIfExists escape unchecked, which fails the
     * step.
     */
    @SneakyThrows
    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        final AgentResponseResult responseResult = exchangeProcessor.getHeader(HeaderAttribute.AGENT_RESPONSE_RESULT);
        if (isMasterResponse(responseResult)) {
            // getResultFilePath is reached only after isMasterResponse has found a master entry,
            // so its orElseThrow does not fire on this path.
            final Path resultFile = getResultFilePath(responseResult);
            persistMetadata(exchangeProcessor, resultFile);
            // Deletion runs after the data is stored. If saveFromFile throws, this line is skipped
            // and the file stays on disk.
            Files.deleteIfExists(resultFile);
        }

    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.COLLECT_TABLE_METADATA_PROCESS_RESPONSE)
                .asChildAction(asChildAction)
                .build();
    }

    /**
     * True when any agent response lists segment id -1 among the segments it covers.
     */
    private boolean isMasterResponse(AgentResponseResult responseResult) {
        return responseResult.getAgentResponseMap().values().stream()
                .anyMatch((agentResponse) -> agentResponse.getSegmentIds().contains(-1));
    }

    /**
     * Uses the same -1 filter as isMasterResponse and reads the path from the body's file field.
     * With no master response, orElseThrow raises NoSuchElementException.
     */
    private Path getResultFilePath(AgentResponseResult responseResult) {
        return responseResult.getAgentResponseMap().values().stream()
                .filter((agentResponse) -> agentResponse.getSegmentIds().contains(-1))
                .findFirst()
                .map(masterResponse -> Paths.get(masterResponse.getJsonBody().getString("file")))
                .orElseThrow();
    }

    /**
     * The cluster and restore point ids come from request properties and the backup from route
     * data. The metadata is stored against the backup's guid, not a numeric backup id.
     */
    private void persistMetadata(ExchangeProcessor exchangeProcessor, Path resultFile) {
        final int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID).intValue();
        final int rpId = exchangeProcessor.getProperty(RequestAttribute.RESTORE_POINT_ID).intValue();
        final BackupEntity backup = exchangeProcessor.getProperty(RouteDataAttribute.BACKUP);
        restorePointTableMetadataService.saveFromFile(resultFile, clusterId, backup.getGuid(), rpId);
    }
}
