package ADBM;

import static io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall;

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
import io.grpc.stub.StreamObserver;
import io.grpc.stub.annotations.GrpcGenerated;

@GrpcGenerated
public final class AdbmAgentServiceGrpc {
  private static volatile MethodDescriptor<CommandRequest, Empty> getExecuteCommandMethod;

  private static volatile MethodDescriptor<ApplyBackupConfigRequest, Empty> getApplyConfigMethod;

  private static volatile MethodDescriptor<CASArchiveCommand, Empty> getCompareAndSetArchiveCommandMethod;

  private static volatile MethodDescriptor<VerifyRestorePointRequest, Empty> getVerifyRestorePointMethod;

  private static volatile MethodDescriptor<StartBackupRequest, Empty> getStartBackupMethod;

  private static volatile MethodDescriptor<TerminateRequest, Empty> getTerminateMethod;

  private static volatile MethodDescriptor<GetBackupInfoRequest, Empty> getGetBackupInfoMethod;

  private static volatile MethodDescriptor<StartRestoreRequest, Empty> getStartRestoreMethod;

  private static volatile MethodDescriptor<SaveS3SslCertificateRequest, Empty>
      getSaveS3SslCertificateMethod;

  private static volatile MethodDescriptor<GetS3SslCertificatesDetailsRequest, GetS3CaCertResponse>
      getGetS3SslCertificatesDetailsMethod;

  private static volatile MethodDescriptor<Empty, AdbSegmentConfigurationResponse>
      getGetAdbSegmentConfigurationsMethod;

  private static volatile MethodDescriptor<AdbInfoRequest, AdbInfoResponse> getGetAdbInfoMethod;

  private static volatile MethodDescriptor<ClusterInfoRequest, ClusterInfoResponse>
      getGetClusterInfoMethod;

  private static volatile MethodDescriptor<Empty, GetDatabasesResponse> getGetDatabasesMethod;

  private static volatile MethodDescriptor<CleanupBackupRequest, Empty> getCleanupBackupMethod;

  private static volatile MethodDescriptor<CheckClusterStoppedRequest, Empty>
      getCheckClusterStoppedMethod;

  private static volatile MethodDescriptor<RecoverClusterRequest, Empty> getRecoverClusterMethod;

  private static volatile MethodDescriptor<CreateBackupConfigFilesRequest, Empty>
      getCreateBackupConfigFilesMethod;

  private static volatile MethodDescriptor<CreateStreamConfigFileRequest, Empty>
      getCreateStreamConfigFileMethod;

  private static volatile MethodDescriptor<PrepareSegmentDataDirsRequest, Empty>
      getPrepareSegmentsDataDirsMethod;

  private static volatile MethodDescriptor<BackupConfigFilesRequest, Empty>
      getBackupConfigFilesMethod;

  private static volatile MethodDescriptor<RestoreConfigFilesRequest, Empty>
      getRestoreConfigFilesMethod;

  private static volatile MethodDescriptor<Empty, GetConfigFilesForBackupResponse>
      getGetConfigFilesForBackupMethod;

  private static volatile MethodDescriptor<ReplaceWithDraftBackupConfigFileRequest, Empty>
      getReplaceWithDraftBackupConfigFileMethod;

  private static volatile MethodDescriptor<VerifyStorageRequest, Empty>
      getVerifyStorageAccessMethod;

  private static volatile MethodDescriptor<CrossHostProbeRequest, Empty> getCrossHostProbeMethod;

  private static volatile MethodDescriptor<Empty, ActualizeRolesResponse>
      getActualizeRolesMethod;

  private static volatile MethodDescriptor<AwaitSegmentReadyRequest, Empty>
      getAwaitSegmentReadyMethod;

  private static volatile MethodDescriptor<AwaitMirrorSyncedRequest, Empty>
      getAwaitMirrorSyncedMethod;

  private static volatile MethodDescriptor<AwaitDatabaseStateRequest, Empty>
      getAwaitDatabaseStateMethod;

  private static volatile MethodDescriptor<AwaitDatabaseTimelineIdRequest, Empty>
      getAwaitDatabaseTimelineIdMethod;

  private static volatile MethodDescriptor<RecoverSegmentRequest, Empty> getRecoverSegmentMethod;

  private static volatile MethodDescriptor<CopyS3CertificateRequest, Empty>
      getCopyS3CertificateMethod;

  private static volatile MethodDescriptor<LogicalBackupRequest, Empty> getStartLogicalBackupMethod;

