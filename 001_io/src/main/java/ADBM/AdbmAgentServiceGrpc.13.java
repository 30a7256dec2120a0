package ADBM;

import ADBM.agent.ActualizeRolesResponse;
import ADBM.agent.AdbInfoRequest;
import ADBM.agent.AdbInfoResponse;
import ADBM.agent.AdbSegmentConfigurationResponse;
import ADBM.agent.ApplyBackupConfigRequest;
import ADBM.agent.AwaitDatabaseStateRequest;
import ADBM.agent.AwaitDatabaseTimelineIdRequest;
import ADBM.agent.AwaitMirrorSyncedRequest;
import ADBM.agent.AwaitSegmentReadyRequest;
import ADBM.agent.BackupConfigFilesRequest;
import ADBM.agent.CASArchiveCommand;
import ADBM.agent.CheckClusterStoppedRequest;
import ADBM.agent.CleanupBackupRequest;
import ADBM.agent.ClusterInfoRequest;
import ADBM.agent.ClusterInfoResponse;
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
import ADBM.agent.GetDatabasesResponse;
import ADBM.agent.GetS3CaCertResponse;
import ADBM.agent.GetS3SslCertificatesDetailsRequest;
import ADBM.agent.LogicalBackupRequest;
import ADBM.agent.LogicalRestoreRequest;
import ADBM.agent.PrepareSegmentDataDirsRequest;
import ADBM.agent.RecoverClusterRequest;
import ADBM.agent.RecoverSegmentRequest;
import ADBM.agent.ReplaceWithDraftBackupConfigFileRequest;
import ADBM.agent.RestoreConfigFilesRequest;
import ADBM.agent.SaveDDboostPluginConfigRequest;
import ADBM.agent.SaveS3SslCertificateRequest;
import ADBM.agent.StartBackupRequest;
import ADBM.agent.StartRestoreRequest;
import ADBM.agent.TerminateRequest;
import ADBM.agent.VerifyRestorePointRequest;
import ADBM.agent.VerifyStorageRequest;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Empty;
import io.grpc.MethodDescriptor;
import io.grpc.ServerServiceDefinition;
import io.grpc.ServiceDescriptor;
import io.grpc.protobuf.ProtoFileDescriptorSupplier;
import io.grpc.protobuf.ProtoMethodDescriptorSupplier;
import io.grpc.protobuf.ProtoServiceDescriptorSupplier;
import io.grpc.stub.ServerCalls;
import io.grpc.stub.annotations.GrpcGenerated;

/**
 * Holds the descriptors for the ADBM.AdbmAgentService unary calls, and binds an AsyncService
 * implementation to them. Each descriptor is built on first use and then reused for the life of
 * the class.
 */
@GrpcGenerated
public final class AdbmAgentServiceGrpc {

