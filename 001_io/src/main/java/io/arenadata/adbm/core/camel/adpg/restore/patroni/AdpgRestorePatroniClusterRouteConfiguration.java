/*
 * Defines the Camel route chain that restores a Patroni-managed ADPG cluster from a backup. The
 * chain pauses the cluster and Patroni, stops PostgreSQL, runs the restore, rewrites the HBA and
 * config files, and starts the leader. When replicas exist, it also brings up the replicas, then
 * restores the config files, resumes Patroni and the cluster, and health-checks before finishing.
 * Each step endpoint is built once and used twice: as the target of the previous route and as the
 * consumer of the next, so the call order is fixed only by this chaining. State passes between
 * steps in exchange headers, chiefly ADPG_IS_CLUSTER_WITH_REPLICAS and IS_RESTORE_ACTION_FAILED.
 */
package io.arenadata.adbm.core.camel.adpg.restore.patroni;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.adpg.restore.patroni.processor.AdpgAwaitClusterHealthProcessor;
import io.arenadata.adbm.core.camel.adpg.restore.patroni.processor.AdpgAwaitDatabaseTimelineIdProcessor;
import io.arenadata.adbm.core.camel.adpg.restore.patroni.processor.AdpgAwaitLeaderProcessor;
import io.arenadata.adbm.core.camel.adpg.restore.patroni.processor.AdpgAwaitReplicaProcessor;
import io.arenadata.adbm.core.camel.adpg.restore.patroni.processor.AdpgRestartClusterProcessor;
import io.arenadata.adbm.core.camel.adpg.restore.patroni.processor.AdpgRestoreClusterFinishProcessor;
import io.arenadata.adbm.core.camel.adpg.restore.patroni.processor.AdpgRestoreCommandProcessor;
import io.arenadata.adbm.core.camel.adpg.restore.patroni.processor.AdpgRestoreHbaFileProcessor;
import io.arenadata.adbm.core.camel.adpg.restore.patroni.processor.AdpgResumeClusterProcessor;
import io.arenadata.adbm.core.camel.adpg.restore.patroni.processor.AdpgSetArchiveModeOffProcessor;
import io.arenadata.adbm.core.camel.adpg.restore.patroni.processor.AdpgStartClusterLeaderProcessor;
import io.arenadata.adbm.core.camel.adpg.restore.patroni.processor.AdpgUpdateAutoConfProcessor;
import io.arenadata.adbm.core.camel.adpg.restore.patroni.processor.AdpgUpdateConfigFilesClusterProcessor;
import io.arenadata.adbm.core.camel.adpg.restore.start.processor.AdpgPauseClusterProcessor;
import io.arenadata.adbm.core.camel.adpg.restore.start.processor.AdpgPausePatroniProcessor;
import io.arenadata.adbm.core.camel.adpg.restore.start.processor.AdpgResumePatroniProcessor;
import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.PredicateBuilder;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.DefaultActionErrorProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExecuteCommandProcessor;
import io.arenadata.adbm.core.camel.restore.common.processor.RestoreActionErrorProcessor;
import io.arenadata.adbm.core.camel.restore.common.processor.RestoreConfigFilesProcessor;
import io.arenadata.adbm.core.camel.restore.self.processor.AdpgTopologyMappingProcessor;
import io.arenadata.adbm.core.model.action.command.Commands;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionCommandType;

import java.util.List;

import lombok.RequiredArgsConstructor;
import org.springframework.context.annotation.Configuration;

/**
 * Spring picks this builder up as a configuration bean, and Lombok's required-args constructor
 * injects every final processor field below.
 */
