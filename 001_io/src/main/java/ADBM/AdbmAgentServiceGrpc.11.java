package ADBM;

/**
 * Holds one method descriptor per agent RPC and a future-style client stub that issues calls with
 * them. The request and response types in each descriptor must match the agent's service
 * definition exactly. If they do not, messages fail to parse on one side, and the mismatch only
 * appears when the call runs.
 */
@io.grpc.stub.annotations.GrpcGenerated
public final class AdbmAgentServiceGrpc {

  /**
   * Every descriptor field is volatile. A descriptor written by one thread is then seen fully
   * built by every other thread, with no lock on the read path. Each field has a same-named
   * accessor, such as getExecuteCommandMethod(), and the stub reaches descriptors only through
   * those accessors, never through the fields.
   */
  private static volatile io.grpc.MethodDescriptor<ADBM.agent.CommandRequest,
      com.google.protobuf.Empty> getExecuteCommandMethod;

  private static volatile io.grpc.MethodDescriptor<ADBM.agent.ApplyBackupConfigRequest,
      com.google.protobuf.Empty> getApplyConfigMethod;

  private static volatile io.grpc.MethodDescriptor<ADBM.agent.CASArchiveCommand,
      com.google.protobuf.Empty> getCompareAndSetArchiveCommandMethod;

  private static volatile io.grpc.MethodDescriptor<ADBM.agent.VerifyRestorePointRequest,
      com.google.protobuf.Empty> getVerifyRestorePointMethod;

  private static volatile io.grpc.MethodDescriptor<ADBM.agent.StartBackupRequest,
      com.google.protobuf.Empty> getStartBackupMethod;

  private static volatile io.grpc.MethodDescriptor<ADBM.agent.TerminateRequest,
      com.google.protobuf.Empty> getTerminateMethod;

  private static volatile io.grpc.MethodDescriptor<ADBM.agent.GetBackupInfoRequest,
      com.google.protobuf.Empty> getGetBackupInfoMethod;

  private static volatile io.grpc.MethodDescriptor<ADBM.agent.StartRestoreRequest,
      com.google.protobuf.Empty> getStartRestoreMethod;

  private static volatile io.grpc.MethodDescriptor<ADBM.agent.SaveS3SslCertificateRequest,
      com.google.protobuf.Empty> getSaveS3SslCertificateMethod;

  /**
   * This is the only certificate RPC here that returns data. Its response type is named
   * GetS3CaCertResponse, not after the request, so callers must read the result as that type.
   */
  private static volatile io.grpc.MethodDescriptor<ADBM.agent.GetS3SslCertificatesDetailsRequest,
      ADBM.agent.GetS3CaCertResponse> getGetS3SslCertificatesDetailsMethod;

  /**
   * The request is protobuf Empty, so there is nothing to fill in. Callers can pass
   * Empty.getDefaultInstance() rather than building a new message each time.
   */
  private static volatile io.grpc.MethodDescriptor<com.google.protobuf.Empty,
      ADBM.agent.AdbSegmentConfigurationResponse> getGetAdbSegmentConfigurationsMethod;

  private static volatile io.grpc.MethodDescriptor<ADBM.agent.AdbInfoRequest,
      ADBM.agent.AdbInfoResponse> getGetAdbInfoMethod;

  private static volatile io.grpc.MethodDescriptor<ADBM.agent.ClusterInfoRequest,
      ADBM.agent.ClusterInfoResponse> getGetClusterInfoMethod;

  private static volatile io.grpc.MethodDescriptor<com.google.protobuf.Empty,
      ADBM.agent.GetDatabasesResponse> getGetDatabasesMethod;

  private static volatile io.grpc.MethodDescriptor<ADBM.agent.CleanupBackupRequest,
      com.google.protobuf.Empty> getCleanupBackupMethod;

  private static volatile io.grpc.MethodDescriptor<ADBM.agent.CheckClusterStoppedRequest,
      com.google.protobuf.Empty> getCheckClusterStoppedMethod;

  private static volatile io.grpc.MethodDescriptor<ADBM.agent.RecoverClusterRequest,
      com.google.protobuf.Empty> getRecoverClusterMethod;

  private static volatile io.grpc.MethodDescriptor<ADBM.agent.CreateBackupConfigFilesRequest,
      com.google.protobuf.Empty> getCreateBackupConfigFilesMethod;

  private static volatile io.grpc.MethodDescriptor<ADBM.agent.CreateStreamConfigFileRequest,
      com.google.protobuf.Empty> getCreateStreamConfigFileMethod;

  private static volatile io.grpc.MethodDescriptor<ADBM.agent.PrepareSegmentDataDirsRequest,
      com.google.protobuf.Empty> getPrepareSegmentsDataDirsMethod;

