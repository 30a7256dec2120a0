/*
 * Bridges the agent's gRPC interface onto the Vert.x event bus: each RPC override picks an
 * AgentOperation, whose name is the event-bus address, and passes the protobuf request to send or
 * request. send copies the request's headers field into a JSON delivery header and answers the
 * gRPC call at once with Empty, so the gRPC reply never tells whether a handler ran or succeeded.
 * request waits for the handler's reply and turns any failure into a gRPC UNKNOWN status.
 * processCachedMessages rebuilds stored requests by reflection, reuses the same header encoding
 * and adds a from-cache header, so replays reach the same addresses as live calls.
 */
package io.arenadata.adbm.agent.grpc;

import ADBM.agent.ActualizeRolesResponse;
import ADBM.agent.AdbSegmentConfigurationResponse;
import ADBM.agent.ApplyBackupConfigRequest;
import ADBM.agent.ArchiveStatusRequest;
import ADBM.agent.AwaitDatabaseStateRequest;
import ADBM.agent.AwaitDatabaseTimelineIdRequest;
import ADBM.agent.AwaitMirrorSyncedRequest;
import ADBM.agent.AwaitSegmentReadyRequest;
import ADBM.agent.BackupConfigFilesRequest;
import ADBM.agent.CASArchiveCommand;
import ADBM.agent.CheckClusterStoppedRequest;
import ADBM.agent.CheckStanzaExistsRequest;
import ADBM.agent.CheckTimelineMatchRequest;
import ADBM.agent.CleanupBackupRequest;
import ADBM.agent.CleanupTempDataRequest;
import ADBM.agent.ClusterInfoRequest;
import ADBM.agent.ClusterInfoResponse;
import ADBM.agent.CollectTableMetadataRequest;
import ADBM.agent.CommandRequest;
import ADBM.agent.CopyS3CertificateRequest;
import ADBM.agent.CreateBackupConfigFilesRequest;
import ADBM.agent.CreateStreamConfigFileRequest;
import ADBM.agent.CrossHostProbeRequest;
import ADBM.agent.DatabaseInfoRequest;
import ADBM.agent.DatabaseInfoResponse;
import ADBM.agent.DeleteExportFileRequest;
import ADBM.agent.DeleteLogicalBackupRequest;
import ADBM.agent.ExportRequest;
import ADBM.agent.FetchDataForRestoreRequest;
import ADBM.agent.GetBackupInfoRequest;
import ADBM.agent.GetConfigFilesForBackupResponse;
import ADBM.agent.GetControlDataRequest;
import ADBM.agent.GetDatabasesResponse;
import ADBM.agent.GetPgSettingRequest;
import ADBM.agent.GetPgSettingResponse;
import ADBM.agent.GetS3CaCertResponse;
import ADBM.agent.GetS3SslCertificatesDetailsRequest;
import ADBM.agent.GetStorageInfoRequest;
import ADBM.agent.GetStorageInfoResponse;
import ADBM.agent.LogicalBackupRequest;
import ADBM.agent.LogicalRestoreRequest;
import ADBM.agent.PrepareSegmentDataDirsRequest;
import ADBM.agent.RecoverClusterRequest;
import ADBM.agent.RecoverSegmentRequest;
import ADBM.agent.ReplaceWithDraftBackupConfigFileRequest;
import ADBM.agent.RestoreConfigFilesRequest;
import ADBM.agent.RestoreTableRequest;
import ADBM.agent.SaveDDboostPluginConfigRequest;
import ADBM.agent.SaveS3PluginConfigRequest;
import ADBM.agent.SaveS3SslCertificateRequest;
import ADBM.agent.StartBackupRequest;
import ADBM.agent.StartRestoreRequest;
import ADBM.agent.TerminateRequest;
import ADBM.agent.VerifyBackupRequest;
import ADBM.agent.VerifyRestorePointRequest;
import ADBM.agent.VerifyStorageRequest;
import ADBM.VertxAdbmAgentServiceGrpc;
import ADBM.common.FileRequest;
import ADBM.common.Headers;
import ADBM.common.StartPostgresRequest;

import com.google.protobuf.Empty;
import com.google.protobuf.Message;

import io.arenadata.adbm.agent.dao.rocksDb.model.MessageContext;
import io.arenadata.adbm.agent.dao.rocksDb.model.MessageRequest;
import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.handlers.MessageMetadata;
import io.arenadata.adbm.agent.service.cache.CacheMessageService;
import io.arenadata.adbm.common.utils.ProtoUtil;
import io.grpc.Status;
import io.vertx.core.Future;
import io.vertx.core.Vertx;
import io.vertx.core.eventbus.DeliveryOptions;
import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;

