package ADBM;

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
import com.google.protobuf.Empty;
import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.MethodDescriptor;
import io.grpc.stub.AbstractBlockingStub;
import io.grpc.stub.ClientCalls;
import io.grpc.stub.annotations.GrpcGenerated;

/**
 * Holds one MethodDescriptor per agent RPC plus a blocking client stub for calling them. Each
 * descriptor pairs a request message type with its reply type. Changing either type breaks wire
 * compatibility with agents that still use the old pair.
 */
@GrpcGenerated
public final class AdbmAgentServiceGrpc {

    /**
     * Descriptor fields are volatile, so a descriptor stored by one thread is seen fully built by
     * any other thread that reads the field.
     */
    private static volatile MethodDescriptor<CommandRequest, Empty> getExecuteCommandMethod;

    private static volatile MethodDescriptor<ApplyBackupConfigRequest, Empty> getApplyConfigMethod;

    private static volatile MethodDescriptor<CASArchiveCommand, Empty> getCompareAndSetArchiveCommandMethod;

    private static volatile MethodDescriptor<VerifyRestorePointRequest, Empty> getVerifyRestorePointMethod;

    private static volatile MethodDescriptor<StartBackupRequest, Empty> getStartBackupMethod;

    private static volatile MethodDescriptor<TerminateRequest, Empty> getTerminateMethod;

    private static volatile MethodDescriptor<GetBackupInfoRequest, Empty> getGetBackupInfoMethod;

    private static volatile MethodDescriptor<StartRestoreRequest, Empty> getStartRestoreMethod;

    private static volatile MethodDescriptor<SaveS3SslCertificateRequest, Empty> getSaveS3SslCertificateMethod;

    private static volatile MethodDescriptor<GetS3SslCertificatesDetailsRequest,
            GetS3CaCertResponse> getGetS3SslCertificatesDetailsMethod;

    private static volatile MethodDescriptor<Empty, AdbSegmentConfigurationResponse> getGetAdbSegmentConfigurationsMethod;

    private static volatile MethodDescriptor<AdbInfoRequest, AdbInfoResponse> getGetAdbInfoMethod;

    private static volatile MethodDescriptor<ClusterInfoRequest, ClusterInfoResponse> getGetClusterInfoMethod;

    private static volatile MethodDescriptor<Empty, GetDatabasesResponse> getGetDatabasesMethod;

    private static volatile MethodDescriptor<CleanupBackupRequest, Empty> getCleanupBackupMethod;

    private static volatile MethodDescriptor<CheckClusterStoppedRequest, Empty> getCheckClusterStoppedMethod;

    private static volatile MethodDescriptor<RecoverClusterRequest, Empty> getRecoverClusterMethod;

    private static volatile MethodDescriptor<CreateBackupConfigFilesRequest, Empty> getCreateBackupConfigFilesMethod;

    private static volatile MethodDescriptor<CreateStreamConfigFileRequest, Empty> getCreateStreamConfigFileMethod;

    private static volatile MethodDescriptor<PrepareSegmentDataDirsRequest, Empty> getPrepareSegmentsDataDirsMethod;

    private static volatile MethodDescriptor<BackupConfigFilesRequest, Empty> getBackupConfigFilesMethod;

    private static volatile MethodDescriptor<RestoreConfigFilesRequest, Empty> getRestoreConfigFilesMethod;

    private static volatile MethodDescriptor<Empty, GetConfigFilesForBackupResponse> getGetConfigFilesForBackupMethod;

    private static volatile MethodDescriptor<ReplaceWithDraftBackupConfigFileRequest,
            Empty> getReplaceWithDraftBackupConfigFileMethod;

    private static volatile MethodDescriptor<VerifyStorageRequest, Empty> getVerifyStorageAccessMethod;

    private static volatile MethodDescriptor<CrossHostProbeRequest, Empty> getCrossHostProbeMethod;

    private static volatile MethodDescriptor<Empty, ActualizeRolesResponse> getActualizeRolesMethod;

    private static volatile MethodDescriptor<AwaitSegmentReadyRequest, Empty> getAwaitSegmentReadyMethod;

    private static volatile MethodDescriptor<AwaitMirrorSyncedRequest, Empty> getAwaitMirrorSyncedMethod;

