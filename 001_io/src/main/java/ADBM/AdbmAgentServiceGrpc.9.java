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
import io.grpc.MethodDescriptor;
import io.grpc.stub.annotations.GrpcGenerated;

/**
 * Each nested stub call maps onto one RPC of AdbmAgentService. The request and response types in
 * these signatures must match the service definition exactly, or the messages will not decode on
 * the other side.
 */
@GrpcGenerated
public final class AdbmAgentServiceGrpc {
  /**
   * These descriptor caches start null and are filled on first use. They are volatile so that a
   * descriptor written by one thread is seen fully built by any other thread that reads the field.
   * The type parameters fix the request and response message types for each RPC.
   */
  private static volatile MethodDescriptor<CommandRequest,Empty> getExecuteCommandMethod;
  private static volatile MethodDescriptor<ApplyBackupConfigRequest,Empty> getApplyConfigMethod;
  private static volatile MethodDescriptor<CASArchiveCommand,Empty> getCompareAndSetArchiveCommandMethod;
  private static volatile MethodDescriptor<VerifyRestorePointRequest,Empty> getVerifyRestorePointMethod;
  private static volatile MethodDescriptor<StartBackupRequest,Empty> getStartBackupMethod;
  private static volatile MethodDescriptor<TerminateRequest,Empty> getTerminateMethod;
  private static volatile MethodDescriptor<GetBackupInfoRequest,Empty> getGetBackupInfoMethod;
  private static volatile MethodDescriptor<StartRestoreRequest,Empty> getStartRestoreMethod;
  private static volatile MethodDescriptor<SaveS3SslCertificateRequest,Empty> getSaveS3SslCertificateMethod;
  private static volatile MethodDescriptor<GetS3SslCertificatesDetailsRequest,GetS3CaCertResponse> getGetS3SslCertificatesDetailsMethod;
  /**
   * The RPCs typed with Empty as the request take no input. Callers pass
   * Empty.getDefaultInstance().
   */
  private static volatile MethodDescriptor<Empty,AdbSegmentConfigurationResponse> getGetAdbSegmentConfigurationsMethod;
  private static volatile MethodDescriptor<AdbInfoRequest,AdbInfoResponse> getGetAdbInfoMethod;
  private static volatile MethodDescriptor<ClusterInfoRequest,ClusterInfoResponse> getGetClusterInfoMethod;
  private static volatile MethodDescriptor<Empty,GetDatabasesResponse> getGetDatabasesMethod;
  private static volatile MethodDescriptor<CleanupBackupRequest,Empty> getCleanupBackupMethod;
  private static volatile MethodDescriptor<CheckClusterStoppedRequest,Empty> getCheckClusterStoppedMethod;
  private static volatile MethodDescriptor<RecoverClusterRequest,Empty> getRecoverClusterMethod;
  private static volatile MethodDescriptor<CreateBackupConfigFilesRequest,Empty> getCreateBackupConfigFilesMethod;
  private static volatile MethodDescriptor<CreateStreamConfigFileRequest,Empty> getCreateStreamConfigFileMethod;
  private static volatile MethodDescriptor<PrepareSegmentDataDirsRequest,Empty> getPrepareSegmentsDataDirsMethod;
  private static volatile MethodDescriptor<BackupConfigFilesRequest,Empty> getBackupConfigFilesMethod;
  private static volatile MethodDescriptor<RestoreConfigFilesRequest,Empty> getRestoreConfigFilesMethod;
  private static volatile MethodDescriptor<Empty,GetConfigFilesForBackupResponse> getGetConfigFilesForBackupMethod;
  private static volatile MethodDescriptor<ReplaceWithDraftBackupConfigFileRequest,Empty> getReplaceWithDraftBackupConfigFileMethod;
  private static volatile MethodDescriptor<VerifyStorageRequest,Empty> getVerifyStorageAccessMethod;
  private static volatile MethodDescriptor<CrossHostProbeRequest,Empty> getCrossHostProbeMethod;
  private static volatile MethodDescriptor<Empty,ActualizeRolesResponse> getActualizeRolesMethod;
  private static volatile MethodDescriptor<AwaitSegmentReadyRequest,Empty> getAwaitSegmentReadyMethod;
  private static volatile MethodDescriptor<AwaitMirrorSyncedRequest,Empty> getAwaitMirrorSyncedMethod;
  private static volatile MethodDescriptor<AwaitDatabaseStateRequest,Empty> getAwaitDatabaseStateMethod;
  private static volatile MethodDescriptor<AwaitDatabaseTimelineIdRequest,Empty> getAwaitDatabaseTimelineIdMethod;
  private static volatile MethodDescriptor<RecoverSegmentRequest,Empty> getRecoverSegmentMethod;
  private static volatile MethodDescriptor<CopyS3CertificateRequest,Empty> getCopyS3CertificateMethod;
  private static volatile MethodDescriptor<LogicalBackupRequest,Empty> getStartLogicalBackupMethod;
  private static volatile MethodDescriptor<ExportRequest,Empty> getStartExportMethod;
  private static volatile MethodDescriptor<DeleteExportFileRequest,Empty> getDeleteExportFileMethod;
  private static volatile MethodDescriptor<DatabaseInfoRequest,DatabaseInfoResponse> getGetDatabaseInfoMethod;
  private static volatile MethodDescriptor<DeleteLogicalBackupRequest,Empty> getDeleteLogicalBackupMethod;
  private static volatile MethodDescriptor<LogicalRestoreRequest,Empty> getStartLogicalRestoreMethod;
  private static volatile MethodDescriptor<SaveDDboostPluginConfigRequest,Empty> getSaveDDboostPluginConfigMethod;
  private static volatile MethodDescriptor<FetchDataForRestoreRequest,Empty> getFetchDataForRestoreMethod;