@Configuration
@RequiredArgsConstructor
public class AdpgRestorePatroniClusterRouteConfiguration extends ActionRouteBuilder {
    /**
     * Runs in the entry route, before any gRPC step endpoint is called.
     */
    private final AdpgPauseClusterProcessor pauseClusterProcessor;
    private final AdpgPausePatroniProcessor adpgPausePatroniProcessor;
    private final AdpgTopologyMappingProcessor adpgTopologyMappingProcessor;
    private final AdpgRestoreCommandProcessor restoreCommandProcessor;
    private final AdpgRestoreHbaFileProcessor restoreHbaFileProcessor;
    private final AdpgUpdateConfigFilesClusterProcessor updateConfigFilesClusterProcessor;
    private final AdpgStartClusterLeaderProcessor startClusterLeaderProcessor;
    private final AdpgAwaitLeaderProcessor awaitLeaderProcessor;
    /**
     * Shared by the stop, leader start, timeline, replica start and recovery-signal steps. In the
     * stop, timeline, replica start and recovery-signal routes, the ACTION_TYPE, AGENT_COMMANDS,
     * IS_COMMAND_TEMPLATE, ACTION_COMMAND_TYPE and AGENT_REQUEST_STRATEGY headers are set right
     * before it runs.
     */
    private final ExecuteCommandProcessor executeCommandProcessor;
    private final AdpgUpdateAutoConfProcessor updateAutoConfProcessor;
    private final AdpgAwaitReplicaProcessor awaitReplicaProcessor;
    /**
     * Reached from three places: the leader-only branch, the end of the replica branch, and the
     * failRestoreAction route.
     */
    private final RestoreConfigFilesProcessor restoreConfigFilesProcessor;
    private final AdpgSetArchiveModeOffProcessor setArchiveModeOffProcessor;
    private final AdpgResumePatroniProcessor adpgResumePatroniProcessor;
    private final AdpgResumeClusterProcessor resumeClusterProcessor;
    private final AdpgRestartClusterProcessor restartClusterProcessor;
    private final AdpgAwaitClusterHealthProcessor awaitClusterHealthProcessor;
    private final AdpgAwaitDatabaseTimelineIdProcessor awaitDatabaseTimelineIdProcessor;
    private final AdpgRestoreClusterFinishProcessor commonRestoreBackupFinishProcessor;
    /**
     * Picked by the error route when IS_RESTORE_ACTION_FAILED is true. The default error processor
     * below sits under an ACTION_ID null check instead.
     */
    private final RestoreActionErrorProcessor restoreActionErrorProcessor;
    private final DefaultActionErrorProcessor defaultActionErrorProcessor;