  private static volatile MethodDescriptor<ExportRequest, Empty> getStartExportMethod;

  private static volatile MethodDescriptor<DeleteExportFileRequest, Empty> getDeleteExportFileMethod;

  private static volatile MethodDescriptor<DatabaseInfoRequest, DatabaseInfoResponse>
      getGetDatabaseInfoMethod;

  private static volatile MethodDescriptor<DeleteLogicalBackupRequest, Empty>
      getDeleteLogicalBackupMethod;

  private static volatile MethodDescriptor<LogicalRestoreRequest, Empty> getStartLogicalRestoreMethod;

  private static volatile MethodDescriptor<SaveDDboostPluginConfigRequest, Empty>
      getSaveDDboostPluginConfigMethod;

  private static volatile MethodDescriptor<FetchDataForRestoreRequest, Empty> getFetchDataForRestoreMethod;

  public interface AsyncService {
    default void executeCommand(CommandRequest request, StreamObserver<Empty> responseObserver) {
      asyncUnimplementedUnaryCall(getExecuteCommandMethod(), responseObserver);
    }

    default void applyConfig(ApplyBackupConfigRequest request, StreamObserver<Empty> responseObserver) {
      asyncUnimplementedUnaryCall(getApplyConfigMethod(), responseObserver);
    }

    default void compareAndSetArchiveCommand(CASArchiveCommand request,
        StreamObserver<Empty> responseObserver) {
      asyncUnimplementedUnaryCall(getCompareAndSetArchiveCommandMethod(), responseObserver);
    }

    default void verifyRestorePoint(VerifyRestorePointRequest request,
        StreamObserver<Empty> responseObserver) {
      asyncUnimplementedUnaryCall(getVerifyRestorePointMethod(), responseObserver);
    }

    default void startBackup(StartBackupRequest request, StreamObserver<Empty> responseObserver) {
      asyncUnimplementedUnaryCall(getStartBackupMethod(), responseObserver);
    }

    default void terminate(TerminateRequest request, StreamObserver<Empty> responseObserver) {
      asyncUnimplementedUnaryCall(getTerminateMethod(), responseObserver);
    }

    default void getBackupInfo(GetBackupInfoRequest request, StreamObserver<Empty> responseObserver) {
      asyncUnimplementedUnaryCall(getGetBackupInfoMethod(), responseObserver);
    }

    default void startRestore(StartRestoreRequest request, StreamObserver<Empty> responseObserver) {
      asyncUnimplementedUnaryCall(getStartRestoreMethod(), responseObserver);
    }

    default void saveS3SslCertificate(SaveS3SslCertificateRequest request,
        StreamObserver<Empty> responseObserver) {
      asyncUnimplementedUnaryCall(getSaveS3SslCertificateMethod(), responseObserver);
    }

    default void getS3SslCertificatesDetails(GetS3SslCertificatesDetailsRequest request,
        StreamObserver<GetS3CaCertResponse> responseObserver) {
      asyncUnimplementedUnaryCall(getGetS3SslCertificatesDetailsMethod(), responseObserver);
    }

    default void getAdbSegmentConfigurations(Empty request,
        StreamObserver<AdbSegmentConfigurationResponse> responseObserver) {
      asyncUnimplementedUnaryCall(getGetAdbSegmentConfigurationsMethod(), responseObserver);
    }

    default void getAdbInfo(AdbInfoRequest request,
        StreamObserver<AdbInfoResponse> responseObserver) {
      asyncUnimplementedUnaryCall(getGetAdbInfoMethod(), responseObserver);
    }

    default void getClusterInfo(ClusterInfoRequest request,
        StreamObserver<ClusterInfoResponse> responseObserver) {
      asyncUnimplementedUnaryCall(getGetClusterInfoMethod(), responseObserver);
    }

    default void getDatabases(Empty request,
        StreamObserver<GetDatabasesResponse> responseObserver) {
      asyncUnimplementedUnaryCall(getGetDatabasesMethod(), responseObserver);
    }

    default void cleanupBackup(CleanupBackupRequest request, StreamObserver<Empty> responseObserver) {
      asyncUnimplementedUnaryCall(getCleanupBackupMethod(), responseObserver);
    }

    default void checkClusterStopped(CheckClusterStoppedRequest request,
        StreamObserver<Empty> responseObserver) {
      asyncUnimplementedUnaryCall(getCheckClusterStoppedMethod(), responseObserver);
    }

