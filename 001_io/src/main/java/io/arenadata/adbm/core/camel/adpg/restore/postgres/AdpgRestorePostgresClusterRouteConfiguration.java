/*
 * Wires the Camel routes that restore an ADPG Postgres cluster as a chain of steps. Each step's
 * endpoint comes from createGrpcRequest, and its route runs processors or sets agent-command
 * headers before sending to the next endpoint. The chain runs: stop, restore, hba file, update
 * config files, start and await the leader, then read the leader timeline. From there it takes
 * either the replica branch (auto conf, start and await replicas, remove recovery.signal) or goes
 * straight to restoring config files, then the check and the finish. Failed steps go to the fail
 * route, which sets IS_RESTORE_ACTION_FAILED so the check sends the exchange to the error route.
 */
package io.arenadata.adbm.core.camel.adpg.restore.postgres;

import static io.arenadata.adbm.core.camel.adpg.restore.postgres.RestorePostgresClusterRoutes.AWAIT_DATABASE_TIMELINE_ID;
import static io.arenadata.adbm.core.camel.adpg.restore.postgres.RestorePostgresClusterRoutes.AWAIT_LEADER_DATABASE_STATE;
import static io.arenadata.adbm.core.camel.adpg.restore.postgres.RestorePostgresClusterRoutes.AWAIT_REPLICA_DATABASE_STATE;
import static io.arenadata.adbm.core.camel.adpg.restore.postgres.RestorePostgresClusterRoutes.CHECK_RESTORE_ACTION;
import static io.arenadata.adbm.core.camel.adpg.restore.postgres.RestorePostgresClusterRoutes.COMMON_RESTORE_FINISH;
import static io.arenadata.adbm.core.camel.adpg.restore.postgres.RestorePostgresClusterRoutes.DIRECT_ERROR;
import static io.arenadata.adbm.core.camel.adpg.restore.postgres.RestorePostgresClusterRoutes.DIRECT_FAIL_RESTORE_ACTION;
import static io.arenadata.adbm.core.camel.adpg.restore.postgres.RestorePostgresClusterRoutes.DIRECT_STOP_CLUSTER;
import static io.arenadata.adbm.core.camel.adpg.restore.postgres.RestorePostgresClusterRoutes.GET_TIMELINE_LEADER;
import static io.arenadata.adbm.core.camel.adpg.restore.postgres.RestorePostgresClusterRoutes.REMOVE_RECOVERY_SIGNAL;
import static io.arenadata.adbm.core.camel.adpg.restore.postgres.RestorePostgresClusterRoutes.RESTORE;
import static io.arenadata.adbm.core.camel.adpg.restore.postgres.RestorePostgresClusterRoutes.RESTORE_CONFIG_FILES;
import static io.arenadata.adbm.core.camel.adpg.restore.postgres.RestorePostgresClusterRoutes.RESTORE_HBA_FILE;
import static io.arenadata.adbm.core.camel.adpg.restore.postgres.RestorePostgresClusterRoutes.START_CLUSTER_LEADER;
import static io.arenadata.adbm.core.camel.adpg.restore.postgres.RestorePostgresClusterRoutes.START_CLUSTER_REPLICA;
import static io.arenadata.adbm.core.camel.adpg.restore.postgres.RestorePostgresClusterRoutes.UPDATE_AUTO_CONF;
import static io.arenadata.adbm.core.camel.adpg.restore.postgres.RestorePostgresClusterRoutes.UPDATE_CONFIG_FILES;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.adpg.restore.patroni.processor.AdpgAwaitDatabaseTimelineIdProcessor;
import io.arenadata.adbm.core.camel.adpg.restore.patroni.processor.AdpgAwaitLeaderProcessor;
import io.arenadata.adbm.core.camel.adpg.restore.patroni.processor.AdpgAwaitReplicaProcessor;
import io.arenadata.adbm.core.camel.adpg.restore.patroni.processor.AdpgRestoreClusterFinishProcessor;
import io.arenadata.adbm.core.camel.adpg.restore.patroni.processor.AdpgRestoreCommandProcessor;
import io.arenadata.adbm.core.camel.adpg.restore.patroni.processor.AdpgRestoreHbaFileProcessor;
import io.arenadata.adbm.core.camel.adpg.restore.patroni.processor.AdpgStartClusterLeaderProcessor;
import io.arenadata.adbm.core.camel.adpg.restore.patroni.processor.AdpgUpdateAutoConfProcessor;
import io.arenadata.adbm.core.camel.adpg.restore.patroni.processor.AdpgUpdateConfigFilesClusterProcessor;
import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.PredicateBuilder;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.DefaultActionErrorProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExecuteCommandProcessor;
import io.arenadata.adbm.core.camel.restore.common.processor.RestoreActionErrorProcessor;
import io.arenadata.adbm.core.camel.restore.common.processor.RestoreConfigFilesProcessor;
import io.arenadata.adbm.core.camel.restore.self.processor.PrepareTopologyMappingProcessor;
import io.arenadata.adbm.core.model.action.command.Commands;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionCommandType;