    /**
     * Only declares routes; nothing runs until a message reaches
     * direct:adpg_restorePatroniCluster_pauseCluster.
     */
    @Override
    public void configure() throws Exception {
        // Marking the exception handled stops it from propagating to the sender, and the exchange
        // is sent to the error route from getErrorReplyTo instead.
        onException(Exception.class)
            .handled(true)
            .to(getErrorReplyTo());

        // Built before the route that sends to it, because the same URI string must also start the
        // next route further down.
        final var grpcPausePatroniProcess = createGrpcRequest("adpg_restorePatroniCluster_pausePatroniProcess").buildEndpoint();

        // Entry route. AS_CHILD_ACTION is set to true here, and the finish route answers through
        // createChildResponse.
        from("direct:adpg_restorePatroniCluster_pauseCluster")
            .routeId("direct:adpg_restorePatroniCluster_pauseCluster")
            .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
            .process(pauseClusterProcessor)
            .to(grpcPausePatroniProcess);

        final var grpcStopAdpgCluster = createGrpcRequest("adpg_restorePatroniCluster_stopCluster").buildEndpoint();

        // Runs the Patroni pause processor, then hands off to the step that stops PostgreSQL
        // directly.
        from(grpcPausePatroniProcess)
            .routeId(grpcPausePatroniProcess)
            .process(adpgPausePatroniProcessor)
            .to(grpcStopAdpgCluster);

        // From the restore step on, step endpoints name failRestoreAction as their error reply. A
        // failure there still leads through config-file restoration instead of going straight to
        // the error route.
        final var grpcRestore = createGrpcRequest("adpg_restorePatroniCluster_restore")
            .setErrorReplyTo("direct:adpg_restorePatroniCluster_failRestoreAction")
            .buildEndpoint();

        // The stop script exits 127 if pg_ctl is missing. pg_ctl status returning 3 means the
        // server is not running, so the script exits 0 and the stop succeeds on an already stopped
        // node. Any other non-zero status, or a failing stop, is printed and returned as the
        // script's exit code. IS_COMMAND_TEMPLATE false sends the script as written, and
        // ALL_SEGMENTS targets every segment.
        from(grpcStopAdpgCluster)
            .routeId(grpcStopAdpgCluster)
            .setHeader(HeaderAttribute.ACTION_TYPE.getName(), () -> ActionType.ADPG_STOP_CLUSTER)
            .setHeader(HeaderAttribute.AGENT_COMMANDS.getName(), () -> List.of("""
                command -v pg_ctl >/dev/null 2>&1 || { echo "pg_ctl not found in PATH=$PATH" >&2; exit 127; }
                pg_ctl -D $PGDATA status >/dev/null 2>&1
                status_rc=$?
                [ "$status_rc" -eq 3 ] && { echo "Server not running"; exit 0; }
                [ "$status_rc" -eq 0 ] || { echo "pg_ctl status failed with exit code $status_rc for PGDATA=$PGDATA" >&2; exit "$status_rc"; }
                pg_ctl -D $PGDATA stop || { stop_rc=$?; echo "pg_ctl stop failed with exit code $stop_rc for PGDATA=$PGDATA" >&2; exit "$stop_rc"; }
                """))
            .setHeader(HeaderAttribute.IS_COMMAND_TEMPLATE.getName(), () -> false)
            .setHeader(HeaderAttribute.ACTION_COMMAND_TYPE.getName(), () -> ActionCommandType.BASH)
            .setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY.getName(), () -> AgentRequestStrategy.ALL_SEGMENTS)
            .process(executeCommandProcessor)
            .to(grpcRestore);

        final var grpcRestoreHbaFile = createGrpcRequest("adpg_restorePatroniCluster_restoreHbaFile")
            .setErrorReplyTo("direct:adpg_restorePatroniCluster_failRestoreAction")
            .buildEndpoint();

        // Topology mapping runs before the restore command processor, in the same exchange.
        from(grpcRestore)
            .routeId(grpcRestore)
            .process(adpgTopologyMappingProcessor)
            .process(restoreCommandProcessor)
            .to(grpcRestoreHbaFile);

        final var grpcUpdateConfigFiles = createGrpcRequest("adpg_restorePatroniCluster_updateConfigFiles")
            .setErrorReplyTo("direct:adpg_restorePatroniCluster_failRestoreAction")
            .buildEndpoint();

        // Rewrites the HBA file before the config-file update step.
        from(grpcRestoreHbaFile)
            .routeId(grpcRestoreHbaFile)
            .process(restoreHbaFileProcessor)
            .to(grpcUpdateConfigFiles);

        final var grpcStartClusterLeader = createGrpcRequest("adpg_restorePatroniCluster_startClusterLeader")
            .setErrorReplyTo("direct:adpg_restorePatroniCluster_failRestoreAction")
            .buildEndpoint();

        // Config files are updated before the leader is started, so the leader comes up with them.
        from(grpcUpdateConfigFiles)
            .routeId(grpcUpdateConfigFiles)
            .process(updateConfigFilesClusterProcessor)
            .to(grpcStartClusterLeader);

        final var grpcAwaitLeaderDatabaseState = createGrpcRequest("adpg_restorePatroniCluster_awaitLeaderDatabaseState")
            .setErrorReplyTo("direct:adpg_restorePatroniCluster_failRestoreAction")
            .buildEndpoint();

