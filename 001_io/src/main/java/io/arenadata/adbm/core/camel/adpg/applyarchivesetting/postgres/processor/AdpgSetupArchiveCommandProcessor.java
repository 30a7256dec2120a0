/*
 * Prepares, but does not send, an agent request that applies the new archive_command on the
 * database. It sets three headers: the gRPC method EXECUTE_COMMAND, a JSON-encoded CommandRequest,
 * and a strategy that targets only the master host. The request holds one bash command, built by
 * filling the POSTGRES_SETUP_ARCHIVE_COMMAND template with the archive command from
 * NEW_BACKUP_CONFIG. That is the same value AdpgCheckBackupConfigProcessor compares against.
 */
package io.arenadata.adbm.core.camel.adpg.applyarchivesetting.postgres.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.dto.CommandRequest;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommandActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.model.action.command.AgentCommandType;
import io.arenadata.adbm.core.model.action.command.Commands;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.vertx.core.json.Json;

import java.util.List;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class AdpgSetupArchiveCommandProcessor extends AbstractCommandActionProcessor {

    private static final Logger log = LoggerFactory.getLogger(AdpgSetupArchiveCommandProcessor.class);

    protected AdpgSetupArchiveCommandProcessor(
            final ActionService actionService,
            final ActionFactory actionFactory,
            final AggregationRepository aggregationRepository,
            final CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        // The same new config that the check step used, so the command applied here is the one
        // found to differ.
        final BackupConfigEntity backupConfigEntity = exchangeProcessor.getProperty(RouteDataAttribute.NEW_BACKUP_CONFIG);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.EXECUTE_COMMAND);
        exchangeProcessor.setHeader(
                HeaderAttribute.AGENT_REQUEST_DATA,
                Json.encode(
                        CommandRequest.builder()
                                .commands(List.of(String.format(Commands.POSTGRES_SETUP_ARCHIVE_COMMAND, backupConfigEntity.getArchiveCommand())))
                                .isCommandTemplate(true)
                                .agentCommandType(AgentCommandType.BASH)
                                .build()
                )
        );
        // Only the master host receives the command. The other hosts are left unchanged by this
        // step.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ONLY_MASTER);
    }

    /**
     * Records this step as a SETUP_ARCHIVE_COMMAND action, linked to the previous action and
     * optionally as its child.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.SETUP_ARCHIVE_COMMAND)
                .asChildAction(asChildAction)
                .build();
    }
}