  /**
   * Each field caches the descriptor that its getter builds. volatile lets a thread that reads a
   * non-null value without locking see a fully built MethodDescriptor, which double-checked lazy
   * initialisation relies on.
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
  private static volatile MethodDescriptor<GetS3SslCertificatesDetailsRequest, GetS3CaCertResponse> getGetS3SslCertificatesDetailsMethod;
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
  private static volatile MethodDescriptor<ReplaceWithDraftBackupConfigFileRequest, Empty> getReplaceWithDraftBackupConfigFileMethod;
  private static volatile MethodDescriptor<VerifyStorageRequest, Empty> getVerifyStorageAccessMethod;
  private static volatile MethodDescriptor<CrossHostProbeRequest, Empty> getCrossHostProbeMethod;
  private static volatile MethodDescriptor<Empty, ActualizeRolesResponse> getActualizeRolesMethod;
  private static volatile MethodDescriptor<AwaitSegmentReadyRequest, Empty> getAwaitSegmentReadyMethod;
  private static volatile MethodDescriptor<AwaitMirrorSyncedRequest, Empty> getAwaitMirrorSyncedMethod;
  private static volatile MethodDescriptor<AwaitDatabaseStateRequest, Empty> getAwaitDatabaseStateMethod;
  private static volatile MethodDescriptor<AwaitDatabaseTimelineIdRequest, Empty> getAwaitDatabaseTimelineIdMethod;
  private static volatile MethodDescriptor<RecoverSegmentRequest, Empty> getRecoverSegmentMethod;
  private static volatile MethodDescriptor<CopyS3CertificateRequest, Empty> getCopyS3CertificateMethod;
  private static volatile MethodDescriptor<LogicalBackupRequest, Empty> getStartLogicalBackupMethod;
  private static volatile MethodDescriptor<ExportRequest, Empty> getStartExportMethod;
  private static volatile MethodDescriptor<DeleteExportFileRequest, Empty> getDeleteExportFileMethod;
  private static volatile MethodDescriptor<DatabaseInfoRequest, DatabaseInfoResponse> getGetDatabaseInfoMethod;
  private static volatile MethodDescriptor<DeleteLogicalBackupRequest, Empty> getDeleteLogicalBackupMethod;
  private static volatile MethodDescriptor<LogicalRestoreRequest, Empty> getStartLogicalRestoreMethod;
  private static volatile MethodDescriptor<SaveDDboostPluginConfigRequest, Empty> getSaveDDboostPluginConfigMethod;
  private static volatile MethodDescriptor<FetchDataForRestoreRequest, Empty> getFetchDataForRestoreMethod;

  // The numeric ids select the handler branch inside MethodHandlers.
  public static final ServerServiceDefinition bindService(AsyncService service) {
    // Every call is unary, so each one goes through ServerCalls.asyncUnaryCall. The ids run 0 to
    // 54 with no gaps or repeats. A new call needs a fresh id, and the same id must appear in the
    // matching MethodHandlers branch; reusing an id would send two calls to one handler. build()
    // checks the registered methods against getServiceDescriptor(). It throws
    // IllegalStateException if any method is in one and not the other, or if a method name is
    // added twice. Each call added here must therefore also be added at the matching point in
    // getServiceDescriptor().
    return ServerServiceDefinition.builder(getServiceDescriptor())
            .addMethod(getExecuteCommandMethod(), ServerCalls.asyncUnaryCall(
                    new MethodHandlers<>(service, 0)))
            .addMethod(getApplyConfigMethod(), ServerCalls.asyncUnaryCall(
                    new MethodHandlers<>(service, 1)))
            .addMethod(getCompareAndSetArchiveCommandMethod(), ServerCalls.asyncUnaryCall(
                    new MethodHandlers<>(service, 2)))
            .addMethod(getVerifyRestorePointMethod(), ServerCalls.asyncUnaryCall(
                    new MethodHandlers<>(service, 3)))
            .addMethod(getStartBackupMethod(), ServerCalls.asyncUnaryCall(
                    new MethodHandlers<>(service, 4)))
            .addMethod(getTerminateMethod(), ServerCalls.asyncUnaryCall(
                    new MethodHandlers<>(service, 5)))
            .addMethod(getGetBackupInfoMethod(), ServerCalls.asyncUnaryCall(
                    new MethodHandlers<>(service, 6)))
            .addMethod(getStartRestoreMethod(), ServerCalls.asyncUnaryCall(
                    new MethodHandlers<>(service, 7)))
            .addMethod(getSaveS3SslCertificateMethod(), ServerCalls.asyncUnaryCall(
                    new MethodHandlers<>(service, 8)))
            .addMethod(getGetS3SslCertificatesDetailsMethod(), ServerCalls.asyncUnaryCall(
                    new MethodHandlers<>(service, 9)))
            .addMethod(getGetAdbSegmentConfigurationsMethod(), ServerCalls.asyncUnaryCall(
                    new MethodHandlers<>(service, 10)))
            .addMethod(getGetAdbInfoMethod(), ServerCalls.asyncUnaryCall(
                    new MethodHandlers<>(service, 11)))
            .addMethod(getGetClusterInfoMethod(), ServerCalls.asyncUnaryCall(
                    new MethodHandlers<>(service, 12)))
            .addMethod(getGetDatabasesMethod(), ServerCalls.asyncUnaryCall(
                    new MethodHandlers<>(service, 13)))
            .addMethod(getCleanupBackupMethod(), ServerCalls.asyncUnaryCall(
                    new MethodHandlers<>(service, 14)))
            .addMethod(getCheckClusterStoppedMethod(), ServerCalls.asyncUnaryCall(
                    new MethodHandlers<>(service, 15)))
            .addMethod(getRecoverClusterMethod(), ServerCalls.asyncUnaryCall(
                    new MethodHandlers<>(service, 16)))
            .addMethod(getCreateBackupConfigFilesMethod(), ServerCalls.asyncUnaryCall(
                    new MethodHandlers<>(service, 17)))
            .addMethod(getCreateStreamConfigFileMethod(), ServerCalls.asyncUnaryCall(
                    new MethodHandlers<>(service, 18)))
            .addMethod(getPrepareSegmentsDataDirsMethod(), ServerCalls.asyncUnaryCall(
                    new MethodHandlers<>(service, 19)))
            .addMethod(getBackupConfigFilesMethod(), ServerCalls.asyncUnaryCall(
                    new MethodHandlers<>(service, 20)))
            .addMethod(getRestoreConfigFilesMethod(), ServerCalls.asyncUnaryCall(
                    new MethodHandlers<>(service, 21)))
            .addMethod(getGetConfigFilesForBackupMethod(), ServerCalls.asyncUnaryCall(
                    new MethodHandlers<>(service, 22)))
            .addMethod(getReplaceWithDraftBackupConfigFileMethod(), ServerCalls.asyncUnaryCall(
                    new MethodHandlers<>(service, 23)))
            .addMethod(getVerifyStorageAccessMethod(), ServerCalls.asyncUnaryCall(
                    new MethodHandlers<>(service, 24)))
            .addMethod(getCrossHostProbeMethod(), ServerCalls.asyncUnaryCall(
                    new MethodHandlers<>(service, 25)))
            .addMethod(getActualizeRolesMethod(), ServerCalls.asyncUnaryCall(
                    new MethodHandlers<>(service, 26)))
            .addMethod(getAwaitSegmentReadyMethod(), ServerCalls.asyncUnaryCall(
                    new MethodHandlers<>(service, 27)))
            .addMethod(getAwaitMirrorSyncedMethod(), ServerCalls.asyncUnaryCall(
                    new MethodHandlers<>(service, 28)))
            .addMethod(getAwaitDatabaseStateMethod(), ServerCalls.asyncUnaryCall(
                    new MethodHandlers<>(service, 29)))
            .addMethod(getAwaitDatabaseTimelineIdMethod(), ServerCalls.asyncUnaryCall(
                    new MethodHandlers<>(service, 30)))
            .addMethod(getRecoverSegmentMethod(), ServerCalls.asyncUnaryCall(
                    new MethodHandlers<>(service, 31)))
            .addMethod(getCopyS3CertificateMethod(), ServerCalls.asyncUnaryCall(
                    new MethodHandlers<>(service, 32)))
            .addMethod(getStartLogicalBackupMethod(), ServerCalls.asyncUnaryCall(
                    new MethodHandlers<>(service, 33)))
            .addMethod(getStartExportMethod(), ServerCalls.asyncUnaryCall(
                    new MethodHandlers<>(service, 34)))
            .addMethod(getDeleteExportFileMethod(), ServerCalls.asyncUnaryCall(
                    new MethodHandlers<>(service, 35)))
            .addMethod(getGetDatabaseInfoMethod(), ServerCalls.asyncUnaryCall(
                    new MethodHandlers<>(service, 36)))
            .addMethod(getDeleteLogicalBackupMethod(), ServerCalls.asyncUnaryCall(
                    new MethodHandlers<>(service, 37)))
            .addMethod(getStartLogicalRestoreMethod(), ServerCalls.asyncUnaryCall(
                    new MethodHandlers<>(service, 38)))
            .addMethod(getSaveDDboostPluginConfigMethod(), ServerCalls.asyncUnaryCall(
                    new MethodHandlers<>(service, 39)))
            .addMethod(getSaveS3PluginConfigMethod(), ServerCalls.asyncUnaryCall(
                    new MethodHandlers<>(service, 40)))
            .addMethod(getFetchDataForRestoreMethod(), ServerCalls.asyncUnaryCall(
                    new MethodHandlers<>(service, 41)))
            .addMethod(getRestoreTableMethod(), ServerCalls.asyncUnaryCall(
                    new MethodHandlers<>(service, 42)))
            .addMethod(getCleanupTempDataMethod(), ServerCalls.asyncUnaryCall(
                    new MethodHandlers<>(service, 43)))
            .addMethod(getActualizeRolesForciblyMethod(), ServerCalls.asyncUnaryCall(
                    new MethodHandlers<>(service, 44)))
            .addMethod(getGetPgSettingMethod(), ServerCalls.asyncUnaryCall(
                    new MethodHandlers<>(service, 45)))
            .addMethod(getVerifyBackupMethod(), ServerCalls.asyncUnaryCall(
                    new MethodHandlers<>(service, 46)))
            .addMethod(getCheckStanzaExistsMethod(), ServerCalls.asyncUnaryCall(
                    new MethodHandlers<>(service, 47)))
            .addMethod(getDownloadAgentFileMethod(), ServerCalls.asyncUnaryCall(
                    new MethodHandlers<>(service, 48)))
            .addMethod(getGetStorageInfoMethod(), ServerCalls.asyncUnaryCall(
                    new MethodHandlers<>(service, 49)))
            .addMethod(getStartPostgresWithStateCheckMethod(), ServerCalls.asyncUnaryCall(
                    new MethodHandlers<>(service, 50)))
            .addMethod(getCheckTimelineOfClusterAndRepositoryMatchMethod(), ServerCalls.asyncUnaryCall(
                    new MethodHandlers<>(service, 51)))
            .addMethod(getGetControlDataMethod(), ServerCalls.asyncUnaryCall(
                    new MethodHandlers<>(service, 52)))
            .addMethod(getGetArchiveStatusMethod(), ServerCalls.asyncUnaryCall(
                    new MethodHandlers<>(service, 53)))
            .addMethod(getCollectTableMetadataMethod(), ServerCalls.asyncUnaryCall(
                    new MethodHandlers<>(service, 54)))
            .build();
  }

  /**
   * Links the service and method descriptors to the protobuf schema, so tools that walk
   * descriptors (such as server reflection) can find the proto definitions. Both lookups below
   * resolve again on every call and are not cached here.
   */
  private static abstract class AdbmAgentServiceBaseDescriptorSupplier
          implements ProtoFileDescriptorSupplier, ProtoServiceDescriptorSupplier {
    AdbmAgentServiceBaseDescriptorSupplier() {}

    @Override
    public Descriptors.FileDescriptor getFileDescriptor() {
      // Every supplier resolves against the same file descriptor from AdbmAgentServiceOuterClass.
      // A renamed service or method must match what that file declares.
      return AdbmAgentServiceOuterClass.getDescriptor();
    }

    @Override
    public Descriptors.ServiceDescriptor getServiceDescriptor() {
      // This lookup uses the simple service name without the package. It returns null if the file
      // declares no service by that name, so it must stay in step with the full name
      // "ADBM.AdbmAgentService" used in getServiceDescriptor().
      return getFileDescriptor().findServiceByName("AdbmAgentService");
    }
  }