  private static volatile io.grpc.MethodDescriptor<ADBM.agent.BackupConfigFilesRequest,
      com.google.protobuf.Empty> getBackupConfigFilesMethod;

  private static volatile io.grpc.MethodDescriptor<ADBM.agent.RestoreConfigFilesRequest,
      com.google.protobuf.Empty> getRestoreConfigFilesMethod;

  private static volatile io.grpc.MethodDescriptor<com.google.protobuf.Empty,
      ADBM.agent.GetConfigFilesForBackupResponse> getGetConfigFilesForBackupMethod;

  private static volatile io.grpc.MethodDescriptor<ADBM.agent.ReplaceWithDraftBackupConfigFileRequest,
      com.google.protobuf.Empty> getReplaceWithDraftBackupConfigFileMethod;

  private static volatile io.grpc.MethodDescriptor<ADBM.agent.VerifyStorageRequest,
      com.google.protobuf.Empty> getVerifyStorageAccessMethod;

  private static volatile io.grpc.MethodDescriptor<ADBM.agent.CrossHostProbeRequest,
      com.google.protobuf.Empty> getCrossHostProbeMethod;

  private static volatile io.grpc.MethodDescriptor<com.google.protobuf.Empty,
      ADBM.agent.ActualizeRolesResponse> getActualizeRolesMethod;

  private static volatile io.grpc.MethodDescriptor<ADBM.agent.AwaitSegmentReadyRequest,
      com.google.protobuf.Empty> getAwaitSegmentReadyMethod;

  private static volatile io.grpc.MethodDescriptor<ADBM.agent.AwaitMirrorSyncedRequest,
      com.google.protobuf.Empty> getAwaitMirrorSyncedMethod;

  private static volatile io.grpc.MethodDescriptor<ADBM.agent.AwaitDatabaseStateRequest,
      com.google.protobuf.Empty> getAwaitDatabaseStateMethod;

  private static volatile io.grpc.MethodDescriptor<ADBM.agent.AwaitDatabaseTimelineIdRequest,
      com.google.protobuf.Empty> getAwaitDatabaseTimelineIdMethod;

  private static volatile io.grpc.MethodDescriptor<ADBM.agent.RecoverSegmentRequest,
      com.google.protobuf.Empty> getRecoverSegmentMethod;

  private static volatile io.grpc.MethodDescriptor<ADBM.agent.CopyS3CertificateRequest,
      com.google.protobuf.Empty> getCopyS3CertificateMethod;

  private static volatile io.grpc.MethodDescriptor<ADBM.agent.LogicalBackupRequest,
      com.google.protobuf.Empty> getStartLogicalBackupMethod;

  private static volatile io.grpc.MethodDescriptor<ADBM.agent.ExportRequest,
      com.google.protobuf.Empty> getStartExportMethod;

  private static volatile io.grpc.MethodDescriptor<ADBM.agent.DeleteExportFileRequest,
      com.google.protobuf.Empty> getDeleteExportFileMethod;

  private static volatile io.grpc.MethodDescriptor<ADBM.agent.DatabaseInfoRequest,
      ADBM.agent.DatabaseInfoResponse> getGetDatabaseInfoMethod;

  private static volatile io.grpc.MethodDescriptor<ADBM.agent.DeleteLogicalBackupRequest,
      com.google.protobuf.Empty> getDeleteLogicalBackupMethod;

  private static volatile io.grpc.MethodDescriptor<ADBM.agent.LogicalRestoreRequest,
      com.google.protobuf.Empty> getStartLogicalRestoreMethod;

  private static volatile io.grpc.MethodDescriptor<ADBM.agent.SaveDDboostPluginConfigRequest,
      com.google.protobuf.Empty> getSaveDDboostPluginConfigMethod;

  private static volatile io.grpc.MethodDescriptor<ADBM.agent.FetchDataForRestoreRequest,
      com.google.protobuf.Empty> getFetchDataForRestoreMethod;

  /**
   * Non-blocking client. Every method returns a ListenableFuture at once and never waits on the
   * network itself. A stub is immutable. Changing its deadline, executor or other call options
   * yields a new stub through build(), and the original is left as it was. That makes one stub
   * safe to share between threads.
   */
  public static final class AdbmAgentServiceFutureStub extends io.grpc.stub.AbstractFutureStub<AdbmAgentServiceFutureStub> {
    /**
     * The constructor is private, so new instances come only from build() inside this class.
     */
    private AdbmAgentServiceFutureStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected AdbmAgentServiceFutureStub build(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new AdbmAgentServiceFutureStub(channel, callOptions);
    }