    default void recoverCluster(RecoverClusterRequest request,
        StreamObserver<Empty> responseObserver) {
      asyncUnimplementedUnaryCall(getRecoverClusterMethod(), responseObserver);
    }

    default void createBackupConfigFiles(CreateBackupConfigFilesRequest request,
        StreamObserver<Empty> responseObserver) {
      asyncUnimplementedUnaryCall(getCreateBackupConfigFilesMethod(), responseObserver);
    }

    default void createStreamConfigFile(CreateStreamConfigFileRequest request, StreamObserver<Empty> responseObserver){
      asyncUnimplementedUnaryCall(getCreateStreamConfigFileMethod(), responseObserver);
    }

    default void prepareSegmentsDataDirs(PrepareSegmentDataDirsRequest request,
        StreamObserver<Empty> responseObserver) {
      asyncUnimplementedUnaryCall(getPrepareSegmentsDataDirsMethod(), responseObserver);
    }

    default void backupConfigFiles(BackupConfigFilesRequest request, StreamObserver<Empty> responseObserver){
      asyncUnimplementedUnaryCall(getBackupConfigFilesMethod(), responseObserver);
    }

    default void restoreConfigFiles(RestoreConfigFilesRequest request, StreamObserver<Empty> responseObserver){
      asyncUnimplementedUnaryCall(getRestoreConfigFilesMethod(), responseObserver);
    }

    default void getConfigFilesForBackup(Empty request,
        StreamObserver<GetConfigFilesForBackupResponse> responseObserver) {
      asyncUnimplementedUnaryCall(getGetConfigFilesForBackupMethod(), responseObserver);
    }

    default void replaceWithDraftBackupConfigFile(ReplaceWithDraftBackupConfigFileRequest request,
        StreamObserver<Empty> responseObserver) {
      asyncUnimplementedUnaryCall(getReplaceWithDraftBackupConfigFileMethod(), responseObserver);
    }

    default void verifyStorageAccess(VerifyStorageRequest request,
        StreamObserver<Empty> responseObserver) {
      asyncUnimplementedUnaryCall(getVerifyStorageAccessMethod(), responseObserver);
    }

    default void crossHostProbe(CrossHostProbeRequest request, StreamObserver<Empty> responseObserver){
      asyncUnimplementedUnaryCall(getCrossHostProbeMethod(), responseObserver);
    }

    default void actualizeRoles(Empty request,
        StreamObserver<ActualizeRolesResponse> responseObserver) {
      asyncUnimplementedUnaryCall(getActualizeRolesMethod(), responseObserver);
    }

    default void awaitSegmentReady(AwaitSegmentReadyRequest request, StreamObserver<Empty> responseObserver){
      asyncUnimplementedUnaryCall(getAwaitSegmentReadyMethod(), responseObserver);
    }

    default void awaitMirrorSynced(AwaitMirrorSyncedRequest request, StreamObserver<Empty> responseObserver){
      asyncUnimplementedUnaryCall(getAwaitMirrorSyncedMethod(), responseObserver);
    }

    default void awaitDatabaseState(AwaitDatabaseStateRequest request, StreamObserver<Empty> responseObserver){
      asyncUnimplementedUnaryCall(getAwaitDatabaseStateMethod(), responseObserver);
    }

    default void awaitDatabaseTimelineId(AwaitDatabaseTimelineIdRequest request, StreamObserver<Empty> responseObserver){
      asyncUnimplementedUnaryCall(getAwaitDatabaseTimelineIdMethod(), responseObserver);
    }

    default void recoverSegment(RecoverSegmentRequest request, StreamObserver<Empty> responseObserver){
      asyncUnimplementedUnaryCall(getRecoverSegmentMethod(), responseObserver);
    }

    default void copyS3Certificate(CopyS3CertificateRequest request, StreamObserver<Empty> responseObserver){
      asyncUnimplementedUnaryCall(getCopyS3CertificateMethod(), responseObserver);
    }

    default void startLogicalBackup(LogicalBackupRequest request, StreamObserver<Empty> responseObserver){
      asyncUnimplementedUnaryCall(getStartLogicalBackupMethod(), responseObserver);
    }

    default void startExport(ExportRequest request, StreamObserver<Empty> responseObserver){
      asyncUnimplementedUnaryCall(getStartExportMethod(), responseObserver);
    }