import java.beans.ConstructorProperties;
import java.util.List;

import lombok.AllArgsConstructor;
import org.springframework.context.annotation.Configuration;

/**
 * Lombok's AllArgsConstructor takes fields in declaration order, so these names must stay in the
 * same order as the fields below or parameters will be matched to the wrong names.
 */
@Configuration
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({
    "prepareSelfTopologyMappingProcessor",
    "restoreCommandProcessor",
    "restoreHbaFileProcessor",
    "updateConfigFilesClusterProcessor",
    "startClusterLeaderProcessor",
    "awaitLeaderProcessor",
    "executeCommandProcessor",
    "updateAutoConfProcessor",
    "awaitReplicaProcessor",
    "restoreConfigFilesProcessor",
    "awaitDatabaseTimelineIdProcessor",
    "commonRestoreBackupFinishProcessor",
    "restoreActionErrorProcessor",
    "defaultActionErrorProcessor"
})))
public class AdpgRestorePostgresClusterRouteConfiguration extends ActionRouteBuilder {
    // Used only in the restore route, where it runs before restoreCommandProcessor on the same
    // exchange.
    private final PrepareTopologyMappingProcessor prepareSelfTopologyMappingProcessor;
    private final AdpgRestoreCommandProcessor restoreCommandProcessor;
    private final AdpgRestoreHbaFileProcessor restoreHbaFileProcessor;
    private final AdpgUpdateConfigFilesClusterProcessor updateConfigFilesClusterProcessor;
    private final AdpgStartClusterLeaderProcessor startClusterLeaderProcessor;
    private final AdpgAwaitLeaderProcessor awaitLeaderProcessor;
    // Shared by the stop, start-leader, timeline, start-replica and remove-signal routes; each
    // sets its own AGENT_COMMANDS, IS_COMMAND_TEMPLATE, ACTION_COMMAND_TYPE and strategy headers
    // before invoking it.
    private final ExecuteCommandProcessor executeCommandProcessor;
    private final AdpgUpdateAutoConfProcessor updateAutoConfProcessor;
    private final AdpgAwaitReplicaProcessor awaitReplicaProcessor;
    private final RestoreConfigFilesProcessor restoreConfigFilesProcessor;
    private final AdpgAwaitDatabaseTimelineIdProcessor awaitDatabaseTimelineIdProcessor;
    private final AdpgRestoreClusterFinishProcessor commonRestoreBackupFinishProcessor;
    private final RestoreActionErrorProcessor restoreActionErrorProcessor;
    private final DefaultActionErrorProcessor defaultActionErrorProcessor;