import java.util.Optional;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * The agent's gRPC service: each call goes to the event-bus address named by its AgentOperation.
 * Calls answered by their handler wait for the reply; the others return Empty at once and their
 * handler sends the result to the manager service.
 */
@Slf4j
@Service
public class VertxGrpcAdbmAgentService extends VertxAdbmAgentServiceGrpc.AdbmAgentServiceVertxImplBase {
    /**
     * All traffic goes over this instance's event bus; the qualifier chooses which Vertx bean is
     * injected.
     */
    private final Vertx vertx;
    /**
     * Only read, through getAll in processCachedMessages; this class never adds to or removes from
     * it.
     */
    private final CacheMessageService<String, MessageContext<String>> cacheMessageService;

    public VertxGrpcAdbmAgentService(@Qualifier("coreVertx") Vertx vertx,
                                     CacheMessageService<String, MessageContext<String>> cacheMessageService) {
        this.vertx = vertx;
        this.cacheMessageService = cacheMessageService;
    }

    /**
     * Sends again every request still cached in RocksDB (those whose result has not reached the
     * manager), marked as coming from the cache.
     */
    public void processCachedMessages() {
        // Each context carries the event-bus address as its operation string plus one or more
        // stored requests. Every request is sent once, in the order getAll and getRequests return
        // them, and nothing waits for a reply.
        for (MessageContext<String> messageContext : cacheMessageService.getAll()) {
            for (MessageRequest<String> request : messageContext.getRequests()) {
                // The try wraps each single request, so an entry that fails to rebuild or send is
                // logged and skipped while the rest are still replayed; nothing here removes or
                // retries it.
                try {
                    // The stored class name is loaded and its static newBuilder invoked
                    // reflectively, because the message type is only known at runtime; generated
                    // protobuf message classes all have this method. An unknown class name throws
                    // ClassNotFoundException and a class without newBuilder throws
                    // NoSuchMethodException, and both are caught below.
                    Message.Builder builder = (Message.Builder) Class.forName(request.getClassName())
                            .getMethod("newBuilder").invoke(null);
                    // Body and headers were stored as JSON strings and are parsed back here. The
                    // headers used for delivery come from this stored JSON, not from the body's
                    // own headers field as in send.
                    Message body = ProtoUtil.jsonToProtobuf(request.getBody(), builder);
                    Headers headers = ProtoUtil.jsonToProtobuf(request.getHeaders(), Headers.newBuilder());
                    log.info("Replaying cached request {} of operation {} ({})",
                            request.getRequestId(), messageContext.getOperationId(), messageContext.getOperation());
                    // The delivery options are the same as a live send's plus IS_FROM_CACHE set to
                    // the string true. The address is the stored operation string rather than an
                    // AgentOperation, and because send has no reply handler, a name with no
                    // consumer produces no error here.
                    vertx.eventBus().send(messageContext.getOperation(), body,
                            deliveryOptions(headers).addHeader(MessageMetadata.IS_FROM_CACHE.getHeader(), Boolean.TRUE.toString()));
                } catch (Exception e) {
                    // String concatenation prints null when the exception has no message; the
                    // exception is also passed as the last argument, so its stack trace is logged.
                    log.error("Failed to replay cached request " + request.getRequestId() + ": " + e.getMessage(), e);
                }
            }
        }
    }

    /**
     * This fire-and-forget path is used by most RPCs. The returned future is already succeeded, so
     * the gRPC call completes with Empty even when no consumer listens on the address or the
     * handler later fails.
     */
    private Future<Empty> send(AgentOperation operation, Message request) {
        Headers headers = getHeaders(request);
        // For requests without a headers field, both logged ids are the defaults of Headers.
        log.debug("Received {} request {} of operation {}", operation.getName(), headers.getId(), headers.getOperationId());
        vertx.eventBus().send(operation.getName(), request, deliveryOptions(headers));
        return Future.succeededFuture(Empty.getDefaultInstance());
    }

