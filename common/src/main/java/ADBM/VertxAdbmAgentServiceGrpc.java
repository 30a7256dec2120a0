/*
 * Adapts the agent gRPC service to Vert.x futures on both the client side and the server side.
 * Clients get an AdbmAgentServiceVertxStub from newVertxStub. Each call hands its request to a
 * plain asynchronous AdbmAgentServiceGrpc stub and returns a Future that completes when the single
 * response or error arrives. Servers extend AdbmAgentServiceVertxImplBase, override the operations
 * they support and register the instance. bindService pairs every generated method descriptor with
 * a MethodHandlers that carries a numeric method ID, and that handler's switch routes each
 * incoming request to the matching override. Every operation is unary, and the private ID
 * constants are what tie the registration table to the dispatch switch.
 */
package ADBM;

import static io.grpc.stub.ServerCalls.asyncUnaryCall;

import ADBM.agent.ActualizeRolesResponse;
import ADBM.agent.AdbInfoRequest;
import ADBM.agent.AdbInfoResponse;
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
import ADBM.common.FileRequest;
import ADBM.common.StartPostgresRequest;

import io.grpc.Status;
import io.grpc.StatusRuntimeException;
import io.vertx.core.Future;
import io.vertx.core.Vertx;
import io.vertx.core.impl.ContextInternal;
import io.vertx.grpc.stub.ClientCalls;

/**
 * Holder with a private constructor; it hosts only the nested client stub, the server base class,
 * the dispatcher and the method ID table those pieces share.
 */
public final class VertxAdbmAgentServiceGrpc {

    /**
     * Method IDs run densely from 0 to 54. Each is used in exactly two places: as the id given to
     * MethodHandlers in bindService, and as a case label in MethodHandlers.invoke. They are
     * private and read only inside this class, so they may be renumbered freely as long as both
     * places move together. Two constants with the same value would not compile, because the
     * switch would then have duplicate case labels.
     */
    private final static int METHODID_EXECUTE_COMMAND = 0;
    private final static int METHODID_APPLY_CONFIG = 1;
    private final static int METHODID_COMPARE_AND_SET_ARCHIVE_COMMAND = 2;
    private final static int METHODID_VERIFY_RESTORE_POINT = 3;
    private final static int METHODID_START_BACKUP = 4;
    private final static int METHODID_TERMINATE = 5;
    private final static int METHODID_GET_BACKUP_INFO = 6;
    private final static int METHODID_START_RESTORE = 7;
    private final static int METHODID_SAVE_S3SSL_CERTIFICATE = 8;
    private final static int METHODID_GET_S3SSL_CERTIFICATES_DETAILS = 9;
    /**
     * IDs 10, 13, 22, 26 and 44 all take an Empty request. A case that points one of them at
     * another's override will still compile whenever the response types also match, so such a
     * mix-up shows only as the wrong operation running.
     */
    private final static int METHODID_GET_ADB_SEGMENT_CONFIGURATIONS = 10;
    private final static int METHODID_GET_ADB_INFO = 11;
    private final static int METHODID_GET_CLUSTER_INFO = 12;
    private final static int METHODID_GET_DATABASES = 13;
    private final static int METHODID_CLEANUP_BACKUP = 14;
    private final static int METHODID_CHECK_CLUSTER_STOPPED = 15;
    private final static int METHODID_RECOVER_CLUSTER = 16;
    private final static int METHODID_CREATE_BACKUP_CONFIG_FILES = 17;
    private final static int METHODID_CREATE_STREAM_CONFIG_FILE = 18;
    private final static int METHODID_PREPARE_SEGMENTS_DATA_DIRS = 19;
    private final static int METHODID_BACKUP_CONFIG_FILES = 20;
    private final static int METHODID_RESTORE_CONFIG_FILES = 21;
    private final static int METHODID_GET_CONFIG_FILES_FOR_BACKUP = 22;
    private final static int METHODID_REPLACE_WITH_DRAFT_BACKUP_CONFIG_FILE = 23;
    private final static int METHODID_VERIFY_STORAGE_ACCESS = 24;
    private final static int METHODID_CROSS_HOST_PROBE = 25;
    /**
     * Shares both its request type (Empty) and its response type (ActualizeRolesResponse) with ID
     * 44. Swapping the bodies of their two cases would therefore pass every cast and quietly run
     * the other override.
     */
    private final static int METHODID_ACTUALIZE_ROLES = 26;
    private final static int METHODID_AWAIT_SEGMENT_READY = 27;
    private final static int METHODID_AWAIT_MIRROR_SYNCED = 28;
    private final static int METHODID_AWAIT_DATABASE_STATE = 29;
    private final static int METHODID_AWAIT_DATABASE_TIMELINE_ID = 30;
    private final static int METHODID_RECOVER_SEGMENT = 31;
    private final static int METHODID_COPY_S3CERTIFICATE = 32;
    private final static int METHODID_START_LOGICAL_BACKUP = 33;
    private final static int METHODID_START_EXPORT = 34;
    private final static int METHODID_DELETE_EXPORT_FILE = 35;
    private final static int METHODID_GET_DATABASE_INFO = 36;
    private final static int METHODID_DELETE_LOGICAL_BACKUP = 37;
    private final static int METHODID_START_LOGICAL_RESTORE = 38;
    private final static int METHODID_SAVE_DDBOOST_PLUGIN_CONFIG = 39;
    private final static int METHODID_SAVE_S3PLUGIN_CONFIG = 40;
    private final static int METHODID_FETCH_DATA_FOR_RESTORE = 41;
    private final static int METHODID_RESTORE_TABLE = 42;
    private final static int METHODID_CLEANUP_TEMP_DATA = 43;
    /**
     * Counterpart of ID 26 with identical message types; see the note there about why a mix-up
     * between the two would not fail at run time.
     */
    private final static int METHODID_ACTUALIZE_ROLES_FORCIBLY = 44;
    private final static int METHODID_GET_PG_SETTING = 45;
    private final static int METHODID_VERIFY_BACKUP = 46;
    private final static int METHODID_CHECK_STANZA_EXISTS = 47;
    /**
     * The request type comes from ADBM.common rather than ADBM.agent, and so does the one for ID
     * 50; the dispatch does not depend on the package.
     */
    private final static int METHODID_DOWNLOAD_AGENT_FILE = 48;
    private final static int METHODID_GET_STORAGE_INFO = 49;
    private final static int METHODID_START_POSTGRES_WITH_STATE_CHECK = 50;
    private final static int METHODID_CHECK_TIMELINE_OF_CLUSTER_AND_REPOSITORY_MATCH = 51;
    private final static int METHODID_GET_CONTROL_DATA = 52;
    private final static int METHODID_GET_ARCHIVE_STATUS = 53;
    /**
     * Highest ID. A new RPC would take 55 and needs three things: the constant, an addMethod entry
     * in bindService using it, and a matching case in invoke. Without the case, the first call
     * reaches the default branch and throws AssertionError.
     */
    private final static int METHODID_COLLECT_TABLE_METADATA = 54;

    /**
     * Keeps the holder from being instantiated; everything is reached through static members and
     * nested types.
     */
    private VertxAdbmAgentServiceGrpc() {
    }

    /**
     * Client-side factory. The Vert.x context current on the calling thread at this moment is the
     * one every call through the returned stub passes to ClientCalls.oneToOne, so call it from the
     * context that should own the futures.
     */
    public static AdbmAgentServiceVertxStub newVertxStub(io.grpc.Channel channel) {
        return new AdbmAgentServiceVertxStub(channel);
    }

    /**
     * Client stub whose methods mirror the service operations but return Vert.x futures. Extending
     * AbstractStub makes the usual call-option methods work: AbstractStub creates each derived
     * copy through build(), and that copy forwards the same options to a freshly built delegate.
     */
    public static final class AdbmAgentServiceVertxStub extends io.grpc.stub.AbstractStub<AdbmAgentServiceVertxStub> {
        /**
         * Plain asynchronous grpc-java stub that performs the network call. Each Vert.x method
         * passes a method reference to it into ClientCalls.oneToOne, which supplies the response
         * observer that completes the returned future.
         */
        private AdbmAgentServiceGrpc.AdbmAgentServiceStub delegateStub;
        /**
         * Vert.x context captured at construction. Vertx.currentContext() returns null when no
         * context is current, so a stub made off a Vert.x thread holds null here. The same value
         * is given to every call through this instance, whichever thread later makes the call.
         */
        private final ContextInternal ctx;

        /**
         * Used by newVertxStub; the delegate gets default call options from AbstractStub.
         */
        private AdbmAgentServiceVertxStub(io.grpc.Channel channel) {
            super(channel);
            delegateStub = AdbmAgentServiceGrpc.newStub(channel);
            // Casting null yields null, so this line does not throw off a Vert.x thread. For a
            // real context, the cast relies on Vert.x's own context implementations also
            // implementing ContextInternal.
            ctx = (ContextInternal) Vertx.currentContext();
        }

        /**
         * Reached through build() whenever a caller derives a stub with new call options. The
         * delegate is rebuilt from the same channel and options so that deadlines, compression and
         * other settings made on this Vert.x stub also govern the real calls. A delegate made with
         * newStub(channel) alone would carry only default options.
         */
        private AdbmAgentServiceVertxStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
            super(channel, callOptions);
            delegateStub = AdbmAgentServiceGrpc.newStub(channel).build(channel, callOptions);
            // The context is read again here, so a derived stub belongs to the context of the
            // thread that derived it, which need not be the parent stub's context.
            ctx = (ContextInternal) Vertx.currentContext();
        }