    @Override
    public void configure() throws Exception {
        // handled(true) stops an exception from reaching the caller; instead the exchange is sent
        // to the same DIRECT_ERROR route that getErrorReplyTo returns.
        onException(Exception.class)
            .handled(true)
            .to(DIRECT_ERROR);

        //------stop cluster
        String grpcRestore = this.createGrpcRequest(RESTORE)
            .setErrorReplyTo(DIRECT_FAIL_RESTORE_ACTION)
            .buildEndpoint();

        // Runs a bash script on all segments as a child ADPG_STOP_CLUSTER action. The script exits
        // 127 when pg_ctl is not on PATH. A status code of 3 is treated as "not running" and exits
        // 0, so an already stopped node counts as success. Any other non-zero status fails with
        // that code. Otherwise it stops the server and fails with the stop command's code if that
        // fails.
        from(DIRECT_STOP_CLUSTER)
            .routeId(DIRECT_STOP_CLUSTER)
            .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
            .setHeader(HeaderAttribute.ACTION_TYPE.getName(), () -> ActionType.ADPG_STOP_CLUSTER)
            .setHeader(HeaderAttribute.AGENT_COMMANDS.getName(),
                () -> List.of("command -v pg_ctl >/dev/null 2>&1 || { echo \"pg_ctl not found in PATH=$PATH\" >&2; exit 127; }\n" +
                    "pg_ctl -D $PGDATA status >/dev/null 2>&1\n" +
                    "status_rc=$?\n" +
                    "[ \"$status_rc\" -eq 3 ] && { echo \"Server not running\"; exit 0; }\n"  +
                    "[ \"$status_rc\" -eq 0 ] || { echo \"pg_ctl status failed with exit code $status_rc for PGDATA=$PGDATA\" >&2; exit \"$status_rc\"; }\n" +
                    "pg_ctl -D $PGDATA stop || { stop_rc=$?; echo \"pg_ctl stop failed with exit code $stop_rc for PGDATA=$PGDATA\" >&2; exit \"$stop_rc\"; }\n"))

            .setHeader(HeaderAttribute.IS_COMMAND_TEMPLATE.getName(),
                () -> false)
            .setHeader(HeaderAttribute.ACTION_COMMAND_TYPE.getName(),
                () -> ActionCommandType.BASH)

            .setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY.getName(),
                () -> AgentRequestStrategy.ALL_SEGMENTS)
            .process(executeCommandProcessor)
            .to(grpcRestore);

        //------restore command
        String grpcRestoreHbaFile = this.createGrpcRequest(RESTORE_HBA_FILE)
            .setErrorReplyTo(DIRECT_FAIL_RESTORE_ACTION)
            .buildEndpoint();

        // The two processors run in this order on the same exchange, then the exchange moves on to
        // the hba-file step.
        from(grpcRestore)
            .routeId(grpcRestore)
            .process(prepareSelfTopologyMappingProcessor)
            .process(restoreCommandProcessor)
            .to(grpcRestoreHbaFile);

        //------update config files
        String grpcUpdateConfigFiles = this.createGrpcRequest(UPDATE_CONFIG_FILES)
            .setErrorReplyTo(DIRECT_FAIL_RESTORE_ACTION)
            .buildEndpoint();

        from(grpcRestoreHbaFile)
            .routeId(grpcRestoreHbaFile)
            .process(restoreHbaFileProcessor)
            .to(grpcUpdateConfigFiles);

        //------start cluster leader
        String grpcStartClusterLeader = this.createGrpcRequest(START_CLUSTER_LEADER)
            .setErrorReplyTo(DIRECT_FAIL_RESTORE_ACTION)
            .buildEndpoint();

        // Applies the processor that sets the ALL_ADPG_NODES strategy and the config-update gRPC
        // method, then goes on to start the leader.
        from(grpcUpdateConfigFiles)
            .routeId(grpcUpdateConfigFiles)
            .process(updateConfigFilesClusterProcessor)
            .to(grpcStartClusterLeader);

        //------await leader
        String grpcAwaitLeaderDatabaseState = this.createGrpcRequest(AWAIT_LEADER_DATABASE_STATE)
            .setErrorReplyTo(DIRECT_FAIL_RESTORE_ACTION)
            .buildEndpoint();

        // startClusterLeaderProcessor runs first, then the shared command processor, before
        // waiting for the leader's database state.
        from(grpcStartClusterLeader)
            .routeId(grpcStartClusterLeader)
            .process(startClusterLeaderProcessor)
            .process(executeCommandProcessor)
            .to(grpcAwaitLeaderDatabaseState);


        //------check if cluster with replicas get timelineId for updateAutoConf
        String grpcGetLeaderTimelineIds = this.createGrpcRequest(GET_TIMELINE_LEADER)
            .setErrorReplyTo(DIRECT_FAIL_RESTORE_ACTION)
            .buildEndpoint();

        // Once the leader wait step has run, the leader's timeline is read next.
        from(grpcAwaitLeaderDatabaseState)
            .routeId(grpcAwaitLeaderDatabaseState)
            .process(awaitLeaderProcessor)
            .to(grpcGetLeaderTimelineIds);