    /**
     * A handler's failure reaches the caller as the gRPC status description.
     */
    private <R> Future<R> request(AgentOperation operation, Message request) {
        // The request-reply call takes no delivery options: unlike send, no HEADERS header is
        // attached, so these handlers get no header JSON. A missing consumer, the event bus reply
        // timeout or a handler failure all land in recover, which keeps only the message text;
        // e.g. a handler failing with "segment 3 down" reaches the client as UNKNOWN with that
        // description. The reply body is taken as R without any check here.
        return vertx.eventBus().<R>request(operation.getName(), request).map(io.vertx.core.eventbus.Message::body)
                .recover(e -> Future.failedFuture(Status.UNKNOWN.withDescription(e.getMessage()).asRuntimeException()));
    }

    /**
     * The request's "headers" field; requests without one get empty headers.
     */
    private static Headers getHeaders(Message request) {
        // The field is found by name on the message descriptor, so one method serves every request
        // type. For Empty, or any message without such a field, findFieldByName gives null and the
        // default Headers instance is used. A field named headers of another type would fail the
        // cast with ClassCastException.
        return Optional.ofNullable(request.getDescriptorForType().findFieldByName("headers"))
                .map(field -> (Headers) request.getField(field))
                .orElse(Headers.getDefaultInstance());
    }

    /**
     * The handlers read the request headers from JSON under the "headers" key; every field is
     * written, defaults included.
     */
    private static DeliveryOptions deliveryOptions(Headers headers) {
        // Each field is put by hand, so a field later added to Headers reaches the handlers only
        // if it is also added here. segmentIds goes in as a JSON array wrapping the repeated
        // field's list; e.g. segments 0 and 2 give [0,2].
        JsonObject json = new JsonObject()
                .put("id", headers.getId())
                .put("operationId", headers.getOperationId())
                .put("clusterId", headers.getClusterId())
                .put("replyTo", headers.getReplyTo())
                .put("target", headers.getTarget())
                .put("timelineId", headers.getTimelineId())
                .put("segmentIds", new JsonArray(headers.getSegmentIdsList()));
        // The whole object is encoded as one string value, since delivery headers take strings. A
        // fresh DeliveryOptions is returned on every call, so headers added to it by a caller
        // never leak into another message.
        return new DeliveryOptions().addHeader(MessageMetadata.HEADERS.getHeader(), json.encode());
    }

    /**
     * executeCommand through collectTableMetadata all use send, so none of them fails from the
     * client's view once accepted. The address is the AgentOperation name, which a registered
     * consumer must match exactly. It does not always mirror the RPC name: e.g. startBackup maps
     * to START_BINARY_BACKUP and createBackupConfigFiles to CREATE_PGBACKREST_CONFIG_FILES.
     */
    @Override
    public Future<Empty> executeCommand(CommandRequest request) {
        return send(AgentOperation.EXECUTE_COMMAND, request);
    }

    @Override
    public Future<Empty> applyConfig(ApplyBackupConfigRequest request) {
        return send(AgentOperation.APPLY_CONFIG, request);
    }

    @Override
    public Future<Empty> compareAndSetArchiveCommand(CASArchiveCommand request) {
        return send(AgentOperation.COMPARE_AND_SET_ARCHIVE_COMMAND, request);
    }

    @Override
    public Future<Empty> verifyRestorePoint(VerifyRestorePointRequest request) {
        return send(AgentOperation.VERIFY_RESTORE_POINT, request);
    }

    @Override
    public Future<Empty> startBackup(StartBackupRequest request) {
        // This is the binary backup, as opposed to startLogicalBackup below, which goes to
        // LOGICAL_BACKUP.
        return send(AgentOperation.START_BINARY_BACKUP, request);
    }

    @Override
    public Future<Empty> terminate(TerminateRequest request) {
        return send(AgentOperation.TERMINATE, request);
    }

    @Override
    public Future<Empty> getBackupInfo(GetBackupInfoRequest request) {
        return send(AgentOperation.GET_BACKUP_INFO, request);
    }

    @Override
    public Future<Empty> startRestore(StartRestoreRequest request) {
        // The restore counterpart of startBackup, routed to START_BINARY_RESTORE rather than
        // LOGICAL_RESTORE.
        return send(AgentOperation.START_BINARY_RESTORE, request);
    }

    @Override
    public Future<Empty> saveS3SslCertificate(SaveS3SslCertificateRequest request) {
        return send(AgentOperation.SAVE_S3_SSL_CERTIFICATE, request);
    }

    @Override
    public Future<Empty> cleanupBackup(CleanupBackupRequest request) {
        return send(AgentOperation.CLEANUP_BACKUP, request);
    }

