/*
 * Asks the agents on every segment to restore only the pg_hba.conf file from the backup. The
 * request body comes from createConfigFilesRequest in the shared restore base class, and the file
 * set here is limited to that one name. The headers then point the agent call at
 * RESTORE_CONFIG_FILES with the ALL_SEGMENTS strategy.
 */
package io.arenadata.adbm.core.camel.adpg.restore.patroni.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.restore.common.dto.ConfigFilesForBackupDto;
import io.arenadata.adbm.core.camel.restore.common.processor.AbstractRestoreActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.vertx.core.json.Json;

import java.util.Set;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class AdpgRestoreHbaFileProcessor extends AbstractRestoreActionProcessor {

    /**
     * This is an immutable one-element set. It is passed for all three file-set arguments of
     * ConfigFilesForBackupDto, so every category the request covers names only pg_hba.conf.
     */
    private static final Set<String> HBA_FILE_NAME = Set.of("pg_hba.conf");

    protected AdpgRestoreHbaFileProcessor(final ActionService actionService,
                                          final ActionFactory actionFactory,
                                          final AggregationRepository aggregationRepository,
                                          final CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        // The base class turns the file sets into the request object. The boolean flag is passed
        // as false, and the result is JSON-encoded just below.
        final Object configFilesRequest = createConfigFilesRequest(exchangeProcessor,
                new ConfigFilesForBackupDto(HBA_FILE_NAME, HBA_FILE_NAME, HBA_FILE_NAME), false);

        // The request data is encoded with Vert.x Json, so the agent side receives a JSON string,
        // not the Java object.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.RESTORE_CONFIG_FILES);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(configFilesRequest));
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ALL_SEGMENTS);
    }

    /**
     * Records this step as an ADPG_RESTORE_HBA_FILE action linked to the previous action.
     */
    @Override
    protected CreateActionParam getNewActionParam(final ActionEntity previousAction, final boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADPG_RESTORE_HBA_FILE)
                .asChildAction(asChildAction)
                .build();
    }

}