        String grpcUpdateAutoConf = this.createGrpcRequest(UPDATE_AUTO_CONF)
            .setErrorReplyTo(DIRECT_FAIL_RESTORE_ACTION)
            .buildEndpoint();

        String grpcRestoreConfigFiles = this.createGrpcRequest(RESTORE_CONFIG_FILES)
            .setErrorReplyTo(DIRECT_FAIL_RESTORE_ACTION)
            .buildEndpoint();

        // Runs Commands.GET_TIMELINE only on the master, with IS_COMMAND_TEMPLATE true, as an
        // ADPG_GET_TIMELINE_ON_LEADER action. If ADPG_IS_CLUSTER_WITH_REPLICAS equals true, the
        // exchange takes the replica branch starting with the auto-conf update. Any other outcome
        // skips the replicas and goes straight to restoring config files.
        from(grpcGetLeaderTimelineIds)
            .routeId(grpcGetLeaderTimelineIds)
            .setHeader(HeaderAttribute.ACTION_TYPE.getName(), () -> ActionType.ADPG_GET_TIMELINE_ON_LEADER)
            .setHeader(HeaderAttribute.AGENT_COMMANDS.getName(),
                () -> List.of(Commands.GET_TIMELINE))
            .setHeader(HeaderAttribute.IS_COMMAND_TEMPLATE.getName(),
                () -> true)
            .setHeader(HeaderAttribute.ACTION_COMMAND_TYPE.getName(),
                () -> ActionCommandType.BASH)
            .setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY.getName(),
                () -> AgentRequestStrategy.ONLY_MASTER)
            .process(executeCommandProcessor)
            .choice()
                .when(PredicateBuilder.equals(HeaderAttribute.ADPG_IS_CLUSTER_WITH_REPLICAS, true))
                    .to(grpcUpdateAutoConf)
                .otherwise()
                    .to(grpcRestoreConfigFiles);

        //------replicas additional options
        String grpcStartClusterReplica = this.createGrpcRequest(START_CLUSTER_REPLICA)
            .setErrorReplyTo(DIRECT_FAIL_RESTORE_ACTION)
            .buildEndpoint();

        // Replica branch entry: the auto-conf update runs before the replicas are started.
        from(grpcUpdateAutoConf)
            .routeId(grpcUpdateAutoConf)
            .process(updateAutoConfProcessor)
            .to(grpcStartClusterReplica);

        String grpcAwaitReplicaDatabaseState = this.createGrpcRequest(AWAIT_REPLICA_DATABASE_STATE)
            .setErrorReplyTo(DIRECT_FAIL_RESTORE_ACTION)
            .buildEndpoint();

        // Starts Postgres on all mirror segments. "-t 1" limits pg_ctl's wait to one second.
        // Because "echo $?" runs last, the shell command ends with echo's status and only prints
        // pg_ctl's code, so the following await step is what observes replica state.
        from(grpcStartClusterReplica)
            .routeId(grpcStartClusterReplica)
            .setHeader(HeaderAttribute.ACTION_TYPE.getName(), () -> ActionType.ADPG_START_DATABASE_ON_REPLICA)
            .setHeader(HeaderAttribute.AGENT_COMMANDS.getName(),
                () -> List.of("pg_ctl -D $PGDATA start -w -t 1; echo $?"))
            .setHeader(HeaderAttribute.IS_COMMAND_TEMPLATE.getName(),
                () -> false)
            .setHeader(HeaderAttribute.ACTION_COMMAND_TYPE.getName(),
                () -> ActionCommandType.BASH)
            .setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY.getName(),
                () -> AgentRequestStrategy.ALL_MIRROR_SEGMENTS)
            .process(executeCommandProcessor)
            .to(grpcAwaitReplicaDatabaseState);

        //------remove recovery signals on replicas
        String grpcRemoveRecoverySignal = this.createGrpcRequest(REMOVE_RECOVERY_SIGNAL)
            .setErrorReplyTo(DIRECT_FAIL_RESTORE_ACTION)
            .buildEndpoint();

        // After waiting for the replicas, recovery.signal is removed from them.
        from(grpcAwaitReplicaDatabaseState)
            .routeId(grpcAwaitReplicaDatabaseState)
            .process(awaitReplicaProcessor)
            .to(grpcRemoveRecoverySignal);

        // rm -f succeeds even when recovery.signal is already gone, so this step gives the same
        // result if repeated. It then joins the path the no-replica branch takes.
        from(grpcRemoveRecoverySignal)
            .routeId(grpcRemoveRecoverySignal)
            .setHeader(HeaderAttribute.ACTION_TYPE.getName(), () -> ActionType.ADPG_REMOVE_RECOVERY_SIGNAL_FILE)
            .setHeader(HeaderAttribute.AGENT_COMMANDS.getName(),
                () -> List.of("rm -f $PGDATA/recovery.signal"))
            .setHeader(HeaderAttribute.IS_COMMAND_TEMPLATE.getName(),
                () -> false)
            .setHeader(HeaderAttribute.ACTION_COMMAND_TYPE.getName(),
                () -> ActionCommandType.BASH)
            .setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY.getName(),
                () -> AgentRequestStrategy.ALL_MIRROR_SEGMENTS)
            .process(executeCommandProcessor)
            .to(grpcRestoreConfigFiles);

        //------restore config files, then check whether the restore action failed
        String grpcCheckRestoreAction = this.createGrpcRequest(CHECK_RESTORE_ACTION).buildEndpoint();

        // Reached three ways: directly when there are no replicas, after recovery.signal removal,
        // and from the fail route with IS_RESTORE_ACTION_FAILED set. Config files are therefore
        // restored even after a failed step.
        from(grpcRestoreConfigFiles)
            .routeId(grpcRestoreConfigFiles)
            .process(restoreConfigFilesProcessor)
            .to(grpcCheckRestoreAction);

        String grpcCommonRestoreBackupFinish = this.createGrpcRequest(COMMON_RESTORE_FINISH).buildEndpoint();

        // A set IS_RESTORE_ACTION_FAILED flag turns a completed config restore into an error, so a
        // failed step never reaches the finish processor.
        from(grpcCheckRestoreAction)
            .routeId(grpcCheckRestoreAction)
            .choice()
                .when(PredicateBuilder.equals(HeaderAttribute.IS_RESTORE_ACTION_FAILED, true))
                    .to(DIRECT_ERROR)
                .otherwise()
                    .to(grpcCommonRestoreBackupFinish);

        //------wait timeline
        String grpcAwaitDatabaseTimelineId = this.createGrpcRequest(AWAIT_DATABASE_TIMELINE_ID).buildEndpoint();

        from(grpcAwaitDatabaseTimelineId)
            .routeId(grpcAwaitDatabaseTimelineId)
            .process(awaitDatabaseTimelineIdProcessor)
            .to(grpcCommonRestoreBackupFinish);

        // Target of every setErrorReplyTo above: marks the restore as failed, then still runs the
        // config-file restore, whose check then routes to DIRECT_ERROR.
        from(DIRECT_FAIL_RESTORE_ACTION)
            .routeId(DIRECT_FAIL_RESTORE_ACTION)
            .setHeader(HeaderAttribute.IS_RESTORE_ACTION_FAILED.getName(), () -> true)

            //Post msg to agent with restore fail and set IS_RESTORE_ACTION_FAILED = true
            .to(grpcRestoreConfigFiles);

        // Final step: the finish processor runs, then the exchange is sent to the child-response
        // endpoint.
        from(grpcCommonRestoreBackupFinish)
            .routeId(grpcCommonRestoreBackupFinish)
            .process(commonRestoreBackupFinishProcessor)
            .to(createChildResponse().buildEndpoint());

        //Error handling
        from(DIRECT_ERROR)
            .routeId(DIRECT_ERROR)
            .choice()
                .when(PredicateBuilder.equals(HeaderAttribute.IS_RESTORE_ACTION_FAILED, true))
                    .process(restoreActionErrorProcessor)
                    .to("direct:common_errorProcessor")
                .otherwise()
                    .when(header(HeaderAttribute.ACTION_ID.getName()).isNotNull())
                    .process(defaultActionErrorProcessor)
                    .to("direct:common_errorProcessor")
            .endChoice();
    }

    // Points at the same error route the onException handler uses. That route sends exchanges
    // flagged IS_RESTORE_ACTION_FAILED through restoreActionErrorProcessor; the other branch uses
    // defaultActionErrorProcessor when an ACTION_ID header is present. Both then go to
    // direct:common_errorProcessor.
    @Override
    public String getErrorReplyTo() {
        return DIRECT_ERROR;
    }
}