        /**
         * AbstractStub calls this from each of its option methods to produce the configured copy.
         * Returning this class keeps the Future-returning API on that copy.
         */
        @Override
        protected AdbmAgentServiceVertxStub build(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
            return new AdbmAgentServiceVertxStub(channel, callOptions);
        }


        /**
         * The future completes with Empty when the agent reports success. It fails with whatever
         * error the delegate's observer receives, normally a StatusRuntimeException that carries
         * the status the server sent.
         */
        public Future<com.google.protobuf.Empty> executeCommand(CommandRequest request) {
            return ClientCalls.oneToOne(ctx, request, delegateStub::executeCommand);
        }


        /**
         * The pairing is fixed by the delegate method reference, not by the request type's name,
         * so applyConfig sends an ApplyBackupConfigRequest.
         */
        public Future<com.google.protobuf.Empty> applyConfig(ApplyBackupConfigRequest request) {
            return ClientCalls.oneToOne(ctx, request, delegateStub::applyConfig);
        }


        /**
         * Takes the CASArchiveCommand message itself as its request; the Empty result carries no
         * value beyond success or failure.
         */
        public Future<com.google.protobuf.Empty> compareAndSetArchiveCommand(CASArchiveCommand request) {
            return ClientCalls.oneToOne(ctx, request, delegateStub::compareAndSetArchiveCommand);
        }


        /**
         * Only completion or failure is reported, since the result type is Empty; whatever the
         * verification found reaches the caller through that outcome alone.
         */
        public Future<com.google.protobuf.Empty> verifyRestorePoint(VerifyRestorePointRequest request) {
            return ClientCalls.oneToOne(ctx, request, delegateStub::verifyRestorePoint);
        }


        /**
         * The future completes when the agent answers this single unary call, and its Empty result
         * adds nothing beyond that success.
         */
        public Future<com.google.protobuf.Empty> startBackup(StartBackupRequest request) {
            return ClientCalls.oneToOne(ctx, request, delegateStub::startBackup);
        }


        /**
         * Uses the same unary pattern as every other method here: one TerminateRequest out, one
         * Empty or one error back.
         */
        public Future<com.google.protobuf.Empty> terminate(TerminateRequest request) {
            return ClientCalls.oneToOne(ctx, request, delegateStub::terminate);
        }


        /**
         * Despite the name, the result type is Empty, so the future conveys only whether the call
         * succeeded and no backup details.
         */
        public Future<com.google.protobuf.Empty> getBackupInfo(GetBackupInfoRequest request) {
            return ClientCalls.oneToOne(ctx, request, delegateStub::getBackupInfo);
        }


        /**
         * Success arrives as an Empty value; a failed restore call surfaces as a failed future
         * rather than an exception thrown here.
         */
        public Future<com.google.protobuf.Empty> startRestore(StartRestoreRequest request) {
            return ClientCalls.oneToOne(ctx, request, delegateStub::startRestore);
        }


        /**
         * The delegate serialises the request; this method only adapts the observer-based reply
         * into the returned future.
         */
        public Future<com.google.protobuf.Empty> saveS3SslCertificate(SaveS3SslCertificateRequest request) {
            return ClientCalls.oneToOne(ctx, request, delegateStub::saveS3SslCertificate);
        }


        /**
         * One of the few calls that returns a payload: the future yields a GetS3CaCertResponse
         * built by the agent.
         */
        public Future<GetS3CaCertResponse> getS3SslCertificatesDetails(GetS3SslCertificatesDetailsRequest request) {
            return ClientCalls.oneToOne(ctx, request, delegateStub::getS3SslCertificatesDetails);
        }


        /**
         * The request is an Empty, so callers pass any Empty instance such as
         * Empty.getDefaultInstance(); the agent's AdbSegmentConfigurationResponse is the future's
         * value.
         */
        public Future<AdbSegmentConfigurationResponse> getAdbSegmentConfigurations(com.google.protobuf.Empty request) {
            return ClientCalls.oneToOne(ctx, request, delegateStub::getAdbSegmentConfigurations);
        }


        /**
         * Yields the AdbInfoResponse the agent sends back, or fails with the call's error status.
         */
        public Future<AdbInfoResponse> getAdbInfo(AdbInfoRequest request) {
            return ClientCalls.oneToOne(ctx, request, delegateStub::getAdbInfo);
        }


        /**
         * Yields a ClusterInfoResponse; errors from the delegate arrive through the same observer
         * and fail the future.
         */
        public Future<ClusterInfoResponse> getClusterInfo(ClusterInfoRequest request) {
            return ClientCalls.oneToOne(ctx, request, delegateStub::getClusterInfo);
        }


        /**
         * Takes an Empty request and yields GetDatabasesResponse.
         */
        public Future<GetDatabasesResponse> getDatabases(com.google.protobuf.Empty request) {
            return ClientCalls.oneToOne(ctx, request, delegateStub::getDatabases);
        }


        /**
         * Result is Empty, so only the success or failure of the cleanup call is observable.
         */
        public Future<com.google.protobuf.Empty> cleanupBackup(CleanupBackupRequest request) {
            return ClientCalls.oneToOne(ctx, request, delegateStub::cleanupBackup);
        }


        /**
         * The result type is Empty, so the outcome of this check can only be told apart by whether
         * the future succeeds or fails.
         */
        public Future<com.google.protobuf.Empty> checkClusterStopped(CheckClusterStoppedRequest request) {
            return ClientCalls.oneToOne(ctx, request, delegateStub::checkClusterStopped);
        }


        /**
         * One RecoverClusterRequest goes out and one Empty or error comes back.
         */
        public Future<com.google.protobuf.Empty> recoverCluster(RecoverClusterRequest request) {
            return ClientCalls.oneToOne(ctx, request, delegateStub::recoverCluster);
        }


        /**
         * Result is Empty. The delegate method reference fixes which descriptor is used on the
         * wire.
         */
        public Future<com.google.protobuf.Empty> createBackupConfigFiles(CreateBackupConfigFilesRequest request) {
            return ClientCalls.oneToOne(ctx, request, delegateStub::createBackupConfigFiles);
        }


        /**
         * Single-request, single-reply call that yields Empty.
         */
        public Future<com.google.protobuf.Empty> createStreamConfigFile(CreateStreamConfigFileRequest request) {
            return ClientCalls.oneToOne(ctx, request, delegateStub::createStreamConfigFile);
        }


        /**
         * The request type name uses the singular Segment while the method name uses Segments;
         * both are fixed by the delegate and the generated messages.
         */
        public Future<com.google.protobuf.Empty> prepareSegmentsDataDirs(PrepareSegmentDataDirsRequest request) {
            return ClientCalls.oneToOne(ctx, request, delegateStub::prepareSegmentsDataDirs);
        }


        /**
         * Yields Empty on success.
         */
        public Future<com.google.protobuf.Empty> backupConfigFiles(BackupConfigFilesRequest request) {
            return ClientCalls.oneToOne(ctx, request, delegateStub::backupConfigFiles);
        }


        /**
         * Yields Empty on success; a failing agent call fails the future with its gRPC error.
         */
        public Future<com.google.protobuf.Empty> restoreConfigFiles(RestoreConfigFilesRequest request) {
            return ClientCalls.oneToOne(ctx, request, delegateStub::restoreConfigFiles);
        }


        /**
         * Takes an Empty request and yields the GetConfigFilesForBackupResponse payload.
         */
        public Future<GetConfigFilesForBackupResponse> getConfigFilesForBackup(com.google.protobuf.Empty request) {
            return ClientCalls.oneToOne(ctx, request, delegateStub::getConfigFilesForBackup);
        }


        /**
         * Only success or failure is reported, since the result type is Empty.
         */
        public Future<com.google.protobuf.Empty> replaceWithDraftBackupConfigFile(ReplaceWithDraftBackupConfigFileRequest request) {
            return ClientCalls.oneToOne(ctx, request, delegateStub::replaceWithDraftBackupConfigFile);
        }


        /**
         * Sends a VerifyStorageRequest; the reachability outcome is conveyed by success versus
         * failure of the future, because the result is Empty.
         */
        public Future<com.google.protobuf.Empty> verifyStorageAccess(VerifyStorageRequest request) {
            return ClientCalls.oneToOne(ctx, request, delegateStub::verifyStorageAccess);
        }


        /**
         * Result is Empty, so the probe's outcome is the future's success or failure.
         */
        public Future<com.google.protobuf.Empty> crossHostProbe(CrossHostProbeRequest request) {
            return ClientCalls.oneToOne(ctx, request, delegateStub::crossHostProbe);
        }


        /**
         * Takes an Empty request and yields ActualizeRolesResponse, the same message types as
         * actualizeRolesForcibly; only the delegate method chosen distinguishes the two on the
         * wire.
         */
        public Future<ActualizeRolesResponse> actualizeRoles(com.google.protobuf.Empty request) {
            return ClientCalls.oneToOne(ctx, request, delegateStub::actualizeRoles);
        }

        /**
         * <pre>
         * Synchronization methods
         * </pre>
         */
        public Future<com.google.protobuf.Empty> awaitSegmentReady(AwaitSegmentReadyRequest request) {
            // The future stays pending until the agent replies. On the client side, a deadline set
            // through this stub's call options, which build() passes on to the delegate, is what
            // bounds the wait.
            return ClientCalls.oneToOne(ctx, request, delegateStub::awaitSegmentReady);
        }