    @Override
    public Future<Empty> checkClusterStopped(CheckClusterStoppedRequest request) {
        return send(AgentOperation.CHECK_CLUSTER_STOPPED, request);
    }

    @Override
    public Future<Empty> recoverCluster(RecoverClusterRequest request) {
        return send(AgentOperation.RECOVER_CLUSTER, request);
    }

    @Override
    public Future<Empty> createBackupConfigFiles(CreateBackupConfigFilesRequest request) {
        return send(AgentOperation.CREATE_PGBACKREST_CONFIG_FILES, request);
    }

    @Override
    public Future<Empty> createStreamConfigFile(CreateStreamConfigFileRequest request) {
        return send(AgentOperation.CREATE_STREAM_PGBACKREST_CONFIG_FILE, request);
    }

    @Override
    public Future<Empty> prepareSegmentsDataDirs(PrepareSegmentDataDirsRequest request) {
        return send(AgentOperation.PREPARE_SEGMENTS_DATA_DIRS, request);
    }

    @Override
    public Future<Empty> backupConfigFiles(BackupConfigFilesRequest request) {
        return send(AgentOperation.BACKUP_CONFIG_FILES, request);
    }

    @Override
    public Future<Empty> restoreConfigFiles(RestoreConfigFilesRequest request) {
        return send(AgentOperation.RESTORE_CONFIG_FILES, request);
    }

    @Override
    public Future<Empty> replaceWithDraftBackupConfigFile(ReplaceWithDraftBackupConfigFileRequest request) {
        return send(AgentOperation.REPLACE_WITH_DRAFT_BACKUP_CONFIG_FILE, request);
    }

    @Override
    public Future<Empty> verifyStorageAccess(VerifyStorageRequest request) {
        return send(AgentOperation.VERIFY_STORAGE_ACCESS, request);
    }

    @Override
    public Future<Empty> crossHostProbe(CrossHostProbeRequest request) {
        return send(AgentOperation.CROSS_HOST_PROBE, request);
    }

    @Override
    public Future<Empty> awaitSegmentReady(AwaitSegmentReadyRequest request) {
        return send(AgentOperation.AWAIT_SEGMENT_READY, request);
    }

    @Override
    public Future<Empty> awaitMirrorSynced(AwaitMirrorSyncedRequest request) {
        return send(AgentOperation.AWAIT_MIRROR_SYNCED, request);
    }

    @Override
    public Future<Empty> awaitDatabaseState(AwaitDatabaseStateRequest request) {
        return send(AgentOperation.AWAIT_DATABASE_STATE, request);
    }

    @Override
    public Future<Empty> awaitDatabaseTimelineId(AwaitDatabaseTimelineIdRequest request) {
        return send(AgentOperation.AWAIT_DATABASE_TIMELINE_ID, request);
    }

    @Override
    public Future<Empty> recoverSegment(RecoverSegmentRequest request) {
        return send(AgentOperation.RECOVER_SEGMENT, request);
    }

    @Override
    public Future<Empty> copyS3Certificate(CopyS3CertificateRequest request) {
        return send(AgentOperation.COPY_S3_CERTIFICATE, request);
    }

    @Override
    public Future<Empty> startLogicalBackup(LogicalBackupRequest request) {
        return send(AgentOperation.LOGICAL_BACKUP, request);
    }

    @Override
    public Future<Empty> startExport(ExportRequest request) {
        return send(AgentOperation.EXPORT, request);
    }

    @Override
    public Future<Empty> deleteLogicalBackup(DeleteLogicalBackupRequest request) {
        return send(AgentOperation.DELETE_LOGICAL_BACKUP, request);
    }

    @Override
    public Future<Empty> startLogicalRestore(LogicalRestoreRequest request) {
        return send(AgentOperation.LOGICAL_RESTORE, request);
    }

    @Override
    public Future<Empty> saveDDboostPluginConfig(SaveDDboostPluginConfigRequest request) {
        return send(AgentOperation.SAVE_DDBOOST_CONFIG, request);
    }

    @Override
    public Future<Empty> saveS3PluginConfig(SaveS3PluginConfigRequest request) {
        return send(AgentOperation.SAVE_S3_PLUGIN_CONFIG, request);
    }

    @Override
    public Future<Empty> fetchDataForRestore(FetchDataForRestoreRequest request) {
        return send(AgentOperation.FETCH_DATA_FOR_RESTORE, request);
    }

    @Override
    public Future<Empty> restoreTable(RestoreTableRequest request) {
        return send(AgentOperation.RESTORE_TABLE, request);
    }