  /**
   * Attached to the service as a whole. It adds no state and only exposes the file and service
   * lookups inherited from the base class.
   */
  private static final class AdbmAgentServiceFileDescriptorSupplier
          extends AdbmAgentServiceBaseDescriptorSupplier {
    AdbmAgentServiceFileDescriptorSupplier() {}
  }

  /**
   * One instance per call, keyed by the proto method name. The name must be the simple method name
   * exactly as the proto file declares it. findMethodByName returns null for any other name, and
   * that null surfaces only when something asks for the method descriptor.
   */
  private static final class AdbmAgentServiceMethodDescriptorSupplier
          extends AdbmAgentServiceBaseDescriptorSupplier
          implements ProtoMethodDescriptorSupplier {
    private final String methodName;

    /**
     * methodName is kept as given. It is not checked here, so a wrong name shows up only on the
     * first lookup.
     */
    AdbmAgentServiceMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    @Override
    public Descriptors.MethodDescriptor getMethodDescriptor() {
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Builds the service descriptor once and returns the same instance afterwards. It uses
   * double-checked locking on the class object, so concurrent first callers build only one
   * instance.
   */
  public static ServiceDescriptor getServiceDescriptor() {
    // Reading the shared field into a local once means the fast path, where the descriptor already
    // exists, does a single read and takes no lock.
    ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (AdbmAgentServiceGrpc.class) {
        // Check again under the lock, because another thread may have finished building the
        // descriptor between the first check and acquiring the lock.
        result = serviceDescriptor;
        if (result == null) {
          // The result is assigned to the shared field only after build() returns, so other
          // threads never see a half-built descriptor. The order of addMethod calls here does not
          // affect dispatch, since routing uses the ids given in bindService. Each getter call may
          // itself build its method descriptor on first use. Because Java monitors are reentrant,
          // this is fine even if that getter synchronizes on the same class.
          serviceDescriptor = result = ServiceDescriptor.newBuilder("ADBM.AdbmAgentService")
                  .setSchemaDescriptor(new AdbmAgentServiceFileDescriptorSupplier())
                  .addMethod(getExecuteCommandMethod())
                  .addMethod(getApplyConfigMethod())
                  .addMethod(getCompareAndSetArchiveCommandMethod())
                  .addMethod(getVerifyRestorePointMethod())
                  .addMethod(getStartBackupMethod())
                  .addMethod(getTerminateMethod())
                  .addMethod(getGetBackupInfoMethod())
                  .addMethod(getStartRestoreMethod())
                  .addMethod(getSaveS3SslCertificateMethod())
                  .addMethod(getGetS3SslCertificatesDetailsMethod())
                  .addMethod(getGetAdbSegmentConfigurationsMethod())
                  .addMethod(getGetAdbInfoMethod())
                  .addMethod(getGetClusterInfoMethod())
                  .addMethod(getGetDatabasesMethod())
                  .addMethod(getCleanupBackupMethod())
                  .addMethod(getCheckClusterStoppedMethod())
                  .addMethod(getRecoverClusterMethod())
                  .addMethod(getCreateBackupConfigFilesMethod())
                  .addMethod(getCreateStreamConfigFileMethod())
                  .addMethod(getPrepareSegmentsDataDirsMethod())
                  .addMethod(getBackupConfigFilesMethod())
                  .addMethod(getRestoreConfigFilesMethod())
                  .addMethod(getGetConfigFilesForBackupMethod())
                  .addMethod(getReplaceWithDraftBackupConfigFileMethod())
                  .addMethod(getVerifyStorageAccessMethod())
                  .addMethod(getCrossHostProbeMethod())
                  .addMethod(getActualizeRolesMethod())
                  .addMethod(getAwaitSegmentReadyMethod())
                  .addMethod(getAwaitMirrorSyncedMethod())
                  .addMethod(getAwaitDatabaseStateMethod())
                  .addMethod(getAwaitDatabaseTimelineIdMethod())
                  .addMethod(getRecoverSegmentMethod())
                  .addMethod(getCopyS3CertificateMethod())
                  .addMethod(getStartLogicalBackupMethod())
                  .addMethod(getStartExportMethod())
                  .addMethod(getDeleteExportFileMethod())
                  .addMethod(getGetDatabaseInfoMethod())
                  .addMethod(getDeleteLogicalBackupMethod())
                  .addMethod(getStartLogicalRestoreMethod())
                  .addMethod(getSaveDDboostPluginConfigMethod())
                  .addMethod(getSaveS3PluginConfigMethod())
                  .addMethod(getFetchDataForRestoreMethod())
                  .addMethod(getRestoreTableMethod())
                  .addMethod(getCleanupTempDataMethod())
                  .addMethod(getActualizeRolesForciblyMethod())
                  .addMethod(getGetPgSettingMethod())
                  .addMethod(getVerifyBackupMethod())
                  .addMethod(getCheckStanzaExistsMethod())
                  .addMethod(getDownloadAgentFileMethod())
                  .addMethod(getGetStorageInfoMethod())
                  .addMethod(getStartPostgresWithStateCheckMethod())
                  .addMethod(getCheckTimelineOfClusterAndRepositoryMatchMethod())
                  .addMethod(getGetControlDataMethod())
                  .addMethod(getGetArchiveStatusMethod())
                  .addMethod(getCollectTableMetadataMethod())
                  .build();
        }
      }
    }
    // Returns the local copy rather than reading the shared field again. This keeps the result
    // consistent with the null check above.
    return result;
  }
}