    private static volatile MethodDescriptor<AwaitDatabaseStateRequest, Empty> getAwaitDatabaseStateMethod;

    private static volatile MethodDescriptor<AwaitDatabaseTimelineIdRequest,
            Empty> getAwaitDatabaseTimelineIdMethod;

    private static volatile MethodDescriptor<RecoverSegmentRequest, Empty> getRecoverSegmentMethod;

    private static volatile MethodDescriptor<CopyS3CertificateRequest, Empty> getCopyS3CertificateMethod;

    private static volatile MethodDescriptor<LogicalBackupRequest, Empty> getStartLogicalBackupMethod;

    private static volatile MethodDescriptor<ExportRequest, Empty> getStartExportMethod;

    private static volatile MethodDescriptor<DeleteExportFileRequest, Empty> getDeleteExportFileMethod;

    private static volatile MethodDescriptor<DatabaseInfoRequest, DatabaseInfoResponse> getGetDatabaseInfoMethod;

    private static volatile MethodDescriptor<DeleteLogicalBackupRequest, Empty> getDeleteLogicalBackupMethod;

    private static volatile MethodDescriptor<LogicalRestoreRequest, Empty> getStartLogicalRestoreMethod;

    private static volatile MethodDescriptor<SaveDDboostPluginConfigRequest,
            Empty> getSaveDDboostPluginConfigMethod;

    private static volatile MethodDescriptor<FetchDataForRestoreRequest, Empty> getFetchDataForRestoreMethod;

    /**
     * Every call on this stub is unary and synchronous: the calling thread is held until the agent
     * replies or the call fails. A failure surfaces as a StatusRuntimeException, not as a return
     * value. The stub carries only a channel and call options, so one instance can be shared and
     * reused across calls.
     */
    @SuppressWarnings("all")
    public static final class AdbmAgentServiceBlockingStub extends AbstractBlockingStub<AdbmAgentServiceBlockingStub> {

        /**
         * Private, so outside code gets instances only through this class or through the
         * AbstractBlockingStub copy methods. Those copy methods end up in build below.
         */
        private AdbmAgentServiceBlockingStub(Channel channel, CallOptions callOptions) {
            super(channel, callOptions);
        }

        /**
         * AbstractBlockingStub calls this whenever options change, such as withDeadlineAfter. It
         * returns a new stub on the same channel, and the original keeps its old options.
         * Returning a different type here would break those with* methods.
         */
        @Override
        protected AdbmAgentServiceBlockingStub build(Channel channel, CallOptions callOptions) {
            return new AdbmAgentServiceBlockingStub(channel, callOptions);
        }

        /**
         * Every Empty-returning call works the same way. The reply carries no data, so the only
         * outcome a caller can observe is normal return (success) or an exception carrying the
         * gRPC status.
         */
        public com.google.protobuf.Empty executeCommand(CommandRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getExecuteCommandMethod(), getCallOptions(), request);
        }