        /**
         * Like the other await calls, this yields Empty once the agent answers and fails if the
         * call ends in an error or an expired deadline.
         */
        public Future<com.google.protobuf.Empty> awaitMirrorSynced(AwaitMirrorSyncedRequest request) {
            return ClientCalls.oneToOne(ctx, request, delegateStub::awaitMirrorSynced);
        }


        /**
         * The result type is Empty, so reaching the awaited state is reported only as a successful
         * completion.
         */
        public Future<com.google.protobuf.Empty> awaitDatabaseState(AwaitDatabaseStateRequest request) {
            return ClientCalls.oneToOne(ctx, request, delegateStub::awaitDatabaseState);
        }


        /**
         * Yields Empty; the awaited timeline value itself is not returned to the caller.
         */
        public Future<com.google.protobuf.Empty> awaitDatabaseTimelineId(AwaitDatabaseTimelineIdRequest request) {
            return ClientCalls.oneToOne(ctx, request, delegateStub::awaitDatabaseTimelineId);
        }


        /**
         * Yields Empty on success.
         */
        public Future<com.google.protobuf.Empty> recoverSegment(RecoverSegmentRequest request) {
            return ClientCalls.oneToOne(ctx, request, delegateStub::recoverSegment);
        }


        /**
         * Yields Empty on success, or a failed future with the delegate's error.
         */
        public Future<com.google.protobuf.Empty> copyS3Certificate(CopyS3CertificateRequest request) {
            return ClientCalls.oneToOne(ctx, request, delegateStub::copyS3Certificate);
        }


        /**
         * Sends a LogicalBackupRequest; the method name and the request type differ, and the
         * delegate reference decides the pairing.
         */
        public Future<com.google.protobuf.Empty> startLogicalBackup(LogicalBackupRequest request) {
            return ClientCalls.oneToOne(ctx, request, delegateStub::startLogicalBackup);
        }


        /**
         * Yields Empty on success.
         */
        public Future<com.google.protobuf.Empty> startExport(ExportRequest request) {
            return ClientCalls.oneToOne(ctx, request, delegateStub::startExport);
        }


        /**
         * Yields Empty on success.
         */
        public Future<com.google.protobuf.Empty> deleteExportFile(DeleteExportFileRequest request) {
            return ClientCalls.oneToOne(ctx, request, delegateStub::deleteExportFile);
        }


        /**
         * Yields the DatabaseInfoResponse payload.
         */
        public Future<DatabaseInfoResponse> getDatabaseInfo(DatabaseInfoRequest request) {
            return ClientCalls.oneToOne(ctx, request, delegateStub::getDatabaseInfo);
        }


        /**
         * Yields Empty on success.
         */
        public Future<com.google.protobuf.Empty> deleteLogicalBackup(DeleteLogicalBackupRequest request) {
            return ClientCalls.oneToOne(ctx, request, delegateStub::deleteLogicalBackup);
        }


        /**
         * Sends a LogicalRestoreRequest and yields Empty.
         */
        public Future<com.google.protobuf.Empty> startLogicalRestore(LogicalRestoreRequest request) {
            return ClientCalls.oneToOne(ctx, request, delegateStub::startLogicalRestore);
        }


        /**
         * Yields Empty on success.
         */
        public Future<com.google.protobuf.Empty> saveDDboostPluginConfig(SaveDDboostPluginConfigRequest request) {
            return ClientCalls.oneToOne(ctx, request, delegateStub::saveDDboostPluginConfig);
        }


        /**
         * Yields Empty on success.
         */
        public Future<com.google.protobuf.Empty> saveS3PluginConfig(SaveS3PluginConfigRequest request) {
            return ClientCalls.oneToOne(ctx, request, delegateStub::saveS3PluginConfig);
        }


        /**
         * Yields Empty on success.
         */
        public Future<com.google.protobuf.Empty> fetchDataForRestore(FetchDataForRestoreRequest request) {
            return ClientCalls.oneToOne(ctx, request, delegateStub::fetchDataForRestore);
        }


        /**
         * Yields Empty on success.
         */
        public Future<com.google.protobuf.Empty> restoreTable(RestoreTableRequest request) {
            return ClientCalls.oneToOne(ctx, request, delegateStub::restoreTable);
        }


        /**
         * Yields Empty on success.
         */
        public Future<com.google.protobuf.Empty> cleanupTempData(CleanupTempDataRequest request) {
            return ClientCalls.oneToOne(ctx, request, delegateStub::cleanupTempData);
        }


        /**
         * Same message types as actualizeRoles; it reaches the agent through a separate
         * descriptor, getActualizeRolesForciblyMethod on the server side.
         */
        public Future<ActualizeRolesResponse> actualizeRolesForcibly(com.google.protobuf.Empty request) {
            return ClientCalls.oneToOne(ctx, request, delegateStub::actualizeRolesForcibly);
        }


        /**
         * Yields the GetPgSettingResponse the agent returns.
         */
        public Future<GetPgSettingResponse> getPgSetting(GetPgSettingRequest request) {
            return ClientCalls.oneToOne(ctx, request, delegateStub::getPgSetting);
        }


        /**
         * The verification verdict is carried by success or failure alone, since the result is
         * Empty.
         */
        public Future<com.google.protobuf.Empty> verifyBackup(VerifyBackupRequest request) {
            return ClientCalls.oneToOne(ctx, request, delegateStub::verifyBackup);
        }


        /**
         * Result is Empty, so whether the stanza exists is signalled only by success or failure of
         * the future.
         */
        public Future<com.google.protobuf.Empty> checkStanzaExists(CheckStanzaExistsRequest request) {
            return ClientCalls.oneToOne(ctx, request, delegateStub::checkStanzaExists);
        }


        /**
         * The request type comes from ADBM.common, and the response is Empty, so no file content
         * is returned in the reply message.
         */
        public Future<com.google.protobuf.Empty> downloadAgentFile(FileRequest request) {
            return ClientCalls.oneToOne(ctx, request, delegateStub::downloadAgentFile);
        }


        /**
         * Yields the GetStorageInfoResponse payload.
         */
        public Future<GetStorageInfoResponse> getStorageInfo(GetStorageInfoRequest request) {
            return ClientCalls.oneToOne(ctx, request, delegateStub::getStorageInfo);
        }


        /**
         * Takes a StartPostgresRequest from ADBM.common and yields Empty.
         */
        public Future<com.google.protobuf.Empty> startPostgresWithStateCheck(StartPostgresRequest request) {
            return ClientCalls.oneToOne(ctx, request, delegateStub::startPostgresWithStateCheck);
        }


        /**
         * Sends a CheckTimelineMatchRequest; a mismatch can only show as a failed future, since
         * the result is Empty.
         */
        public Future<com.google.protobuf.Empty> checkTimelineOfClusterAndRepositoryMatch(CheckTimelineMatchRequest request) {
            return ClientCalls.oneToOne(ctx, request, delegateStub::checkTimelineOfClusterAndRepositoryMatch);
        }


        /**
         * Result is Empty, so no control data travels back in the reply message itself.
         */
        public Future<com.google.protobuf.Empty> getControlData(GetControlDataRequest request) {
            return ClientCalls.oneToOne(ctx, request, delegateStub::getControlData);
        }


        /**
         * Result is Empty; the status is not returned in the reply message.
         */
        public Future<com.google.protobuf.Empty> getArchiveStatus(ArchiveStatusRequest request) {
            return ClientCalls.oneToOne(ctx, request, delegateStub::getArchiveStatus);
        }