  /**
   * A stub to allow clients to do limited synchronous rpc calls to service AdbmAgentService.
   */
  public static final class AdbmAgentServiceBlockingV2Stub extends io.grpc.stub.AbstractBlockingStub<AdbmAgentServiceBlockingV2Stub> {
    /**
     * The constructor is private, so instances are created only inside this class. Each copy keeps
     * the channel and call options it was built with. Like other gRPC stubs, an instance can be
     * shared between threads.
     */
    private AdbmAgentServiceBlockingV2Stub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * AbstractBlockingStub calls build() whenever withDeadline, withInterceptors or a similar
     * method is used. The original stub is never changed; a new stub carrying the adjusted options
     * is returned instead. Dropping this override would break every with* call on the stub.
     */
    @Override
    protected AdbmAgentServiceBlockingV2Stub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new AdbmAgentServiceBlockingV2Stub(channel, callOptions);
    }

    /**
     * Every method here blocks the calling thread until the agent replies or the call fails. A
     * non-OK status is thrown as the checked StatusException, not as StatusRuntimeException. Only
     * the call options carried by this stub apply. With no deadline set, a call may wait for as
     * long as the agent takes.
     */
    public Empty executeCommand(CommandRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getExecuteCommandMethod(), getCallOptions(), request);
    }

    /**
     * RPCs that answer with Empty report their outcome only through the status. A normal return
     * means the agent finished with OK, and any failure arrives as StatusException.
     */
    public Empty applyConfig(ApplyBackupConfigRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getApplyConfigMethod(), getCallOptions(), request);
    }

    /**
     * The name reads as a compare-and-set, but any rejection of the request still reaches the
     * caller only as a StatusException. The returned Empty carries no data.
     */
    public Empty compareAndSetArchiveCommand(CASArchiveCommand request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getCompareAndSetArchiveCommandMethod(), getCallOptions(), request);
    }

    public Empty verifyRestorePoint(VerifyRestorePointRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getVerifyRestorePointMethod(), getCallOptions(), request);
    }

    public Empty startBackup(StartBackupRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getStartBackupMethod(), getCallOptions(), request);
    }

    /**
     * Like every call here, this returns only after the agent has answered. If the connection
     * drops first, it throws StatusException instead of returning.
     */
    public Empty terminate(TerminateRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getTerminateMethod(), getCallOptions(), request);
    }

    public Empty getBackupInfo(GetBackupInfoRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getGetBackupInfoMethod(), getCallOptions(), request);
    }

    public Empty startRestore(StartRestoreRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getStartRestoreMethod(), getCallOptions(), request);
    }

    public Empty saveS3SslCertificate(SaveS3SslCertificateRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getSaveS3SslCertificateMethod(), getCallOptions(), request);
    }

    /**
     * This is one of the few RPCs with a typed response. The result comes back as
     * GetS3CaCertResponse, not Empty, so callers read data from the return value.
     */
    public GetS3CaCertResponse getS3SslCertificatesDetails(GetS3SslCertificatesDetailsRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getGetS3SslCertificatesDetailsMethod(), getCallOptions(), request);
    }

    public AdbSegmentConfigurationResponse getAdbSegmentConfigurations(Empty request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getGetAdbSegmentConfigurationsMethod(), getCallOptions(), request);
    }

    public AdbInfoResponse getAdbInfo(AdbInfoRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getGetAdbInfoMethod(), getCallOptions(), request);
    }

    public ClusterInfoResponse getClusterInfo(ClusterInfoRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getGetClusterInfoMethod(), getCallOptions(), request);
    }

    public GetDatabasesResponse getDatabases(Empty request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getGetDatabasesMethod(), getCallOptions(), request);
    }

    public Empty cleanupBackup(CleanupBackupRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getCleanupBackupMethod(), getCallOptions(), request);
    }

    /**
     * The Empty reply holds no data. A normal return is the only success signal, and any other
     * outcome surfaces as a non-OK status.
     */
    public Empty checkClusterStopped(CheckClusterStoppedRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getCheckClusterStoppedMethod(), getCallOptions(), request);
    }

    public Empty recoverCluster(RecoverClusterRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getRecoverClusterMethod(), getCallOptions(), request);
    }

    public Empty createBackupConfigFiles(CreateBackupConfigFilesRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getCreateBackupConfigFilesMethod(), getCallOptions(), request);
    }

    public Empty createStreamConfigFile(CreateStreamConfigFileRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getCreateStreamConfigFileMethod(), getCallOptions(), request);
    }

    public Empty prepareSegmentsDataDirs(PrepareSegmentDataDirsRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getPrepareSegmentsDataDirsMethod(), getCallOptions(), request);
    }

    public Empty backupConfigFiles(BackupConfigFilesRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getBackupConfigFilesMethod(), getCallOptions(), request);
    }

    public Empty restoreConfigFiles(RestoreConfigFilesRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getRestoreConfigFilesMethod(), getCallOptions(), request);
    }

    public GetConfigFilesForBackupResponse getConfigFilesForBackup(Empty request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getGetConfigFilesForBackupMethod(), getCallOptions(), request);
    }

    public Empty replaceWithDraftBackupConfigFile(ReplaceWithDraftBackupConfigFileRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getReplaceWithDraftBackupConfigFileMethod(), getCallOptions(), request);
    }

    public Empty verifyStorageAccess(VerifyStorageRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getVerifyStorageAccessMethod(), getCallOptions(), request);
    }

    public Empty crossHostProbe(CrossHostProbeRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getCrossHostProbeMethod(), getCallOptions(), request);
    }

    public ActualizeRolesResponse actualizeRoles(Empty request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getActualizeRolesMethod(), getCallOptions(), request);
    }

    /**
     * The await RPCs stay blocked for as long as the agent waits. Setting a deadline with
     * withDeadlineAfter on the stub caps the wait. When that deadline passes, the call throws
     * StatusException with DEADLINE_EXCEEDED.
     */
    public Empty awaitSegmentReady(AwaitSegmentReadyRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getAwaitSegmentReadyMethod(), getCallOptions(), request);
    }

    public Empty awaitMirrorSynced(AwaitMirrorSyncedRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getAwaitMirrorSyncedMethod(), getCallOptions(), request);
    }

    public Empty awaitDatabaseState(AwaitDatabaseStateRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getAwaitDatabaseStateMethod(), getCallOptions(), request);
    }

    /**
     * This call follows the same blocking rule as the other await RPCs. Without a deadline, the
     * caller waits until the agent replies.
     */
    public Empty awaitDatabaseTimelineId(AwaitDatabaseTimelineIdRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getAwaitDatabaseTimelineIdMethod(), getCallOptions(), request);
    }

    public Empty recoverSegment(RecoverSegmentRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getRecoverSegmentMethod(), getCallOptions(), request);
    }

    public Empty copyS3Certificate(CopyS3CertificateRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getCopyS3CertificateMethod(), getCallOptions(), request);
    }

    public Empty startLogicalBackup(LogicalBackupRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getStartLogicalBackupMethod(), getCallOptions(), request);
    }

    public Empty startExport(ExportRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getStartExportMethod(), getCallOptions(), request);
    }

    public Empty deleteExportFile(DeleteExportFileRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getDeleteExportFileMethod(), getCallOptions(), request);
    }

    public DatabaseInfoResponse getDatabaseInfo(DatabaseInfoRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getGetDatabaseInfoMethod(), getCallOptions(), request);
    }

    public Empty deleteLogicalBackup(DeleteLogicalBackupRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getDeleteLogicalBackupMethod(), getCallOptions(), request);
    }

    public Empty startLogicalRestore(LogicalRestoreRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getStartLogicalRestoreMethod(), getCallOptions(), request);
    }

    public Empty saveDDboostPluginConfig(SaveDDboostPluginConfigRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getSaveDDboostPluginConfigMethod(), getCallOptions(), request);
    }

    public Empty saveS3PluginConfig(SaveS3PluginConfigRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getSaveS3PluginConfigMethod(), getCallOptions(), request);
    }

    public Empty fetchDataForRestore(FetchDataForRestoreRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getFetchDataForRestoreMethod(), getCallOptions(), request);
    }

    public Empty restoreTable(RestoreTableRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getRestoreTableMethod(), getCallOptions(), request);
    }

    public Empty cleanupTempData(CleanupTempDataRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getCleanupTempDataMethod(), getCallOptions(), request);
    }

    /**
     * This call has the same request and response types as actualizeRoles, but it goes to its own
     * RPC through a separate descriptor.
     */
    public ActualizeRolesResponse actualizeRolesForcibly(Empty request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getActualizeRolesForciblyMethod(), getCallOptions(), request);
    }

    public GetPgSettingResponse getPgSetting(GetPgSettingRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getGetPgSettingMethod(), getCallOptions(), request);
    }

    public Empty verifyBackup(VerifyBackupRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getVerifyBackupMethod(), getCallOptions(), request);
    }

    public Empty checkStanzaExists(CheckStanzaExistsRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getCheckStanzaExistsMethod(), getCallOptions(), request);
    }

    /**
     * The file request returns Empty, so the return value carries no file content. A normal return
     * signals only that the agent reported OK.
     */
    public Empty downloadAgentFile(FileRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getDownloadAgentFileMethod(), getCallOptions(), request);
    }

    public GetStorageInfoResponse getStorageInfo(GetStorageInfoRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getGetStorageInfoMethod(), getCallOptions(), request);
    }

    /**
     * Any failure from the agent's state check comes back as a non-OK status in a StatusException.
     */
    public Empty startPostgresWithStateCheck(StartPostgresRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getStartPostgresWithStateCheckMethod(), getCallOptions(), request);
    }

    /**
     * The Empty reply holds no data. Any result other than a normal return is reported through
     * StatusException.
     */
    public Empty checkTimelineOfClusterAndRepositoryMatch(CheckTimelineMatchRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getCheckTimelineOfClusterAndRepositoryMatchMethod(), getCallOptions(), request);
    }

    public Empty getControlData(GetControlDataRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getGetControlDataMethod(), getCallOptions(), request);
    }

    public Empty getArchiveStatus(ArchiveStatusRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getGetArchiveStatusMethod(), getCallOptions(), request);
    }

    public Empty collectTableMetadata(CollectTableMetadataRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getCollectTableMetadataMethod(), getCallOptions(), request);
    }
  }
}
