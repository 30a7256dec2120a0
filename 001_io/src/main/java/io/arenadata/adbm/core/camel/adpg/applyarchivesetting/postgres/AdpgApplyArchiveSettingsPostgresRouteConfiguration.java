/*
 * Drives the apply-archive-settings step on PostgreSQL as a chain of Camel routes. Each step sends
 * bash commands to the master agent and continues when the gRPC endpoint built for that step
 * delivers the exchange to the next route. The chain reads the archive mode, reads the archive
 * command and checks the backup config. It then optionally sets the archive mode and archive
 * command, and restarts PostgreSQL, reloads its config or does neither before the finish processor
 * builds the child response. Steps share state only through exchange headers, and the two IS_NEED
 * flags read after the backup check decide every later branch.
 */
package io.arenadata.adbm.core.camel.adpg.applyarchivesetting.postgres;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.restore.ArchiveMode;
import io.arenadata.adbm.core.camel.adpg.applyarchivesetting.patroni.processor.AdpgApplyArchiveSettingsFinishProcessor;
import io.arenadata.adbm.core.camel.adpg.applyarchivesetting.postgres.processor.AdpgCheckBackupConfigProcessor;
import io.arenadata.adbm.core.camel.adpg.applyarchivesetting.postgres.processor.AdpgCreateArchiveModeFromResponseProcessor;
import io.arenadata.adbm.core.camel.adpg.applyarchivesetting.postgres.processor.AdpgSetupArchiveCommandProcessor;
import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.PredicateBuilder;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.DefaultActionErrorProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExecuteCommandProcessor;
import io.arenadata.adbm.core.model.action.command.Commands;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionCommandType;

import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import lombok.val;
import org.apache.camel.Exchange;
import org.springframework.stereotype.Component;

import static io.arenadata.adbm.core.camel.adpg.applyarchivesetting.postgres.AdpgApplyArchiveSettingsPostgresRoutes.*;

@Slf4j
@Component
@RequiredArgsConstructor
public class AdpgApplyArchiveSettingsPostgresRouteConfiguration extends ActionRouteBuilder {
    /**
     * Injected through the Lombok constructor. The command executor is reused by several steps, so
     * each step sets its own headers before calling it.
     */
    private final ExecuteCommandProcessor executeCommandProcessor;
    private final AdpgCreateArchiveModeFromResponseProcessor createArchiveModeFromResponseProcessor;
    private final AdpgCheckBackupConfigProcessor checkBackupConfigProcessor;
    private final AdpgSetupArchiveCommandProcessor setupArchiveCommandProcessor;
    private final AdpgApplyArchiveSettingsFinishProcessor applyArchiveSettingsFinishProcessor;
    private final DefaultActionErrorProcessor errorProcessor;


    @Override
    public void configure() {
        // Marking exceptions handled stops them propagating to the caller, and the error route
        // then decides whether to forward them.
        onException(Exception.class)
                .handled(true)
                .to(DIRECT_ERROR);

        // Built from a bare name, this endpoint is both the target of the first step and the
        // source of the next route, which is how one step hands off to the next.
        val grpcGetArchiveCommand = createGrpcRequest(GET_ARCHIVE_COMMAND)
                .buildEndpoint();

        // Headers are set through suppliers, so each value is produced per exchange. ONLY_MASTER
        // limits the command to the master host.
        from(DIRECT_GET_ARCHIVE_MODE)
                .routeId(DIRECT_GET_ARCHIVE_MODE)
                .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
                .setHeader(HeaderAttribute.ACTION_TYPE.getName(), () -> ActionType.GET_ARCHIVE_MODE)
                .setHeader(HeaderAttribute.AGENT_COMMANDS.getName(), () -> List.of(Commands.POSTGRES_GET_ARCHIVE_MODE))
                .setHeader(HeaderAttribute.ACTION_COMMAND_TYPE.getName(), () -> ActionCommandType.BASH)
                .setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY.getName(), () -> AgentRequestStrategy.ONLY_MASTER)
                .setHeader(HeaderAttribute.IS_COMMAND_TEMPLATE.getName(), () -> true)
                .process(executeCommandProcessor)
                .to(grpcGetArchiveCommand);