        /**
         * Result is Empty; the collected metadata is not part of the reply message.
         */
        public Future<com.google.protobuf.Empty> collectTableMetadata(CollectTableMetadataRequest request) {
            return ClientCalls.oneToOne(ctx, request, delegateStub::collectTableMetadata);
        }
    }

    /**
     * Server-side base. A subclass overrides the operations it serves, and each override returns a
     * Future for the single response; any operation left alone throws StatusRuntimeException with
     * UNIMPLEMENTED. Register an instance with a gRPC server as a BindableService, which calls
     * bindService to obtain the method table.
     */
    public static abstract class AdbmAgentServiceVertxImplBase implements io.grpc.BindableService {

        /**
         * Compression name that bindService copies into every MethodHandlers it builds. It starts
         * as null and is passed on unchanged in that case.
         */
        private String compression;

        /**
         * Set whether the server will try to use a compressed response.
         *
         * @param compression the compression, e.g {@code gzip}
         */
        public AdbmAgentServiceVertxImplBase withCompression(String compression) {
            // Handlers copy this value when bindService runs, so set it before the service is
            // bound; a later call does not affect a definition that has already been built.
            this.compression = compression;
            // Returning the same instance lets the call be chained straight into server
            // registration.
            return this;
        }


        /**
         * Default for every operation: it throws synchronously instead of returning a failed
         * future. UNIMPLEMENTED is the status a gRPC client receives for an operation a server
         * does not provide.
         */
        public Future<com.google.protobuf.Empty> executeCommand(CommandRequest request) {
            throw new StatusRuntimeException(Status.UNIMPLEMENTED);
        }


        /**
         * Override to serve applyConfig; the future's Empty value becomes the reply, and a failed
         * future is reported to the client as an error.
         */
        public Future<com.google.protobuf.Empty> applyConfig(ApplyBackupConfigRequest request) {
            throw new StatusRuntimeException(Status.UNIMPLEMENTED);
        }


        public Future<com.google.protobuf.Empty> compareAndSetArchiveCommand(CASArchiveCommand request) {
            throw new StatusRuntimeException(Status.UNIMPLEMENTED);
        }


        /**
         * Override to serve verifyRestorePoint; completing the future with Empty tells the client
         * the check passed.
         */
        public Future<com.google.protobuf.Empty> verifyRestorePoint(VerifyRestorePointRequest request) {
            throw new StatusRuntimeException(Status.UNIMPLEMENTED);
        }


        public Future<com.google.protobuf.Empty> startBackup(StartBackupRequest request) {
            throw new StatusRuntimeException(Status.UNIMPLEMENTED);
        }


        public Future<com.google.protobuf.Empty> terminate(TerminateRequest request) {
            throw new StatusRuntimeException(Status.UNIMPLEMENTED);
        }


        /**
         * An override can reply only with Empty here, so no backup details can be sent in the
         * response.
         */
        public Future<com.google.protobuf.Empty> getBackupInfo(GetBackupInfoRequest request) {
            throw new StatusRuntimeException(Status.UNIMPLEMENTED);
        }


        public Future<com.google.protobuf.Empty> startRestore(StartRestoreRequest request) {
            throw new StatusRuntimeException(Status.UNIMPLEMENTED);
        }


        public Future<com.google.protobuf.Empty> saveS3SslCertificate(SaveS3SslCertificateRequest request) {
            throw new StatusRuntimeException(Status.UNIMPLEMENTED);
        }


        /**
         * One of the overrides that must produce a payload: the GetS3CaCertResponse its future
         * yields is sent to the client.
         */
        public Future<GetS3CaCertResponse> getS3SslCertificatesDetails(GetS3SslCertificatesDetailsRequest request) {
            throw new StatusRuntimeException(Status.UNIMPLEMENTED);
        }


        /**
         * Receives an Empty request, so the override has no input fields to read.
         */
        public Future<AdbSegmentConfigurationResponse> getAdbSegmentConfigurations(com.google.protobuf.Empty request) {
            throw new StatusRuntimeException(Status.UNIMPLEMENTED);
        }


        public Future<AdbInfoResponse> getAdbInfo(AdbInfoRequest request) {
            throw new StatusRuntimeException(Status.UNIMPLEMENTED);
        }


        public Future<ClusterInfoResponse> getClusterInfo(ClusterInfoRequest request) {
            throw new StatusRuntimeException(Status.UNIMPLEMENTED);
        }


        /**
         * Receives an Empty request and must yield GetDatabasesResponse.
         */
        public Future<GetDatabasesResponse> getDatabases(com.google.protobuf.Empty request) {
            throw new StatusRuntimeException(Status.UNIMPLEMENTED);
        }


        public Future<com.google.protobuf.Empty> cleanupBackup(CleanupBackupRequest request) {
            throw new StatusRuntimeException(Status.UNIMPLEMENTED);
        }


        /**
         * With an Empty result, the override signals a failed check by failing its future.
         */
        public Future<com.google.protobuf.Empty> checkClusterStopped(CheckClusterStoppedRequest request) {
            throw new StatusRuntimeException(Status.UNIMPLEMENTED);
        }


        public Future<com.google.protobuf.Empty> recoverCluster(RecoverClusterRequest request) {
            throw new StatusRuntimeException(Status.UNIMPLEMENTED);
        }


        public Future<com.google.protobuf.Empty> createBackupConfigFiles(CreateBackupConfigFilesRequest request) {
            throw new StatusRuntimeException(Status.UNIMPLEMENTED);
        }


        public Future<com.google.protobuf.Empty> createStreamConfigFile(CreateStreamConfigFileRequest request) {
            throw new StatusRuntimeException(Status.UNIMPLEMENTED);
        }


        public Future<com.google.protobuf.Empty> prepareSegmentsDataDirs(PrepareSegmentDataDirsRequest request) {
            throw new StatusRuntimeException(Status.UNIMPLEMENTED);
        }


        public Future<com.google.protobuf.Empty> backupConfigFiles(BackupConfigFilesRequest request) {
            throw new StatusRuntimeException(Status.UNIMPLEMENTED);
        }


        public Future<com.google.protobuf.Empty> restoreConfigFiles(RestoreConfigFilesRequest request) {
            throw new StatusRuntimeException(Status.UNIMPLEMENTED);
        }


        /**
         * Receives an Empty request and must yield GetConfigFilesForBackupResponse.
         */
        public Future<GetConfigFilesForBackupResponse> getConfigFilesForBackup(com.google.protobuf.Empty request) {
            throw new StatusRuntimeException(Status.UNIMPLEMENTED);
        }


        public Future<com.google.protobuf.Empty> replaceWithDraftBackupConfigFile(ReplaceWithDraftBackupConfigFileRequest request) {
            throw new StatusRuntimeException(Status.UNIMPLEMENTED);
        }


        public Future<com.google.protobuf.Empty> verifyStorageAccess(VerifyStorageRequest request) {
            throw new StatusRuntimeException(Status.UNIMPLEMENTED);
        }


        public Future<com.google.protobuf.Empty> crossHostProbe(CrossHostProbeRequest request) {
            throw new StatusRuntimeException(Status.UNIMPLEMENTED);
        }


        /**
         * Paired with ID 26 in both bindService and invoke; actualizeRolesForcibly has identical
         * types but a separate descriptor and ID.
         */
        public Future<ActualizeRolesResponse> actualizeRoles(com.google.protobuf.Empty request) {
            throw new StatusRuntimeException(Status.UNIMPLEMENTED);
        }

        /**
         * <pre>
         * Synchronization methods
         * </pre>
         */
        public Future<com.google.protobuf.Empty> awaitSegmentReady(AwaitSegmentReadyRequest request) {
            // An override may leave its future pending while it waits; the reply is sent only when
            // that future completes.
            throw new StatusRuntimeException(Status.UNIMPLEMENTED);
        }


        public Future<com.google.protobuf.Empty> awaitMirrorSynced(AwaitMirrorSyncedRequest request) {
            throw new StatusRuntimeException(Status.UNIMPLEMENTED);
        }


        public Future<com.google.protobuf.Empty> awaitDatabaseState(AwaitDatabaseStateRequest request) {
            throw new StatusRuntimeException(Status.UNIMPLEMENTED);
        }


        public Future<com.google.protobuf.Empty> awaitDatabaseTimelineId(AwaitDatabaseTimelineIdRequest request) {
            throw new StatusRuntimeException(Status.UNIMPLEMENTED);
        }


        public Future<com.google.protobuf.Empty> recoverSegment(RecoverSegmentRequest request) {
            throw new StatusRuntimeException(Status.UNIMPLEMENTED);
        }


        public Future<com.google.protobuf.Empty> copyS3Certificate(CopyS3CertificateRequest request) {
            throw new StatusRuntimeException(Status.UNIMPLEMENTED);
        }


        public Future<com.google.protobuf.Empty> startLogicalBackup(LogicalBackupRequest request) {
            throw new StatusRuntimeException(Status.UNIMPLEMENTED);
        }


        public Future<com.google.protobuf.Empty> startExport(ExportRequest request) {
            throw new StatusRuntimeException(Status.UNIMPLEMENTED);
        }


        public Future<com.google.protobuf.Empty> deleteExportFile(DeleteExportFileRequest request) {
            throw new StatusRuntimeException(Status.UNIMPLEMENTED);
        }


        /**
         * The DatabaseInfoResponse its future yields is sent back as the single reply.
         */
        public Future<DatabaseInfoResponse> getDatabaseInfo(DatabaseInfoRequest request) {
            throw new StatusRuntimeException(Status.UNIMPLEMENTED);
        }


        public Future<com.google.protobuf.Empty> deleteLogicalBackup(DeleteLogicalBackupRequest request) {
            throw new StatusRuntimeException(Status.UNIMPLEMENTED);
        }


        public Future<com.google.protobuf.Empty> startLogicalRestore(LogicalRestoreRequest request) {
            throw new StatusRuntimeException(Status.UNIMPLEMENTED);
        }


        public Future<com.google.protobuf.Empty> saveDDboostPluginConfig(SaveDDboostPluginConfigRequest request) {
            throw new StatusRuntimeException(Status.UNIMPLEMENTED);
        }


        public Future<com.google.protobuf.Empty> saveS3PluginConfig(SaveS3PluginConfigRequest request) {
            throw new StatusRuntimeException(Status.UNIMPLEMENTED);
        }


        public Future<com.google.protobuf.Empty> fetchDataForRestore(FetchDataForRestoreRequest request) {
            throw new StatusRuntimeException(Status.UNIMPLEMENTED);
        }


        public Future<com.google.protobuf.Empty> restoreTable(RestoreTableRequest request) {
            throw new StatusRuntimeException(Status.UNIMPLEMENTED);
        }


        public Future<com.google.protobuf.Empty> cleanupTempData(CleanupTempDataRequest request) {
            throw new StatusRuntimeException(Status.UNIMPLEMENTED);
        }


        /**
         * Paired with ID 44; see actualizeRoles for the shared message types.
         */
        public Future<ActualizeRolesResponse> actualizeRolesForcibly(com.google.protobuf.Empty request) {
            throw new StatusRuntimeException(Status.UNIMPLEMENTED);
        }


        /**
         * The GetPgSettingResponse its future yields is the reply.
         */
        public Future<GetPgSettingResponse> getPgSetting(GetPgSettingRequest request) {
            throw new StatusRuntimeException(Status.UNIMPLEMENTED);
        }


        public Future<com.google.protobuf.Empty> verifyBackup(VerifyBackupRequest request) {
            throw new StatusRuntimeException(Status.UNIMPLEMENTED);
        }


        /**
         * With an Empty result, a missing stanza can be reported only by failing the future.
         */
        public Future<com.google.protobuf.Empty> checkStanzaExists(CheckStanzaExistsRequest request) {
            throw new StatusRuntimeException(Status.UNIMPLEMENTED);
        }


        /**
         * Request type from ADBM.common; the reply is Empty.
         */
        public Future<com.google.protobuf.Empty> downloadAgentFile(FileRequest request) {
            throw new StatusRuntimeException(Status.UNIMPLEMENTED);
        }


        /**
         * The GetStorageInfoResponse its future yields is the reply.
         */
        public Future<GetStorageInfoResponse> getStorageInfo(GetStorageInfoRequest request) {
            throw new StatusRuntimeException(Status.UNIMPLEMENTED);
        }


        /**
         * Request type from ADBM.common; the reply is Empty.
         */
        public Future<com.google.protobuf.Empty> startPostgresWithStateCheck(StartPostgresRequest request) {
            throw new StatusRuntimeException(Status.UNIMPLEMENTED);
        }


        public Future<com.google.protobuf.Empty> checkTimelineOfClusterAndRepositoryMatch(CheckTimelineMatchRequest request) {
            throw new StatusRuntimeException(Status.UNIMPLEMENTED);
        }


        public Future<com.google.protobuf.Empty> getControlData(GetControlDataRequest request) {
            throw new StatusRuntimeException(Status.UNIMPLEMENTED);
        }


        public Future<com.google.protobuf.Empty> getArchiveStatus(ArchiveStatusRequest request) {
            throw new StatusRuntimeException(Status.UNIMPLEMENTED);
        }


        /**
         * Last operation in the table, paired with ID 54.
         */
        public Future<com.google.protobuf.Empty> collectTableMetadata(CollectTableMetadataRequest request) {
            throw new StatusRuntimeException(Status.UNIMPLEMENTED);
        }

        /**
         * Final, so subclasses can change which operations are implemented but not how they are
         * registered.
         */
        @Override
        public final io.grpc.ServerServiceDefinition bindService() {
            // Builds the definition from the service descriptor owned by AdbmAgentServiceGrpc.
            // Each addMethod binds one generated method descriptor to asyncUnaryCall over a
            // MethodHandlers holding this instance, its method ID and the current compression.
            // grpc-java's builder checks the added methods against that descriptor, so a dropped
            // or duplicated entry fails when build() runs rather than at call time. The entries
            // are in ID order, but the order has no effect.
            return io.grpc.ServerServiceDefinition.builder(AdbmAgentServiceGrpc.getServiceDescriptor())

                    .addMethod(AdbmAgentServiceGrpc.getExecuteCommandMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<
                                            CommandRequest,
                                            com.google.protobuf.Empty>(
                                            this, METHODID_EXECUTE_COMMAND, compression)))

                    .addMethod(AdbmAgentServiceGrpc.getApplyConfigMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<
                                            ApplyBackupConfigRequest,
                                            com.google.protobuf.Empty>(
                                            this, METHODID_APPLY_CONFIG, compression)))

                    .addMethod(AdbmAgentServiceGrpc.getCompareAndSetArchiveCommandMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<
                                            CASArchiveCommand,
                                            com.google.protobuf.Empty>(
                                            this, METHODID_COMPARE_AND_SET_ARCHIVE_COMMAND, compression)))

                    .addMethod(AdbmAgentServiceGrpc.getVerifyRestorePointMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<
                                            VerifyRestorePointRequest,
                                            com.google.protobuf.Empty>(
                                            this, METHODID_VERIFY_RESTORE_POINT, compression)))

                    .addMethod(AdbmAgentServiceGrpc.getStartBackupMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<
                                            StartBackupRequest,
                                            com.google.protobuf.Empty>(
                                            this, METHODID_START_BACKUP, compression)))

                    .addMethod(AdbmAgentServiceGrpc.getTerminateMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<
                                            TerminateRequest,
                                            com.google.protobuf.Empty>(
                                            this, METHODID_TERMINATE, compression)))

                    .addMethod(AdbmAgentServiceGrpc.getGetBackupInfoMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<
                                            GetBackupInfoRequest,
                                            com.google.protobuf.Empty>(
                                            this, METHODID_GET_BACKUP_INFO, compression)))

                    .addMethod(AdbmAgentServiceGrpc.getStartRestoreMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<
                                            StartRestoreRequest,
                                            com.google.protobuf.Empty>(
                                            this, METHODID_START_RESTORE, compression)))

                    .addMethod(AdbmAgentServiceGrpc.getSaveS3SslCertificateMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<
                                            SaveS3SslCertificateRequest,
                                            com.google.protobuf.Empty>(
                                            this, METHODID_SAVE_S3SSL_CERTIFICATE, compression)))

                    .addMethod(AdbmAgentServiceGrpc.getGetS3SslCertificatesDetailsMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<
                                            GetS3SslCertificatesDetailsRequest,
                                            GetS3CaCertResponse>(
                                            this, METHODID_GET_S3SSL_CERTIFICATES_DETAILS, compression)))

                    .addMethod(AdbmAgentServiceGrpc.getGetAdbSegmentConfigurationsMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<
                                            com.google.protobuf.Empty,
                                            AdbSegmentConfigurationResponse>(
                                            this, METHODID_GET_ADB_SEGMENT_CONFIGURATIONS, compression)))

                    .addMethod(AdbmAgentServiceGrpc.getGetAdbInfoMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<
                                            AdbInfoRequest,
                                            AdbInfoResponse>(
                                            this, METHODID_GET_ADB_INFO, compression)))

                    .addMethod(AdbmAgentServiceGrpc.getGetClusterInfoMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<
                                            ClusterInfoRequest,
                                            ClusterInfoResponse>(
                                            this, METHODID_GET_CLUSTER_INFO, compression)))

                    .addMethod(AdbmAgentServiceGrpc.getGetDatabasesMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<
                                            com.google.protobuf.Empty,
                                            GetDatabasesResponse>(
                                            this, METHODID_GET_DATABASES, compression)))

                    .addMethod(AdbmAgentServiceGrpc.getCleanupBackupMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<
                                            CleanupBackupRequest,
                                            com.google.protobuf.Empty>(
                                            this, METHODID_CLEANUP_BACKUP, compression)))

                    .addMethod(AdbmAgentServiceGrpc.getCheckClusterStoppedMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<
                                            CheckClusterStoppedRequest,
                                            com.google.protobuf.Empty>(
                                            this, METHODID_CHECK_CLUSTER_STOPPED, compression)))

                    .addMethod(AdbmAgentServiceGrpc.getRecoverClusterMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<
                                            RecoverClusterRequest,
                                            com.google.protobuf.Empty>(
                                            this, METHODID_RECOVER_CLUSTER, compression)))

                    .addMethod(AdbmAgentServiceGrpc.getCreateBackupConfigFilesMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<
                                            CreateBackupConfigFilesRequest,
                                            com.google.protobuf.Empty>(
                                            this, METHODID_CREATE_BACKUP_CONFIG_FILES, compression)))

                    .addMethod(AdbmAgentServiceGrpc.getCreateStreamConfigFileMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<
                                            CreateStreamConfigFileRequest,
                                            com.google.protobuf.Empty>(
                                            this, METHODID_CREATE_STREAM_CONFIG_FILE, compression)))

                    .addMethod(AdbmAgentServiceGrpc.getPrepareSegmentsDataDirsMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<
                                            PrepareSegmentDataDirsRequest,
                                            com.google.protobuf.Empty>(
                                            this, METHODID_PREPARE_SEGMENTS_DATA_DIRS, compression)))

                    .addMethod(AdbmAgentServiceGrpc.getBackupConfigFilesMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<
                                            BackupConfigFilesRequest,
                                            com.google.protobuf.Empty>(
                                            this, METHODID_BACKUP_CONFIG_FILES, compression)))

                    .addMethod(AdbmAgentServiceGrpc.getRestoreConfigFilesMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<
                                            RestoreConfigFilesRequest,
                                            com.google.protobuf.Empty>(
                                            this, METHODID_RESTORE_CONFIG_FILES, compression)))

                    .addMethod(AdbmAgentServiceGrpc.getGetConfigFilesForBackupMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<
                                            com.google.protobuf.Empty,
                                            GetConfigFilesForBackupResponse>(
                                            this, METHODID_GET_CONFIG_FILES_FOR_BACKUP, compression)))

                    .addMethod(AdbmAgentServiceGrpc.getReplaceWithDraftBackupConfigFileMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<
                                            ReplaceWithDraftBackupConfigFileRequest,
                                            com.google.protobuf.Empty>(
                                            this, METHODID_REPLACE_WITH_DRAFT_BACKUP_CONFIG_FILE, compression)))

                    .addMethod(AdbmAgentServiceGrpc.getVerifyStorageAccessMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<
                                            VerifyStorageRequest,
                                            com.google.protobuf.Empty>(
                                            this, METHODID_VERIFY_STORAGE_ACCESS, compression)))

                    .addMethod(AdbmAgentServiceGrpc.getCrossHostProbeMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<
                                            CrossHostProbeRequest,
                                            com.google.protobuf.Empty>(
                                            this, METHODID_CROSS_HOST_PROBE, compression)))

                    .addMethod(AdbmAgentServiceGrpc.getActualizeRolesMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<
                                            com.google.protobuf.Empty,
                                            ActualizeRolesResponse>(
                                            this, METHODID_ACTUALIZE_ROLES, compression)))

                    .addMethod(AdbmAgentServiceGrpc.getAwaitSegmentReadyMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<
                                            AwaitSegmentReadyRequest,
                                            com.google.protobuf.Empty>(
                                            this, METHODID_AWAIT_SEGMENT_READY, compression)))

                    .addMethod(AdbmAgentServiceGrpc.getAwaitMirrorSyncedMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<
                                            AwaitMirrorSyncedRequest,
                                            com.google.protobuf.Empty>(
                                            this, METHODID_AWAIT_MIRROR_SYNCED, compression)))

                    .addMethod(AdbmAgentServiceGrpc.getAwaitDatabaseStateMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<
                                            AwaitDatabaseStateRequest,
                                            com.google.protobuf.Empty>(
                                            this, METHODID_AWAIT_DATABASE_STATE, compression)))

                    .addMethod(AdbmAgentServiceGrpc.getAwaitDatabaseTimelineIdMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<
                                            AwaitDatabaseTimelineIdRequest,
                                            com.google.protobuf.Empty>(
                                            this, METHODID_AWAIT_DATABASE_TIMELINE_ID, compression)))

                    .addMethod(AdbmAgentServiceGrpc.getRecoverSegmentMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<
                                            RecoverSegmentRequest,
                                            com.google.protobuf.Empty>(
                                            this, METHODID_RECOVER_SEGMENT, compression)))

                    .addMethod(AdbmAgentServiceGrpc.getCopyS3CertificateMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<
                                            CopyS3CertificateRequest,
                                            com.google.protobuf.Empty>(
                                            this, METHODID_COPY_S3CERTIFICATE, compression)))

                    .addMethod(AdbmAgentServiceGrpc.getStartLogicalBackupMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<
                                            LogicalBackupRequest,
                                            com.google.protobuf.Empty>(
                                            this, METHODID_START_LOGICAL_BACKUP, compression)))

                    .addMethod(AdbmAgentServiceGrpc.getStartExportMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<
                                            ExportRequest,
                                            com.google.protobuf.Empty>(
                                            this, METHODID_START_EXPORT, compression)))

                    .addMethod(AdbmAgentServiceGrpc.getDeleteExportFileMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<
                                            DeleteExportFileRequest,
                                            com.google.protobuf.Empty>(
                                            this, METHODID_DELETE_EXPORT_FILE, compression)))

                    .addMethod(AdbmAgentServiceGrpc.getGetDatabaseInfoMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<
                                            DatabaseInfoRequest,
                                            DatabaseInfoResponse>(
                                            this, METHODID_GET_DATABASE_INFO, compression)))

                    .addMethod(AdbmAgentServiceGrpc.getDeleteLogicalBackupMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<
                                            DeleteLogicalBackupRequest,
                                            com.google.protobuf.Empty>(
                                            this, METHODID_DELETE_LOGICAL_BACKUP, compression)))

                    .addMethod(AdbmAgentServiceGrpc.getStartLogicalRestoreMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<
                                            LogicalRestoreRequest,
                                            com.google.protobuf.Empty>(
                                            this, METHODID_START_LOGICAL_RESTORE, compression)))

                    .addMethod(AdbmAgentServiceGrpc.getSaveDDboostPluginConfigMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<
                                            SaveDDboostPluginConfigRequest,
                                            com.google.protobuf.Empty>(
                                            this, METHODID_SAVE_DDBOOST_PLUGIN_CONFIG, compression)))

                    .addMethod(AdbmAgentServiceGrpc.getSaveS3PluginConfigMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<
                                            SaveS3PluginConfigRequest,
                                            com.google.protobuf.Empty>(
                                            this, METHODID_SAVE_S3PLUGIN_CONFIG, compression)))

                    .addMethod(AdbmAgentServiceGrpc.getFetchDataForRestoreMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<
                                            FetchDataForRestoreRequest,
                                            com.google.protobuf.Empty>(
                                            this, METHODID_FETCH_DATA_FOR_RESTORE, compression)))

                    .addMethod(AdbmAgentServiceGrpc.getRestoreTableMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<
                                            RestoreTableRequest,
                                            com.google.protobuf.Empty>(
                                            this, METHODID_RESTORE_TABLE, compression)))

                    .addMethod(AdbmAgentServiceGrpc.getCleanupTempDataMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<
                                            CleanupTempDataRequest,
                                            com.google.protobuf.Empty>(
                                            this, METHODID_CLEANUP_TEMP_DATA, compression)))

                    .addMethod(AdbmAgentServiceGrpc.getActualizeRolesForciblyMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<
                                            com.google.protobuf.Empty,
                                            ActualizeRolesResponse>(
                                            this, METHODID_ACTUALIZE_ROLES_FORCIBLY, compression)))

                    .addMethod(AdbmAgentServiceGrpc.getGetPgSettingMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<
                                            GetPgSettingRequest,
                                            GetPgSettingResponse>(
                                            this, METHODID_GET_PG_SETTING, compression)))

                    .addMethod(AdbmAgentServiceGrpc.getVerifyBackupMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<
                                            VerifyBackupRequest,
                                            com.google.protobuf.Empty>(
                                            this, METHODID_VERIFY_BACKUP, compression)))

                    .addMethod(AdbmAgentServiceGrpc.getCheckStanzaExistsMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<
                                            CheckStanzaExistsRequest,
                                            com.google.protobuf.Empty>(
                                            this, METHODID_CHECK_STANZA_EXISTS, compression)))

                    .addMethod(AdbmAgentServiceGrpc.getDownloadAgentFileMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<
                                            FileRequest,
                                            com.google.protobuf.Empty>(
                                            this, METHODID_DOWNLOAD_AGENT_FILE, compression)))

                    .addMethod(AdbmAgentServiceGrpc.getGetStorageInfoMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<
                                            GetStorageInfoRequest,
                                            GetStorageInfoResponse>(
                                            this, METHODID_GET_STORAGE_INFO, compression)))

                    .addMethod(AdbmAgentServiceGrpc.getStartPostgresWithStateCheckMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<
                                            StartPostgresRequest,
                                            com.google.protobuf.Empty>(
                                            this, METHODID_START_POSTGRES_WITH_STATE_CHECK, compression)))

                    .addMethod(AdbmAgentServiceGrpc.getCheckTimelineOfClusterAndRepositoryMatchMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<
                                            CheckTimelineMatchRequest,
                                            com.google.protobuf.Empty>(
                                            this, METHODID_CHECK_TIMELINE_OF_CLUSTER_AND_REPOSITORY_MATCH, compression)))

                    .addMethod(AdbmAgentServiceGrpc.getGetControlDataMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<
                                            GetControlDataRequest,
                                            com.google.protobuf.Empty>(
                                            this, METHODID_GET_CONTROL_DATA, compression)))

                    .addMethod(AdbmAgentServiceGrpc.getGetArchiveStatusMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<
                                            ArchiveStatusRequest,
                                            com.google.protobuf.Empty>(
                                            this, METHODID_GET_ARCHIVE_STATUS, compression)))

                    .addMethod(AdbmAgentServiceGrpc.getCollectTableMetadataMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<
                                            CollectTableMetadataRequest,
                                            com.google.protobuf.Empty>(
                                            this, METHODID_COLLECT_TABLE_METADATA, compression)))
                    .build();
        }
    }

    /**
     * Single dispatcher class reused for every RPC. Each instance is bound to one method ID, and
     * invoke switches on it to call the matching override on serviceImpl. It implements all four
     * grpc-java call shapes, but bindService wraps it with asyncUnaryCall alone, so the
     * request-taking invoke is the one that runs.
     */
    private static final class MethodHandlers<Req, Resp> implements
            io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
            io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
            io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
            io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
        /**
         * Server instance whose overrides receive the calls; every handler built in one
         * bindService pass shares it.
         */
        private final AdbmAgentServiceVertxImplBase serviceImpl;
        /**
         * Selects the case in invoke; it must equal one of the METHODID constants, or invoke
         * throws AssertionError.
         */
        private final int methodId;
        /**
         * Compression captured at bind time and handed to each call's ServerCalls.oneToOne.
         */
        private final String compression;

        /**
         * Package-private and used only by bindService, which supplies all three values.
         */
        MethodHandlers(AdbmAgentServiceVertxImplBase serviceImpl, int methodId, String compression) {
            this.serviceImpl = serviceImpl;
            this.methodId = methodId;
            this.compression = compression;
        }

        /**
         * Called by grpc-java with the decoded request and the response observer. The request
         * casts hold because bindService pairs each ID with the descriptor whose message types
         * match that case; a wrong pairing would throw ClassCastException when a call arrives. The
         * observer casts are unchecked and could not catch such a mismatch.
         */
        @Override
        @SuppressWarnings("unchecked")
        public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
            // Each case passes the request, the observer and the compression to
            // ServerCalls.oneToOne together with a reference to the override. That helper calls
            // the override and completes the observer from the future it returns.
            switch (methodId) {
                // ID 0: requests come in through the getExecuteCommandMethod descriptor, and the
                // Empty from executeCommand's future is sent back.
                case METHODID_EXECUTE_COMMAND:
                    io.vertx.grpc.stub.ServerCalls.oneToOne((CommandRequest) request,
                            (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver, compression,
                            serviceImpl::executeCommand);
                    // Every case ends with break; removing one would fall through and dispatch the
                    // same request a second time, to the next case's override with a cast that
                    // would likely fail.
                    break;
                // ID 1, bound to getApplyConfigMethod in bindService.
                case METHODID_APPLY_CONFIG:
                    io.vertx.grpc.stub.ServerCalls.oneToOne((ApplyBackupConfigRequest) request,
                            (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver, compression,
                            serviceImpl::applyConfig);
                    break;
                // ID 2: the CASArchiveCommand message is itself the request.
                case METHODID_COMPARE_AND_SET_ARCHIVE_COMMAND:
                    io.vertx.grpc.stub.ServerCalls.oneToOne((CASArchiveCommand) request,
                            (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver, compression,
                            serviceImpl::compareAndSetArchiveCommand);
                    break;
                // ID 3, paired with getVerifyRestorePointMethod.
                case METHODID_VERIFY_RESTORE_POINT:
                    io.vertx.grpc.stub.ServerCalls.oneToOne((VerifyRestorePointRequest) request,
                            (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver, compression,
                            serviceImpl::verifyRestorePoint);
                    break;
                // ID 4, paired with getStartBackupMethod.
                case METHODID_START_BACKUP:
                    io.vertx.grpc.stub.ServerCalls.oneToOne((StartBackupRequest) request,
                            (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver, compression,
                            serviceImpl::startBackup);
                    break;
                // ID 5, paired with getTerminateMethod.
                case METHODID_TERMINATE:
                    io.vertx.grpc.stub.ServerCalls.oneToOne((TerminateRequest) request,
                            (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver, compression,
                            serviceImpl::terminate);
                    break;
                // ID 6: the response observer is typed for Empty, matching the override's result.
                case METHODID_GET_BACKUP_INFO:
                    io.vertx.grpc.stub.ServerCalls.oneToOne((GetBackupInfoRequest) request,
                            (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver, compression,
                            serviceImpl::getBackupInfo);
                    break;
                // ID 7, paired with getStartRestoreMethod.
                case METHODID_START_RESTORE:
                    io.vertx.grpc.stub.ServerCalls.oneToOne((StartRestoreRequest) request,
                            (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver, compression,
                            serviceImpl::startRestore);
                    break;
                // ID 8, paired with getSaveS3SslCertificateMethod.
                case METHODID_SAVE_S3SSL_CERTIFICATE:
                    io.vertx.grpc.stub.ServerCalls.oneToOne((SaveS3SslCertificateRequest) request,
                            (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver, compression,
                            serviceImpl::saveS3SslCertificate);
                    break;
                // ID 9: one of the cases whose observer carries a payload, GetS3CaCertResponse.
                case METHODID_GET_S3SSL_CERTIFICATES_DETAILS:
                    io.vertx.grpc.stub.ServerCalls.oneToOne((GetS3SslCertificatesDetailsRequest) request,
                            (io.grpc.stub.StreamObserver<GetS3CaCertResponse>) responseObserver, compression,
                            serviceImpl::getS3SslCertificatesDetails);
                    break;
                // ID 10: the request is cast to Empty, since this RPC takes no input fields.
                case METHODID_GET_ADB_SEGMENT_CONFIGURATIONS:
                    io.vertx.grpc.stub.ServerCalls.oneToOne((com.google.protobuf.Empty) request,
                            (io.grpc.stub.StreamObserver<AdbSegmentConfigurationResponse>) responseObserver, compression,
                            serviceImpl::getAdbSegmentConfigurations);
                    break;
                // ID 11: AdbInfoRequest in, AdbInfoResponse out.
                case METHODID_GET_ADB_INFO:
                    io.vertx.grpc.stub.ServerCalls.oneToOne((AdbInfoRequest) request,
                            (io.grpc.stub.StreamObserver<AdbInfoResponse>) responseObserver, compression, serviceImpl::getAdbInfo);
                    break;
                // ID 12: ClusterInfoRequest in, ClusterInfoResponse out.
                case METHODID_GET_CLUSTER_INFO:
                    io.vertx.grpc.stub.ServerCalls.oneToOne((ClusterInfoRequest) request,
                            (io.grpc.stub.StreamObserver<ClusterInfoResponse>) responseObserver, compression, serviceImpl::getClusterInfo);
                    break;
                // ID 13: Empty in, GetDatabasesResponse out.
                case METHODID_GET_DATABASES:
                    io.vertx.grpc.stub.ServerCalls.oneToOne((com.google.protobuf.Empty) request,
                            (io.grpc.stub.StreamObserver<GetDatabasesResponse>) responseObserver, compression, serviceImpl::getDatabases);
                    break;
                // ID 14, paired with getCleanupBackupMethod.
                case METHODID_CLEANUP_BACKUP:
                    io.vertx.grpc.stub.ServerCalls.oneToOne((CleanupBackupRequest) request,
                            (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver, compression, serviceImpl::cleanupBackup);
                    break;
                // ID 15, paired with getCheckClusterStoppedMethod.
                case METHODID_CHECK_CLUSTER_STOPPED:
                    io.vertx.grpc.stub.ServerCalls.oneToOne((CheckClusterStoppedRequest) request,
                            (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver, compression, serviceImpl::checkClusterStopped);
                    break;
                // ID 16, paired with getRecoverClusterMethod.
                case METHODID_RECOVER_CLUSTER:
                    io.vertx.grpc.stub.ServerCalls.oneToOne((RecoverClusterRequest) request,
                            (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver, compression, serviceImpl::recoverCluster);
                    break;
                // ID 17, paired with getCreateBackupConfigFilesMethod.
                case METHODID_CREATE_BACKUP_CONFIG_FILES:
                    io.vertx.grpc.stub.ServerCalls.oneToOne((CreateBackupConfigFilesRequest) request,
                            (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver, compression, serviceImpl::createBackupConfigFiles);
                    break;
                // ID 18, paired with getCreateStreamConfigFileMethod.
                case METHODID_CREATE_STREAM_CONFIG_FILE:
                    io.vertx.grpc.stub.ServerCalls.oneToOne((CreateStreamConfigFileRequest) request,
                            (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver, compression, serviceImpl::createStreamConfigFile);
                    break;
                // ID 19: the request type is PrepareSegmentDataDirsRequest even though the
                // override is named prepareSegmentsDataDirs.
                case METHODID_PREPARE_SEGMENTS_DATA_DIRS:
                    io.vertx.grpc.stub.ServerCalls.oneToOne((PrepareSegmentDataDirsRequest) request,
                            (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver, compression, serviceImpl::prepareSegmentsDataDirs);
                    break;
                // ID 20, paired with getBackupConfigFilesMethod.
                case METHODID_BACKUP_CONFIG_FILES:
                    io.vertx.grpc.stub.ServerCalls.oneToOne((BackupConfigFilesRequest) request,
                            (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver, compression, serviceImpl::backupConfigFiles);
                    break;
                // ID 21, paired with getRestoreConfigFilesMethod.
                case METHODID_RESTORE_CONFIG_FILES:
                    io.vertx.grpc.stub.ServerCalls.oneToOne((RestoreConfigFilesRequest) request,
                            (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver, compression, serviceImpl::restoreConfigFiles);
                    break;
                // ID 22: Empty in, GetConfigFilesForBackupResponse out.
                case METHODID_GET_CONFIG_FILES_FOR_BACKUP:
                    io.vertx.grpc.stub.ServerCalls.oneToOne((com.google.protobuf.Empty) request,
                            (io.grpc.stub.StreamObserver<GetConfigFilesForBackupResponse>) responseObserver, compression, serviceImpl::getConfigFilesForBackup);
                    break;
                // ID 23, paired with getReplaceWithDraftBackupConfigFileMethod.
                case METHODID_REPLACE_WITH_DRAFT_BACKUP_CONFIG_FILE:
                    io.vertx.grpc.stub.ServerCalls.oneToOne((ReplaceWithDraftBackupConfigFileRequest) request,
                            (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver, compression, serviceImpl::replaceWithDraftBackupConfigFile);
                    break;
                // ID 24: VerifyStorageRequest is routed to verifyStorageAccess.
                case METHODID_VERIFY_STORAGE_ACCESS:
                    io.vertx.grpc.stub.ServerCalls.oneToOne((VerifyStorageRequest) request,
                            (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver, compression, serviceImpl::verifyStorageAccess);
                    break;
                // ID 25, paired with getCrossHostProbeMethod.
                case METHODID_CROSS_HOST_PROBE:
                    io.vertx.grpc.stub.ServerCalls.oneToOne((CrossHostProbeRequest) request,
                            (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver, compression, serviceImpl::crossHostProbe);
                    break;
                // ID 26: Empty in, ActualizeRolesResponse out, the same shape as ID 44.
                case METHODID_ACTUALIZE_ROLES:
                    io.vertx.grpc.stub.ServerCalls.oneToOne((com.google.protobuf.Empty) request,
                            (io.grpc.stub.StreamObserver<ActualizeRolesResponse>) responseObserver, compression, serviceImpl::actualizeRoles);
                    break;
                // ID 27, first of the await operations.
                case METHODID_AWAIT_SEGMENT_READY:
                    io.vertx.grpc.stub.ServerCalls.oneToOne((AwaitSegmentReadyRequest) request,
                            (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver, compression, serviceImpl::awaitSegmentReady);
                    break;
                // ID 28, paired with getAwaitMirrorSyncedMethod.
                case METHODID_AWAIT_MIRROR_SYNCED:
                    io.vertx.grpc.stub.ServerCalls.oneToOne((AwaitMirrorSyncedRequest) request,
                            (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver, compression, serviceImpl::awaitMirrorSynced);
                    break;
                // ID 29, paired with getAwaitDatabaseStateMethod.
                case METHODID_AWAIT_DATABASE_STATE:
                    io.vertx.grpc.stub.ServerCalls.oneToOne((AwaitDatabaseStateRequest) request,
                            (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver, compression, serviceImpl::awaitDatabaseState);
                    break;
                // ID 30, paired with getAwaitDatabaseTimelineIdMethod.
                case METHODID_AWAIT_DATABASE_TIMELINE_ID:
                    io.vertx.grpc.stub.ServerCalls.oneToOne((AwaitDatabaseTimelineIdRequest) request,
                            (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver, compression, serviceImpl::awaitDatabaseTimelineId);
                    break;
                // ID 31, paired with getRecoverSegmentMethod.
                case METHODID_RECOVER_SEGMENT:
                    io.vertx.grpc.stub.ServerCalls.oneToOne((RecoverSegmentRequest) request,
                            (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver, compression, serviceImpl::recoverSegment);
                    break;
                // ID 32, paired with getCopyS3CertificateMethod.
                case METHODID_COPY_S3CERTIFICATE:
                    io.vertx.grpc.stub.ServerCalls.oneToOne((CopyS3CertificateRequest) request,
                            (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver, compression, serviceImpl::copyS3Certificate);
                    break;
                // ID 33: LogicalBackupRequest is routed to startLogicalBackup.
                case METHODID_START_LOGICAL_BACKUP:
                    io.vertx.grpc.stub.ServerCalls.oneToOne((LogicalBackupRequest) request,
                            (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver, compression, serviceImpl::startLogicalBackup);
                    break;
                // ID 34: ExportRequest is routed to startExport.
                case METHODID_START_EXPORT:
                    io.vertx.grpc.stub.ServerCalls.oneToOne((ExportRequest) request,
                            (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver, compression, serviceImpl::startExport);
                    break;
                // ID 35, paired with getDeleteExportFileMethod.
                case METHODID_DELETE_EXPORT_FILE:
                    io.vertx.grpc.stub.ServerCalls.oneToOne((DeleteExportFileRequest) request,
                            (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver, compression, serviceImpl::deleteExportFile);
                    break;
                // ID 36: DatabaseInfoRequest in, DatabaseInfoResponse out.
                case METHODID_GET_DATABASE_INFO:
                    io.vertx.grpc.stub.ServerCalls.oneToOne((DatabaseInfoRequest) request,
                            (io.grpc.stub.StreamObserver<DatabaseInfoResponse>) responseObserver, compression, serviceImpl::getDatabaseInfo);
                    break;
                // ID 37, paired with getDeleteLogicalBackupMethod.
                case METHODID_DELETE_LOGICAL_BACKUP:
                    io.vertx.grpc.stub.ServerCalls.oneToOne((DeleteLogicalBackupRequest) request,
                            (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver, compression, serviceImpl::deleteLogicalBackup);
                    break;
                // ID 38: LogicalRestoreRequest is routed to startLogicalRestore.
                case METHODID_START_LOGICAL_RESTORE:
                    io.vertx.grpc.stub.ServerCalls.oneToOne((LogicalRestoreRequest) request,
                            (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver, compression, serviceImpl::startLogicalRestore);
                    break;
                // ID 39, paired with getSaveDDboostPluginConfigMethod.
                case METHODID_SAVE_DDBOOST_PLUGIN_CONFIG:
                    io.vertx.grpc.stub.ServerCalls.oneToOne((SaveDDboostPluginConfigRequest) request,
                            (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver, compression, serviceImpl::saveDDboostPluginConfig);
                    break;
                // ID 40, paired with getSaveS3PluginConfigMethod.
                case METHODID_SAVE_S3PLUGIN_CONFIG:
                    io.vertx.grpc.stub.ServerCalls.oneToOne((SaveS3PluginConfigRequest) request,
                            (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver, compression, serviceImpl::saveS3PluginConfig);
                    break;
                // ID 41, paired with getFetchDataForRestoreMethod.
                case METHODID_FETCH_DATA_FOR_RESTORE:
                    io.vertx.grpc.stub.ServerCalls.oneToOne((FetchDataForRestoreRequest) request,
                            (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver, compression, serviceImpl::fetchDataForRestore);
                    break;
                // ID 42, paired with getRestoreTableMethod.
                case METHODID_RESTORE_TABLE:
                    io.vertx.grpc.stub.ServerCalls.oneToOne((RestoreTableRequest) request,
                            (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver, compression, serviceImpl::restoreTable);
                    break;
                // ID 43, paired with getCleanupTempDataMethod.
                case METHODID_CLEANUP_TEMP_DATA:
                    io.vertx.grpc.stub.ServerCalls.oneToOne((CleanupTempDataRequest) request,
                            (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver, compression, serviceImpl::cleanupTempData);
                    break;
                // ID 44: identical casts to ID 26; only the override reference differs.
                case METHODID_ACTUALIZE_ROLES_FORCIBLY:
                    io.vertx.grpc.stub.ServerCalls.oneToOne((com.google.protobuf.Empty) request,
                            (io.grpc.stub.StreamObserver<ActualizeRolesResponse>) responseObserver, compression, serviceImpl::actualizeRolesForcibly);
                    break;
                // ID 45: GetPgSettingRequest in, GetPgSettingResponse out.
                case METHODID_GET_PG_SETTING:
                    io.vertx.grpc.stub.ServerCalls.oneToOne((GetPgSettingRequest) request,
                            (io.grpc.stub.StreamObserver<GetPgSettingResponse>) responseObserver, compression, serviceImpl::getPgSetting);
                    break;
                // ID 46, paired with getVerifyBackupMethod.
                case METHODID_VERIFY_BACKUP:
                    io.vertx.grpc.stub.ServerCalls.oneToOne((VerifyBackupRequest) request,
                            (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver, compression, serviceImpl::verifyBackup);
                    break;
                // ID 47, paired with getCheckStanzaExistsMethod.
                case METHODID_CHECK_STANZA_EXISTS:
                    io.vertx.grpc.stub.ServerCalls.oneToOne((CheckStanzaExistsRequest) request,
                            (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver, compression, serviceImpl::checkStanzaExists);
                    break;
                // ID 48: FileRequest from ADBM.common is routed to downloadAgentFile.
                case METHODID_DOWNLOAD_AGENT_FILE:
                    io.vertx.grpc.stub.ServerCalls.oneToOne((FileRequest) request,
                            (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver, compression, serviceImpl::downloadAgentFile);
                    break;
                // ID 49: GetStorageInfoRequest in, GetStorageInfoResponse out.
                case METHODID_GET_STORAGE_INFO:
                    io.vertx.grpc.stub.ServerCalls.oneToOne((GetStorageInfoRequest) request,
                            (io.grpc.stub.StreamObserver<GetStorageInfoResponse>) responseObserver, compression, serviceImpl::getStorageInfo);
                    break;
                // ID 50: StartPostgresRequest from ADBM.common is routed to
                // startPostgresWithStateCheck.
                case METHODID_START_POSTGRES_WITH_STATE_CHECK:
                    io.vertx.grpc.stub.ServerCalls.oneToOne((StartPostgresRequest) request,
                            (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver, compression, serviceImpl::startPostgresWithStateCheck);
                    break;
                // ID 51: CheckTimelineMatchRequest is routed to
                // checkTimelineOfClusterAndRepositoryMatch.
                case METHODID_CHECK_TIMELINE_OF_CLUSTER_AND_REPOSITORY_MATCH:
                    io.vertx.grpc.stub.ServerCalls.oneToOne((CheckTimelineMatchRequest) request,
                            (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver, compression, serviceImpl::checkTimelineOfClusterAndRepositoryMatch);
                    break;
                // ID 52, paired with getGetControlDataMethod.
                case METHODID_GET_CONTROL_DATA:
                    io.vertx.grpc.stub.ServerCalls.oneToOne((GetControlDataRequest) request,
                            (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver, compression, serviceImpl::getControlData);
                    break;
                // ID 53, paired with getGetArchiveStatusMethod.
                case METHODID_GET_ARCHIVE_STATUS:
                    io.vertx.grpc.stub.ServerCalls.oneToOne((ArchiveStatusRequest) request,
                            (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver, compression, serviceImpl::getArchiveStatus);
                    break;
                // ID 54, the last case; a new RPC's case would follow it.
                case METHODID_COLLECT_TABLE_METADATA:
                    io.vertx.grpc.stub.ServerCalls.oneToOne((CollectTableMetadataRequest) request,
                            (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver, compression, serviceImpl::collectTableMetadata);
                    break;
                // Reached only by a handler whose ID has no case. Every ID bindService uses has
                // one, so hitting this means the constants, the registrations and this switch have
                // fallen out of step.
                default:
                    throw new AssertionError();
            }
        }

        /**
         * The observer-only invoke belongs to the client-streaming and bidirectional-streaming
         * interfaces. The service has no such methods, so the switch holds only a default, and any
         * call here throws AssertionError.
         */
        @Override
        @SuppressWarnings("unchecked")
        public io.grpc.stub.StreamObserver<Req> invoke(io.grpc.stub.StreamObserver<Resp> responseObserver) {
            // A new client-streaming or bidirectional-streaming RPC would need a case here that
            // returns its request observer, besides its registration in bindService.
            switch (methodId) {
                default:
                    throw new AssertionError();
            }
        }
    }

}