        public com.google.protobuf.Empty applyConfig(ApplyBackupConfigRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getApplyConfigMethod(), getCallOptions(), request);
        }

        public com.google.protobuf.Empty compareAndSetArchiveCommand(CASArchiveCommand request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getCompareAndSetArchiveCommandMethod(), getCallOptions(), request);
        }

        public com.google.protobuf.Empty verifyRestorePoint(VerifyRestorePointRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getVerifyRestorePointMethod(), getCallOptions(), request);
        }

        /**
         * Returns as soon as the agent answers this one request. Whether that means the backup is
         * finished or only started is up to the agent, not this stub.
         */
        public com.google.protobuf.Empty startBackup(StartBackupRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getStartBackupMethod(), getCallOptions(), request);
        }

        public com.google.protobuf.Empty terminate(TerminateRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getTerminateMethod(), getCallOptions(), request);
        }

        /**
         * The reply is Empty, so no backup details come back through this return value. Only
         * success or failure of the call is visible here.
         */
        public com.google.protobuf.Empty getBackupInfo(GetBackupInfoRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getGetBackupInfoMethod(), getCallOptions(), request);
        }

        public com.google.protobuf.Empty startRestore(StartRestoreRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getStartRestoreMethod(), getCallOptions(), request);
        }

        public com.google.protobuf.Empty saveS3SslCertificate(SaveS3SslCertificateRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getSaveS3SslCertificateMethod(), getCallOptions(), request);
        }

        public GetS3CaCertResponse getS3SslCertificatesDetails(GetS3SslCertificatesDetailsRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getGetS3SslCertificatesDetailsMethod(), getCallOptions(), request);
        }

        /**
         * Takes an Empty request; callers usually pass Empty.getDefaultInstance(). A null request
         * fails when the message is serialized, before anything reaches the agent.
         */
        public AdbSegmentConfigurationResponse getAdbSegmentConfigurations(Empty request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getGetAdbSegmentConfigurationsMethod(), getCallOptions(), request);
        }

        public AdbInfoResponse getAdbInfo(AdbInfoRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getGetAdbInfoMethod(), getCallOptions(), request);
        }

        public ClusterInfoResponse getClusterInfo(ClusterInfoRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getGetClusterInfoMethod(), getCallOptions(), request);
        }

        public GetDatabasesResponse getDatabases(Empty request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getGetDatabasesMethod(), getCallOptions(), request);
        }

        public Empty cleanupBackup(CleanupBackupRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getCleanupBackupMethod(), getCallOptions(), request);
        }

        /**
         * The outcome is given only by the call status. A normal return means the check passed,
         * and any other result arrives as an exception.
         */
        public Empty checkClusterStopped(CheckClusterStoppedRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getCheckClusterStoppedMethod(), getCallOptions(), request);
        }

        public Empty recoverCluster(RecoverClusterRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getRecoverClusterMethod(), getCallOptions(), request);
        }

        public Empty createBackupConfigFiles(CreateBackupConfigFilesRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getCreateBackupConfigFilesMethod(), getCallOptions(), request);
        }

        public Empty createStreamConfigFile(CreateStreamConfigFileRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getCreateStreamConfigFileMethod(), getCallOptions(), request);
        }

        public Empty prepareSegmentsDataDirs(PrepareSegmentDataDirsRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getPrepareSegmentsDataDirsMethod(), getCallOptions(), request);
        }

        public Empty backupConfigFiles(BackupConfigFilesRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getBackupConfigFilesMethod(), getCallOptions(), request);
        }

        public Empty restoreConfigFiles(RestoreConfigFilesRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getRestoreConfigFilesMethod(), getCallOptions(), request);
        }

        public GetConfigFilesForBackupResponse getConfigFilesForBackup(Empty request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getGetConfigFilesForBackupMethod(), getCallOptions(), request);
        }

        public Empty replaceWithDraftBackupConfigFile(ReplaceWithDraftBackupConfigFileRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getReplaceWithDraftBackupConfigFileMethod(), getCallOptions(), request);
        }

        public Empty verifyStorageAccess(VerifyStorageRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getVerifyStorageAccessMethod(), getCallOptions(), request);
        }

        public Empty crossHostProbe(CrossHostProbeRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getCrossHostProbeMethod(), getCallOptions(), request);
        }

        /**
         * This call and actualizeRolesForcibly below are separate RPCs that share the same request
         * and reply types. Swapping one for the other still compiles, but invokes a different
         * agent operation.
         */
        public ActualizeRolesResponse actualizeRoles(Empty request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getActualizeRolesMethod(), getCallOptions(), request);
        }

        /**
         * The await* calls hold the caller's thread for as long as the agent keeps the call open.
         * With no deadline in the call options, that wait has no upper bound. Callers that need a
         * time limit should use withDeadlineAfter on the stub first.
         */
        public Empty awaitSegmentReady(AwaitSegmentReadyRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getAwaitSegmentReadyMethod(), getCallOptions(), request);
        }

        public Empty awaitMirrorSynced(AwaitMirrorSyncedRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getAwaitMirrorSyncedMethod(), getCallOptions(), request);
        }

        public Empty awaitDatabaseState(AwaitDatabaseStateRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getAwaitDatabaseStateMethod(), getCallOptions(), request);
        }

        /**
         * Same blocking rule as awaitSegmentReady. The timeline condition is judged by the agent,
         * and this method only reports success or a failure status.
         */
        public Empty awaitDatabaseTimelineId(AwaitDatabaseTimelineIdRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getAwaitDatabaseTimelineIdMethod(), getCallOptions(), request);
        }

        public Empty recoverSegment(RecoverSegmentRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getRecoverSegmentMethod(), getCallOptions(), request);
        }

        public Empty copyS3Certificate(CopyS3CertificateRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getCopyS3CertificateMethod(), getCallOptions(), request);
        }

        public Empty startLogicalBackup(LogicalBackupRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getStartLogicalBackupMethod(), getCallOptions(), request);
        }

        public Empty startExport(ExportRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getStartExportMethod(), getCallOptions(), request);
        }

        public Empty deleteExportFile(DeleteExportFileRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getDeleteExportFileMethod(), getCallOptions(), request);
        }

        public DatabaseInfoResponse getDatabaseInfo(DatabaseInfoRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getGetDatabaseInfoMethod(), getCallOptions(), request);
        }

        public Empty deleteLogicalBackup(DeleteLogicalBackupRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getDeleteLogicalBackupMethod(), getCallOptions(), request);
        }

        public Empty startLogicalRestore(LogicalRestoreRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getStartLogicalRestoreMethod(), getCallOptions(), request);
        }

        public Empty saveDDboostPluginConfig(SaveDDboostPluginConfigRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getSaveDDboostPluginConfigMethod(), getCallOptions(), request);
        }

        public Empty saveS3PluginConfig(SaveS3PluginConfigRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getSaveS3PluginConfigMethod(), getCallOptions(), request);
        }

        public Empty fetchDataForRestore(FetchDataForRestoreRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getFetchDataForRestoreMethod(), getCallOptions(), request);
        }

        public Empty restoreTable(RestoreTableRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getRestoreTableMethod(), getCallOptions(), request);
        }

        public Empty cleanupTempData(CleanupTempDataRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getCleanupTempDataMethod(), getCallOptions(), request);
        }

        /**
         * Same request and reply types as actualizeRoles, but a different RPC. Keep the two
         * distinct when refactoring.
         */
        public ActualizeRolesResponse actualizeRolesForcibly(Empty request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getActualizeRolesForciblyMethod(), getCallOptions(), request);
        }

        public GetPgSettingResponse getPgSetting(GetPgSettingRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getGetPgSettingMethod(), getCallOptions(), request);
        }

        public Empty verifyBackup(VerifyBackupRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getVerifyBackupMethod(), getCallOptions(), request);
        }

        public Empty checkStanzaExists(CheckStanzaExistsRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getCheckStanzaExistsMethod(), getCallOptions(), request);
        }

        /**
         * Despite the name, the reply is Empty, so no file content comes back through this return
         * value. Only completion or a failure status is observable here.
         */
        public Empty downloadAgentFile(FileRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getDownloadAgentFileMethod(), getCallOptions(), request);
        }

        public GetStorageInfoResponse getStorageInfo(GetStorageInfoRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getGetStorageInfoMethod(), getCallOptions(), request);
        }

        /**
         * Completes only when the agent answers the call. Any state the agent rejects comes back
         * as an exception with a non-OK status.
         */
        public Empty startPostgresWithStateCheck(StartPostgresRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getStartPostgresWithStateCheckMethod(), getCallOptions(), request);
        }

        /**
         * A mismatch is reported as a failed call status, because the Empty reply cannot carry a
         * match result.
         */
        public Empty checkTimelineOfClusterAndRepositoryMatch(CheckTimelineMatchRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getCheckTimelineOfClusterAndRepositoryMatchMethod(), getCallOptions(), request);
        }

        /**
         * The reply type is Empty, so control data is not returned to the caller by this method.
         * Only call success or failure is visible.
         */
        public Empty getControlData(GetControlDataRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getGetControlDataMethod(), getCallOptions(), request);
        }

        /**
         * Same as getControlData: the Empty reply means only success or failure of the call can be
         * read from it.
         */
        public Empty getArchiveStatus(ArchiveStatusRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getGetArchiveStatusMethod(), getCallOptions(), request);
        }

        public Empty collectTableMetadata(CollectTableMetadataRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getCollectTableMetadataMethod(), getCallOptions(), request);
        }

    }

}