    /**
     * Every method below follows the same pattern. It takes the accessor's descriptor, opens a
     * fresh ClientCall on the stub's channel with the stub's current call options, and starts a
     * single-request, single-response call. No ClientCall is reused between invocations.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> executeCommand(
        ADBM.agent.CommandRequest request) {
      // futureUnaryCall sends the one request and half-closes the stream. The future then either
      // completes with the agent's single reply or fails with a StatusRuntimeException carrying
      // the gRPC status and trailers. Cancelling the future also cancels the RPC on the wire.
      // Listeners attached with a direct executor run on a gRPC transport thread, so they must not
      // block.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getExecuteCommandMethod(), getCallOptions()), request);
    }

    /**
     * When the response type is Empty, a successful future carries no data. Completion without an
     * exception is the whole result, so callers must check for failure rather than inspect the
     * value.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> applyConfig(
        ADBM.agent.ApplyBackupConfigRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getApplyConfigMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> compareAndSetArchiveCommand(
        ADBM.agent.CASArchiveCommand request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getCompareAndSetArchiveCommandMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> verifyRestorePoint(
        ADBM.agent.VerifyRestorePointRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getVerifyRestorePointMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> startBackup(
        ADBM.agent.StartBackupRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getStartBackupMethod(), getCallOptions()), request);
    }

    /**
     * A failure here comes back only through the future. This method itself throws nothing for a
     * remote error, so a caller that drops the future never learns the outcome.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> terminate(
        ADBM.agent.TerminateRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getTerminateMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> getBackupInfo(
        ADBM.agent.GetBackupInfoRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetBackupInfoMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> startRestore(
        ADBM.agent.StartRestoreRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getStartRestoreMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> saveS3SslCertificate(
        ADBM.agent.SaveS3SslCertificateRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getSaveS3SslCertificateMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<ADBM.agent.GetS3CaCertResponse> getS3SslCertificatesDetails(
        ADBM.agent.GetS3SslCertificatesDetailsRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetS3SslCertificatesDetailsMethod(), getCallOptions()), request);
    }

    /**
     * The request is Empty. The agent receives no parameters, and the answer depends only on the
     * agent's own state.
     */
    public com.google.common.util.concurrent.ListenableFuture<ADBM.agent.AdbSegmentConfigurationResponse> getAdbSegmentConfigurations(
        com.google.protobuf.Empty request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetAdbSegmentConfigurationsMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<ADBM.agent.AdbInfoResponse> getAdbInfo(
        ADBM.agent.AdbInfoRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetAdbInfoMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<ADBM.agent.ClusterInfoResponse> getClusterInfo(
        ADBM.agent.ClusterInfoRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetClusterInfoMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<ADBM.agent.GetDatabasesResponse> getDatabases(
        com.google.protobuf.Empty request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetDatabasesMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> cleanupBackup(
        ADBM.agent.CleanupBackupRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getCleanupBackupMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> checkClusterStopped(
        ADBM.agent.CheckClusterStoppedRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getCheckClusterStoppedMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> recoverCluster(
        ADBM.agent.RecoverClusterRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getRecoverClusterMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> createBackupConfigFiles(
        ADBM.agent.CreateBackupConfigFilesRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getCreateBackupConfigFilesMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> createStreamConfigFile(
        ADBM.agent.CreateStreamConfigFileRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getCreateStreamConfigFileMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> prepareSegmentsDataDirs(
        ADBM.agent.PrepareSegmentDataDirsRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getPrepareSegmentsDataDirsMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> backupConfigFiles(
        ADBM.agent.BackupConfigFilesRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getBackupConfigFilesMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> restoreConfigFiles(
        ADBM.agent.RestoreConfigFilesRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getRestoreConfigFilesMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<ADBM.agent.GetConfigFilesForBackupResponse> getConfigFilesForBackup(
        com.google.protobuf.Empty request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetConfigFilesForBackupMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> replaceWithDraftBackupConfigFile(
        ADBM.agent.ReplaceWithDraftBackupConfigFileRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getReplaceWithDraftBackupConfigFileMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> verifyStorageAccess(
        ADBM.agent.VerifyStorageRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getVerifyStorageAccessMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> crossHostProbe(
        ADBM.agent.CrossHostProbeRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getCrossHostProbeMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<ADBM.agent.ActualizeRolesResponse> actualizeRoles(
        com.google.protobuf.Empty request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getActualizeRolesMethod(), getCallOptions()), request);
    }

    /**
     * This call and the other await... calls stay pending until the agent replies. Only a deadline
     * on the stub's call options bounds that wait. Without one, the client side sets no time limit
     * and the future can stay incomplete indefinitely. withDeadlineAfter turns a relative timeout
     * into an absolute deadline when it is called. A stub configured that way and kept for later
     * calls can therefore fail at once with DEADLINE_EXCEEDED.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> awaitSegmentReady(
        ADBM.agent.AwaitSegmentReadyRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getAwaitSegmentReadyMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> awaitMirrorSynced(
        ADBM.agent.AwaitMirrorSyncedRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getAwaitMirrorSyncedMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> awaitDatabaseState(
        ADBM.agent.AwaitDatabaseStateRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getAwaitDatabaseStateMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> awaitDatabaseTimelineId(
        ADBM.agent.AwaitDatabaseTimelineIdRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getAwaitDatabaseTimelineIdMethod(), getCallOptions()), request);
    }

    /**
     * Like the other calls, this one is only issued here. The future reports only whether the
     * agent answered successfully, and any retry after a failure is up to the caller.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> recoverSegment(
        ADBM.agent.RecoverSegmentRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getRecoverSegmentMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> copyS3Certificate(
        ADBM.agent.CopyS3CertificateRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getCopyS3CertificateMethod(), getCallOptions()), request);
    }

    /**
     * The call returns as soon as the agent replies. Whether that reply comes after the backup has
     * finished depends on the agent, not on this stub.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> startLogicalBackup(
        ADBM.agent.LogicalBackupRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getStartLogicalBackupMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> startExport(
        ADBM.agent.ExportRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getStartExportMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> deleteExportFile(
        ADBM.agent.DeleteExportFileRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getDeleteExportFileMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<ADBM.agent.DatabaseInfoResponse> getDatabaseInfo(
        ADBM.agent.DatabaseInfoRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetDatabaseInfoMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> deleteLogicalBackup(
        ADBM.agent.DeleteLogicalBackupRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getDeleteLogicalBackupMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> startLogicalRestore(
        ADBM.agent.LogicalRestoreRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getStartLogicalRestoreMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> saveDDboostPluginConfig(
        ADBM.agent.SaveDDboostPluginConfigRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getSaveDDboostPluginConfigMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * Save Backup plugin configuration
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> saveS3PluginConfig(
        ADBM.agent.SaveS3PluginConfigRequest request) {
      // The request type differs from saveDDboostPluginConfig's, so the two are separate RPCs and
      // cannot be used in place of each other.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getSaveS3PluginConfigMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> fetchDataForRestore(
        ADBM.agent.FetchDataForRestoreRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getFetchDataForRestoreMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> restoreTable(
        ADBM.agent.RestoreTableRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getRestoreTableMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> cleanupTempData(
        ADBM.agent.CleanupTempDataRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getCleanupTempDataMethod(), getCallOptions()), request);
    }

    /**
     * This uses the same request and response types as actualizeRoles but a separate descriptor.
     * The agent therefore receives a distinct method name and can handle the two differently.
     * Swapping the accessor would silently call the other RPC.
     */
    public com.google.common.util.concurrent.ListenableFuture<ADBM.agent.ActualizeRolesResponse> actualizeRolesForcibly(
        com.google.protobuf.Empty request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getActualizeRolesForciblyMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<ADBM.agent.GetPgSettingResponse> getPgSetting(
        ADBM.agent.GetPgSettingRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetPgSettingMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> verifyBackup(
        ADBM.agent.VerifyBackupRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getVerifyBackupMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> checkStanzaExists(
        ADBM.agent.CheckStanzaExistsRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getCheckStanzaExistsMethod(), getCallOptions()), request);
    }

    /**
     * The request type comes from ADBM.common, not ADBM.agent. Messages from both packages must be
     * on the classpath for this stub to load.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> downloadAgentFile(
        ADBM.common.FileRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getDownloadAgentFileMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<ADBM.agent.GetStorageInfoResponse> getStorageInfo(
        ADBM.agent.GetStorageInfoRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetStorageInfoMethod(), getCallOptions()), request);
    }

    /**
     * This also takes a request type from ADBM.common. Like every other method here, it just hands
     * that message to futureUnaryCall unchanged.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> startPostgresWithStateCheck(
        ADBM.common.StartPostgresRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getStartPostgresWithStateCheckMethod(), getCallOptions()), request);
    }

    /**
     * Success is signalled only by the future completing normally. A mismatch or any other refusal
     * from the agent arrives as a failed future carrying a status, not as a returned value.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> checkTimelineOfClusterAndRepositoryMatch(
        ADBM.agent.CheckTimelineMatchRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getCheckTimelineOfClusterAndRepositoryMatchMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> getControlData(
        ADBM.agent.GetControlDataRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetControlDataMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> getArchiveStatus(
        ADBM.agent.ArchiveStatusRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetArchiveStatusMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> collectTableMetadata(
        ADBM.agent.CollectTableMetadataRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getCollectTableMetadataMethod(), getCallOptions()), request);
    }
  }

}