    @Override
    public Future<Empty> cleanupTempData(CleanupTempDataRequest request) {
        return send(AgentOperation.CLEANUP_TEMP_DATA, request);
    }

    @Override
    public Future<Empty> verifyBackup(VerifyBackupRequest request) {
        return send(AgentOperation.VERIFY_BACKUP, request);
    }

    @Override
    public Future<Empty> checkStanzaExists(CheckStanzaExistsRequest request) {
        return send(AgentOperation.CHECK_STANZA_EXISTS, request);
    }

    @Override
    public Future<Empty> downloadAgentFile(FileRequest request) {
        // downloadAgentFile and startPostgresWithStateCheck take message types from ADBM.common
        // rather than ADBM.agent, yet are routed in the same way.
        return send(AgentOperation.DOWNLOAD_FILE, request);
    }

    @Override
    public Future<Empty> startPostgresWithStateCheck(StartPostgresRequest request) {
        return send(AgentOperation.START_POSTGRES, request);
    }

    @Override
    public Future<Empty> checkTimelineOfClusterAndRepositoryMatch(CheckTimelineMatchRequest request) {
        return send(AgentOperation.CHECK_TIMELINE_OF_CLUSTER_AND_REPOSITORY_MATCH, request);
    }

    @Override
    public Future<Empty> getControlData(GetControlDataRequest request) {
        return send(AgentOperation.GET_CONTROL_DATA, request);
    }

    @Override
    public Future<Empty> getArchiveStatus(ArchiveStatusRequest request) {
        return send(AgentOperation.GET_ARCHIVE_STATUS, request);
    }

    @Override
    public Future<Empty> collectTableMetadata(CollectTableMetadataRequest request) {
        return send(AgentOperation.COLLECT_TABLE_METADATA, request);
    }

    /**
     * From here on the RPCs use request, so each call stays open until the handler replies. The
     * reply body must already be the RPC's response type, here a GetS3CaCertResponse.
     */
    @Override
    public Future<GetS3CaCertResponse> getS3SslCertificatesDetails(GetS3SslCertificatesDetailsRequest request) {
        return request(AgentOperation.GET_S3_SSL_CERTIFICATES_DETAILS, request);
    }

    @Override
    public Future<AdbSegmentConfigurationResponse> getAdbSegmentConfigurations(Empty request) {
        // An Empty request has no headers field, which makes no difference on this path because
        // request never forwards headers.
        return request(AgentOperation.GET_ADB_SEGMENT_CONFIGURATIONS, request);
    }

    @Override
    public Future<ClusterInfoResponse> getClusterInfo(ClusterInfoRequest request) {
        return request(AgentOperation.GET_CLUSTER_INFO, request);
    }

    @Override
    public Future<GetDatabasesResponse> getDatabases(Empty request) {
        return request(AgentOperation.GET_DATABASES, request);
    }

    @Override
    public Future<GetConfigFilesForBackupResponse> getConfigFilesForBackup(Empty request) {
        return request(AgentOperation.GET_CONFIG_FILES_FOR_BACKUP, request);
    }

    @Override
    public Future<ActualizeRolesResponse> actualizeRoles(Empty request) {
        return request(AgentOperation.ACTUALIZE_ROLES, request);
    }

    @Override
    public Future<Empty> deleteExportFile(DeleteExportFileRequest request) {
        // This returns Empty like the send routes but goes through request. It therefore completes
        // only after the handler replies, and a handler failure reaches the client as UNKNOWN.
        return request(AgentOperation.DELETE_EXPORT_FILE, request);
    }

    @Override
    public Future<DatabaseInfoResponse> getDatabaseInfo(DatabaseInfoRequest request) {
        return request(AgentOperation.GET_DATABASE_INFO, request);
    }

    @Override
    public Future<ActualizeRolesResponse> actualizeRolesForcibly(Empty request) {
        // It uses its own address, ACTUALIZE_ROLES_FORCIBLY, although it replies with the same
        // response type as actualizeRoles.
        return request(AgentOperation.ACTUALIZE_ROLES_FORCIBLY, request);
    }

    @Override
    public Future<GetPgSettingResponse> getPgSetting(GetPgSettingRequest request) {
        return request(AgentOperation.GET_PG_SETTING, request);
    }

    @Override
    public Future<GetStorageInfoResponse> getStorageInfo(GetStorageInfoRequest request) {
        return request(AgentOperation.GET_STORAGE_INFO, request);
    }

}