        // The leader start processor runs before executeCommandProcessor in the same exchange; the
        // timeline route afterwards resets the command headers itself.
        from(grpcStartClusterLeader)
            .routeId(grpcStartClusterLeader)
            .process(startClusterLeaderProcessor)
            .process(executeCommandProcessor)
            .to(grpcAwaitLeaderDatabaseState);

        final var grpcGetLeaderTimelineIds = createGrpcRequest("adpg_restorePatroniCluster_getTimelineLeader")
            .setErrorReplyTo("direct:adpg_restorePatroniCluster_failRestoreAction")
            .buildEndpoint();

        // Waits for the leader's database state before its timeline is read.
        from(grpcAwaitLeaderDatabaseState)
            .routeId(grpcAwaitLeaderDatabaseState)
            .process(awaitLeaderProcessor)
            .to(grpcGetLeaderTimelineIds);

        final var grpcUpdateAutoConf = createGrpcRequest("adpg_restorePatroniCluster_updateAutoConf")
            .setErrorReplyTo("direct:adpg_restorePatroniCluster_failRestoreAction")
            .buildEndpoint();

        final var grpcRestoreConfigFiles = createGrpcRequest("adpg_restorePatroniCluster_restoreConfigFiles")
            .setErrorReplyTo("direct:adpg_restorePatroniCluster_failRestoreAction")
            .buildEndpoint();