        val grpcCheckBackupConfig = createGrpcRequest(CHECK_BACKUP_CONFIG)
                .buildEndpoint();

        // The archive-mode reply is processed first, and the headers that follow overwrite the
        // previous step's ACTION_TYPE and AGENT_COMMANDS for the archive-command query.
        from(grpcGetArchiveCommand)
                .routeId(grpcGetArchiveCommand)
                .process(createArchiveModeFromResponseProcessor)
                .setHeader(HeaderAttribute.ACTION_TYPE.getName(), () -> ActionType.GET_ARCHIVE_COMMAND)
                .setHeader(HeaderAttribute.AGENT_COMMANDS.getName(), () -> List.of(Commands.POSTGRES_GET_ARCHIVE_COMMAND))
                .setHeader(HeaderAttribute.ACTION_COMMAND_TYPE.getName(), () -> ActionCommandType.BASH)
                .setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY.getName(), () -> AgentRequestStrategy.ONLY_MASTER)
                .setHeader(HeaderAttribute.IS_COMMAND_TEMPLATE.getName(), () -> true)
                .process(executeCommandProcessor)
                .to(grpcCheckBackupConfig);

        val grpcSetupArchiveCommandIfNeeded = createGrpcRequest(SETUP_ARCHIVE_COMMAND)
                .buildEndpoint();

        // The IS_NEED flags are read only after checkBackupConfigProcessor runs. When archive mode
        // needs no setup, the route skips to the archive-command step, so both paths converge on
        // the same endpoint.
        from(grpcCheckBackupConfig)
                .routeId(grpcCheckBackupConfig)
                .process(checkBackupConfigProcessor)
                .choice()
                .when(PredicateBuilder.equals(HeaderAttribute.IS_NEED_TO_SETUP_ARCHIVE_MODE, true))
                    .to(DIRECT_SETUP_ARCHIVE_MODE)
                .otherwise()
                    .to(grpcSetupArchiveCommandIfNeeded)
                .end();

        // AGENT_COMMANDS here is computed per exchange from the ARCHIVE_MODE header by
        // getArchiveModeCommand rather than fixed.
        from(DIRECT_SETUP_ARCHIVE_MODE)
                .routeId(DIRECT_SETUP_ARCHIVE_MODE)
                .setHeader(HeaderAttribute.ACTION_TYPE.getName(), () -> ActionType.SETUP_ARCHIVE_MODE)
                .setHeader(HeaderAttribute.AGENT_COMMANDS.getName(), this::getArchiveModeCommand)
                .setHeader(HeaderAttribute.ACTION_COMMAND_TYPE.getName(), () -> ActionCommandType.BASH)
                .setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY.getName(), () -> AgentRequestStrategy.ONLY_MASTER)
                .setHeader(HeaderAttribute.IS_COMMAND_TEMPLATE.getName(), () -> true)
                .process(executeCommandProcessor)
                .to(grpcSetupArchiveCommandIfNeeded);

        val grpcManageCluster = createGrpcRequest(MANAGE_CLUSTER)
                .buildEndpoint();

        // Both branches reach grpcManageCluster; the flag only decides whether
        // setupArchiveCommandProcessor runs first.
        from(grpcSetupArchiveCommandIfNeeded)
                .routeId(grpcSetupArchiveCommandIfNeeded)
                .choice()
                .when(PredicateBuilder.equals(HeaderAttribute.IS_NEED_TO_SETUP_ARCHIVE_COMMAND, true))
                    .process(setupArchiveCommandProcessor)
                    .to(grpcManageCluster)
                .otherwise()
                    .to(grpcManageCluster)
                .end();

        val grpcApplyArchiveSettingsFinish = createGrpcRequest(APPLY_ARCHIVE_SETTINGS_FINISH)
                .buildEndpoint();

        // Restart wins when both flags are true, because PostgreSQL applies archive_mode only at
        // server start while archive_command takes effect on reload. With neither flag set, the
        // route goes straight to finish.
        from(grpcManageCluster)
                .routeId(grpcManageCluster)
                .choice()
                .when(PredicateBuilder.equals(HeaderAttribute.IS_NEED_TO_SETUP_ARCHIVE_MODE, true))
                    .to(DIRECT_RESTART_POSTGRES)
                .when(PredicateBuilder.equals(HeaderAttribute.IS_NEED_TO_SETUP_ARCHIVE_COMMAND, true))
                    .to(DIRECT_RELOAD_POSTGRES_CONFIG)
                .otherwise()
                    .to(grpcApplyArchiveSettingsFinish);

        from(DIRECT_RESTART_POSTGRES)
                .routeId(DIRECT_RESTART_POSTGRES)
                .setHeader(HeaderAttribute.ACTION_TYPE.getName(), () -> ActionType.ADPG_RESTART_POSTGRES)
                .setHeader(HeaderAttribute.AGENT_COMMANDS.getName(), () -> List.of(Commands.POSTGRES_RESTART))
                .setHeader(HeaderAttribute.ACTION_COMMAND_TYPE.getName(), () -> ActionCommandType.BASH)
                .setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY.getName(), () -> AgentRequestStrategy.ONLY_MASTER)
                .setHeader(HeaderAttribute.IS_COMMAND_TEMPLATE.getName(), () -> true)
                .process(executeCommandProcessor)
                .to(grpcApplyArchiveSettingsFinish);

        from(DIRECT_RELOAD_POSTGRES_CONFIG)
                .routeId(DIRECT_RELOAD_POSTGRES_CONFIG)
                .setHeader(HeaderAttribute.ACTION_TYPE.getName(), () -> ActionType.ADPG_RELOAD_POSTGRES_CONFIG)
                .setHeader(HeaderAttribute.AGENT_COMMANDS.getName(), () -> List.of(Commands.POSTGRES_RELOAD_CONFIG))
                .setHeader(HeaderAttribute.ACTION_COMMAND_TYPE.getName(), () -> ActionCommandType.BASH)
                .setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY.getName(), () -> AgentRequestStrategy.ONLY_MASTER)
                .setHeader(HeaderAttribute.IS_COMMAND_TEMPLATE.getName(), () -> true)
                .process(executeCommandProcessor)
                .to(grpcApplyArchiveSettingsFinish);

        // Every path, with or without restart or reload, ends here, and the finish processor runs
        // before the child response is sent.
        from(grpcApplyArchiveSettingsFinish)
                .routeId(grpcApplyArchiveSettingsFinish)
                .process(applyArchiveSettingsFinishProcessor)
                .to(createChildResponse().buildEndpoint());

        // The error processor runs on every error. The exchange is forwarded to the common error
        // route only when an ACTION_ID header exists; otherwise the route ends after processing.
        from(DIRECT_ERROR)
                .routeId(DIRECT_ERROR)
                .process(errorProcessor)
                .choice()
                .when(header(HeaderAttribute.ACTION_ID.getName()).isNotNull())
                    .to("direct:common_errorProcessor")
                .otherwise()
                .endChoice();

    }

    // Builds the archive_mode setup command; the mode defaults to "on" when the header is absent
    private <T> T getArchiveModeCommand(Exchange exchange, Class<T> clazz) {
        ExchangeProcessor exchangeProcessor = new ExchangeProcessor(exchange);
        ArchiveMode archiveMode = exchangeProcessor.getNullableHeader(HeaderAttribute.ARCHIVE_MODE)
                .orElse(ArchiveMode.on);
        // The signature matches Camel's Expression evaluate(Exchange, Class), which lets setHeader
        // accept the method reference. The enum's string form fills the command template, giving a
        // one-element list.
        return clazz.cast(List.of(Commands.POSTGRES_SETUP_ARCHIVE_MODE.formatted(archiveMode)));
    }

    @Override
    public String getErrorReplyTo() {
        // Reports the same error route that onException uses in configure.
        return DIRECT_ERROR;
    }
}
