/*
 * Receives archive push notifications and records each one's stanza, WAL file and success flag in
 * the archive status service. For a failed push it also publishes an ArchiveFailure cluster issue
 * built from the notification and the agent's cluster GUID. Every notification is then
 * acknowledged with the same fixed reply.
 */
package io.arenadata.adbm.agent.handlers.impl;

import ADBM.agent.ArchiveNotificationRequest;
import ADBM.agent.ArchiveNotificationResponse;
import ADBM.common.ClusterIssueRequest;
import ADBM.common.ClusterIssueType;

import io.arenadata.adbm.agent.configuration.properties.AgentProperties;
import io.arenadata.adbm.agent.grpc.AdbmGrpcClusterIssueRequestPublisher;
import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.handlers.ServiceHandler;
import io.arenadata.adbm.agent.service.operation.ArchiveStatusService;
import io.arenadata.adbm.common.utils.ProtoUtil;
import io.vertx.core.eventbus.Message;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.event.Level;
import org.springframework.stereotype.Service;

@Service
public class ArchivePushNotificationHandler implements ServiceHandler<ArchiveNotificationRequest> {
    private static final Logger log = LoggerFactory.getLogger(ArchivePushNotificationHandler.class);
    protected static final String ARCHIVE_COMMAND_KEY = "archive_command";
    protected static final String RECEIVED = "received";
    private final AdbmGrpcClusterIssueRequestPublisher adbmGrpcClusterIssueRequestPublisher;
    private final AgentProperties agentProperties;
    private final ArchiveStatusService archiveStatusService;

    @Override
    public void handle(Message<ArchiveNotificationRequest> event) {
        ArchiveNotificationRequest archiveNotification = event.body();
        // Successful pushes are logged at debug level and failed ones at warn level, with the
        // notification rendered as JSON.
        log.atLevel(archiveNotification.getSuccess() ? Level.DEBUG : Level.WARN)
                .log("Received archive notification {}", ProtoUtil.protobufToJson(archiveNotification));
        // The status is recorded before any publishing, whether the push succeeded or failed.
        archiveStatusService.addArchivePushStatus(
                archiveNotification.getStanza(),
                archiveNotification.getWalFile(),
                archiveNotification.getSuccess());

        if (!archiveNotification.getSuccess()) {
            // The reason is the notification's error code, and the failure time is the local clock
            // in milliseconds at the moment of handling. The archive command comes from the
            // notification's metadata under the archive_command key.
            adbmGrpcClusterIssueRequestPublisher.publish(ClusterIssueRequest.newBuilder()
                    .setClusterGuid(agentProperties.getClusterGuid())
                    .setReason(archiveNotification.getErrorCode())
                    .setFailureTime(System.currentTimeMillis())
                    .setType(ClusterIssueType.ArchiveFailure)
                    .setArchiveCommand(archiveNotification.getMetadataMap().get(ARCHIVE_COMMAND_KEY))
                    .build());
        }

        // The reply always reports success with the text "received". It acknowledges receipt of
        // the notification, not that the archive push itself worked.
        event.reply(ArchiveNotificationResponse.newBuilder()
                .setSuccess(true)
                .setMessage(RECEIVED)
                .build());
    }

    @Override
    public AgentOperation getOperation() {
        return AgentOperation.ARCHIVE_PUSH_NOTIFICATION;
    }

    @Override
    public Logger getLogger() {
        return log;
    }

    public ArchivePushNotificationHandler(final AdbmGrpcClusterIssueRequestPublisher adbmGrpcClusterIssueRequestPublisher, final AgentProperties agentProperties, final ArchiveStatusService archiveStatusService) {
        this.adbmGrpcClusterIssueRequestPublisher = adbmGrpcClusterIssueRequestPublisher;
        this.agentProperties = agentProperties;
        this.archiveStatusService = archiveStatusService;
    }
}