        // Commands.GET_TIMELINE is marked as a template, and only the topology dispatcher receives
        // it. After the command, ADPG_IS_CLUSTER_WITH_REPLICAS decides the path. True goes through
        // the replica steps. Anything else, including a missing header, goes straight to
        // config-file restoration.
        from(grpcGetLeaderTimelineIds)
            .routeId(grpcGetLeaderTimelineIds)
            .setHeader(HeaderAttribute.ACTION_TYPE.getName(), () -> ActionType.ADPG_GET_TIMELINE_ON_LEADER)
            .setHeader(HeaderAttribute.AGENT_COMMANDS.getName(), () -> List.of(Commands.GET_TIMELINE))
            .setHeader(HeaderAttribute.IS_COMMAND_TEMPLATE.getName(), () -> true)
            .setHeader(HeaderAttribute.ACTION_COMMAND_TYPE.getName(), () -> ActionCommandType.BASH)
            .setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY.getName(), () -> AgentRequestStrategy.ONLY_TOPOLOGY_DISPATCHER)
            .process(executeCommandProcessor)
            .choice()
                .when(PredicateBuilder.equals(HeaderAttribute.ADPG_IS_CLUSTER_WITH_REPLICAS, true))
                    .to(grpcUpdateAutoConf)
                .otherwise()
                    .to(grpcRestoreConfigFiles);

        final var grpcStartClusterReplica = createGrpcRequest("adpg_restorePatroniCluster_startClusterReplica")
            .setErrorReplyTo("direct:adpg_restorePatroniCluster_failRestoreAction")
            .buildEndpoint();

        // First replica step; updates the auto configuration before replicas are started.
        from(grpcUpdateAutoConf)
            .routeId(grpcUpdateAutoConf)
            .process(updateAutoConfProcessor)
            .to(grpcStartClusterReplica);

        final var grpcAwaitReplicaDatabaseState = createGrpcRequest("adpg_restorePatroniCluster_awaitReplicaDatabaseState")
            .setErrorReplyTo("direct:adpg_restorePatroniCluster_failRestoreAction")
            .buildEndpoint();

        // With -w -t 1, pg_ctl waits at most one second. Because echo $? runs last, the shell's
        // exit status is echo's, so a start that is still pending does not fail the command; the
        // printed code is its only trace. The await-replica step that follows covers the wait.
        from(grpcStartClusterReplica)
            .routeId(grpcStartClusterReplica)
            .setHeader(HeaderAttribute.ACTION_TYPE.getName(), () -> ActionType.ADPG_START_DATABASE_ON_REPLICA)
            .setHeader(HeaderAttribute.AGENT_COMMANDS.getName(), () -> List.of("pg_ctl -D $PGDATA start -w -t 1; echo $?"))
            .setHeader(HeaderAttribute.IS_COMMAND_TEMPLATE.getName(), () -> false)
            .setHeader(HeaderAttribute.ACTION_COMMAND_TYPE.getName(), () -> ActionCommandType.BASH)
            .setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY.getName(), () -> AgentRequestStrategy.ALL_TOPOLOGY_ADPG_REPLICAS)
            .process(executeCommandProcessor)
            .to(grpcAwaitReplicaDatabaseState);

        final var grpcRemoveRecoverySignal = createGrpcRequest("adpg_restorePatroniCluster_removeRecoverySignal")
            .setErrorReplyTo("direct:adpg_restorePatroniCluster_failRestoreAction")
            .buildEndpoint();

        // Waits for the replica database state before the recovery signal file is removed.
        from(grpcAwaitReplicaDatabaseState)
            .routeId(grpcAwaitReplicaDatabaseState)
            .process(awaitReplicaProcessor)
            .to(grpcRemoveRecoverySignal);

        // rm -f exits 0 even when recovery.signal is absent, so rerunning this step on the
        // replicas does not fail.
        from(grpcRemoveRecoverySignal)
            .routeId(grpcRemoveRecoverySignal)
            .setHeader(HeaderAttribute.ACTION_TYPE.getName(), () -> ActionType.ADPG_REMOVE_RECOVERY_SIGNAL_FILE)
            .setHeader(HeaderAttribute.AGENT_COMMANDS.getName(), () -> List.of("rm -f $PGDATA/recovery.signal"))
            .setHeader(HeaderAttribute.IS_COMMAND_TEMPLATE.getName(), () -> false)
            .setHeader(HeaderAttribute.ACTION_COMMAND_TYPE.getName(), () -> ActionCommandType.BASH)
            .setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY.getName(), () -> AgentRequestStrategy.ALL_TOPOLOGY_ADPG_REPLICAS)
            .process(executeCommandProcessor)
            .to(grpcRestoreConfigFiles);

        // Unlike the steps above, this endpoint names no failRestoreAction reply.
        final var grpcCheckRestoreAction = createGrpcRequest("adpg_restorePatroniCluster_checkRestoreAction").buildEndpoint();

        // On the failure path IS_RESTORE_ACTION_FAILED is already true when this runs, so the
        // config files are restored before the check step sees the flag.
        from(grpcRestoreConfigFiles)
            .routeId(grpcRestoreConfigFiles)
            .process(restoreConfigFilesProcessor)
            .to(grpcCheckRestoreAction);

        final var grpcResumePatroniProcess = createGrpcRequest("adpg_restorePatroniCluster_resumePatroniProcess").buildEndpoint();
        // Branches on the flag. A failed restore goes to the error route, skipping the resume
        // steps. Otherwise Patroni is resumed.
        from(grpcCheckRestoreAction)
            .routeId(grpcCheckRestoreAction)
            .choice()
                .when(PredicateBuilder.equals(HeaderAttribute.IS_RESTORE_ACTION_FAILED, true))
                .to("direct:adpg_restorePatroniCluster_error")
            .otherwise()
                .to(grpcResumePatroniProcess);

        // Follows the Patroni resume step; archive mode is switched off before the cluster is
        // resumed.
        final var grpcSetArchiveModeOffProcess = createGrpcRequest("adpg_restorePatroniCluster_setArchiveModeOff").buildEndpoint();
        from(grpcResumePatroniProcess)
            .routeId(grpcResumePatroniProcess)
            .process(adpgResumePatroniProcessor)
            .to(grpcSetArchiveModeOffProcess);

        // Setting archive mode off happens after Patroni resumes and before the cluster resumes.
        final var grpcResumeAdpgCluster = createGrpcRequest("adpg_restorePatroniCluster_resumeCluster").buildEndpoint();
        from(grpcSetArchiveModeOffProcess)
            .routeId(grpcSetArchiveModeOffProcess)
            .process(setArchiveModeOffProcessor)
            .to(grpcResumeAdpgCluster);

        // The health check reports errors directly to the error route rather than
        // failRestoreAction, so a failure after resuming does not restore the config files again.
        final var grpcClusterHealthCheck = createGrpcRequest("adpg_restorePatroniCluster_clusterHealthCheck")
            .setErrorReplyTo("direct:adpg_restorePatroniCluster_error")
            .buildEndpoint();
        from(grpcResumeAdpgCluster)
            .routeId(grpcResumeAdpgCluster)
            .process(resumeClusterProcessor)
            .to(grpcClusterHealthCheck);

        final var grpcRestartCluster = createGrpcRequest("adpg_restorePatroniCluster_restartCluster").buildEndpoint();
        final var grpcCommonRestoreBackupFinish = createGrpcRequest("adpg_restorePatroniCluster_finish").buildEndpoint();
        // After the health wait, clusters with replicas are restarted and their timeline is
        // awaited. Any other value goes straight to finish.
        from(grpcClusterHealthCheck)
            .routeId(grpcClusterHealthCheck)
            .process(awaitClusterHealthProcessor)
            .choice()
                .when(PredicateBuilder.equals(HeaderAttribute.ADPG_IS_CLUSTER_WITH_REPLICAS, true))
                .to(grpcRestartCluster)
            .otherwise()
                .to(grpcCommonRestoreBackupFinish);

        final var grpcAwaitDatabaseTimelineId = createGrpcRequest("adpg_restorePatroniCluster_awaitDatabaseTimelineId").buildEndpoint();
        // ADPG_IS_CLUSTER_RESTART_PENDING_REQUIRED is forced to false before the restart processor
        // reads the exchange.
        from(grpcRestartCluster)
            .routeId(grpcRestartCluster)
            .setHeader(HeaderAttribute.ADPG_IS_CLUSTER_RESTART_PENDING_REQUIRED.getName(), () -> false)
            .process(restartClusterProcessor)
            .to(grpcAwaitDatabaseTimelineId);

        // The last step on the replica path; it then joins the leader-only path at finish.
        from(grpcAwaitDatabaseTimelineId)
            .routeId(grpcAwaitDatabaseTimelineId)
            .process(awaitDatabaseTimelineIdProcessor)
            .to(grpcCommonRestoreBackupFinish);

        // A failed restore step still restores the config files, then the check step routes to the error handler
        final String failRestoreActionRouteId = "direct:adpg_restorePatroniCluster_failRestoreAction";
        // Entered only through the error replies set on the step endpoints from the restore step
        // onward. The flag is a header, so it stays on the exchange through the config-file and
        // check routes.
        from(failRestoreActionRouteId)
            .routeId(failRestoreActionRouteId)
            .setHeader(HeaderAttribute.IS_RESTORE_ACTION_FAILED.getName(), () -> true)
            .to(grpcRestoreConfigFiles);

        // Both the leader-only path and the replica path end here, replying through a child
        // response endpoint.
        from(grpcCommonRestoreBackupFinish)
            .routeId(grpcCommonRestoreBackupFinish)
            .process(commonRestoreBackupFinishProcessor)
            .to(createChildResponse().buildEndpoint());

        // Consumes both the global onException target and the explicit error sends from the check
        // and health routes. Both branches end in direct:common_errorProcessor after their own
        // processor.
        from(getErrorReplyTo())
            .routeId(getErrorReplyTo())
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

    /**
     * The same URI also appears as string literals in the check route and the health-check
     * endpoint. Changing it here does not change those, so they must be kept in step.
     */
    @Override
    public String getErrorReplyTo() {
        return "direct:adpg_restorePatroniCluster_error";
    }

}