    default void deleteExportFile(DeleteExportFileRequest request, StreamObserver<Empty> responseObserver){
      asyncUnimplementedUnaryCall(getDeleteExportFileMethod(), responseObserver);
    }

    default void getDatabaseInfo(DatabaseInfoRequest request,
        StreamObserver<DatabaseInfoResponse> responseObserver) {
      asyncUnimplementedUnaryCall(getGetDatabaseInfoMethod(), responseObserver);
    }

    default void deleteLogicalBackup(DeleteLogicalBackupRequest request, StreamObserver<Empty> responseObserver){
      asyncUnimplementedUnaryCall(getDeleteLogicalBackupMethod(), responseObserver);
    }

    default void startLogicalRestore(LogicalRestoreRequest request, StreamObserver<Empty> responseObserver){
      asyncUnimplementedUnaryCall(getStartLogicalRestoreMethod(), responseObserver);
    }

    default void saveDDboostPluginConfig(SaveDDboostPluginConfigRequest request, StreamObserver<Empty> responseObserver){
      asyncUnimplementedUnaryCall(getSaveDDboostPluginConfigMethod(), responseObserver);
    }

    default void saveS3PluginConfig(SaveS3PluginConfigRequest request, StreamObserver<Empty> responseObserver){
      asyncUnimplementedUnaryCall(getSaveS3PluginConfigMethod(), responseObserver);
    }

    default void fetchDataForRestore(FetchDataForRestoreRequest request, StreamObserver<Empty> responseObserver){
      asyncUnimplementedUnaryCall(getFetchDataForRestoreMethod(), responseObserver);
    }

    default void restoreTable(RestoreTableRequest request, StreamObserver<Empty> responseObserver){
      asyncUnimplementedUnaryCall(getRestoreTableMethod(), responseObserver);
    }

    default void cleanupTempData(CleanupTempDataRequest request, StreamObserver<Empty> responseObserver){
      asyncUnimplementedUnaryCall(getCleanupTempDataMethod(), responseObserver);
    }

    default void actualizeRolesForcibly(Empty request,
        StreamObserver<ActualizeRolesResponse> responseObserver) {
      asyncUnimplementedUnaryCall(getActualizeRolesForciblyMethod(), responseObserver);
    }

    default void getPgSetting(GetPgSettingRequest request,
        StreamObserver<GetPgSettingResponse> responseObserver) {
      asyncUnimplementedUnaryCall(getGetPgSettingMethod(), responseObserver);
    }

    default void verifyBackup(VerifyBackupRequest request, StreamObserver<Empty> responseObserver){
      asyncUnimplementedUnaryCall(getVerifyBackupMethod(), responseObserver);
    }

    default void checkStanzaExists(CheckStanzaExistsRequest request, StreamObserver<Empty> responseObserver){
      asyncUnimplementedUnaryCall(getCheckStanzaExistsMethod(), responseObserver);
    }

    default void downloadAgentFile(FileRequest request, StreamObserver<Empty> responseObserver) {
      asyncUnimplementedUnaryCall(getDownloadAgentFileMethod(), responseObserver);
    }

    default void getStorageInfo(GetStorageInfoRequest request,
        StreamObserver<GetStorageInfoResponse> responseObserver) {
      asyncUnimplementedUnaryCall(getGetStorageInfoMethod(), responseObserver);
    }

    default void startPostgresWithStateCheck(StartPostgresRequest request, StreamObserver<Empty> responseObserver){
      asyncUnimplementedUnaryCall(getStartPostgresWithStateCheckMethod(), responseObserver);
    }

    default void checkTimelineOfClusterAndRepositoryMatch(CheckTimelineMatchRequest request, StreamObserver<Empty> responseObserver){
      asyncUnimplementedUnaryCall(getCheckTimelineOfClusterAndRepositoryMatchMethod(), responseObserver);
    }

    default void getControlData(GetControlDataRequest request, StreamObserver<Empty> responseObserver){
      asyncUnimplementedUnaryCall(getGetControlDataMethod(), responseObserver);
    }

    default void getArchiveStatus(ArchiveStatusRequest request, StreamObserver<Empty> responseObserver){
      asyncUnimplementedUnaryCall(getGetArchiveStatusMethod(), responseObserver);
    }

    default void collectTableMetadata(CollectTableMetadataRequest request, StreamObserver<Empty> responseObserver){
      asyncUnimplementedUnaryCall(getCollectTableMetadataMethod(), responseObserver);
    }
  }
}
