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
import io.grpc.stub.annotations.GrpcGenerated;

/**
 * Routes incoming calls on the agent service to the matching AsyncService method by numeric id.
 */
@GrpcGenerated
public final class AdbmAgentServiceGrpc {

  /**
   * Adapts one service method to the server-call interfaces by its numeric id. It implements all
   * four call shapes so one class can back any registration. Only the request-plus-observer form
   * has cases.
   */
  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    /**
     * All calls through this handler go to this single service instance. It is fixed at
     * construction and never replaced.
     */
    private final AsyncService serviceImpl;
    /**
     * Selects the switch case in both invoke methods. It is set once and never changes, so each
     * instance always dispatches to the same method.
     */
    private final int methodId;

    /**
     * No check is made here. An unknown id is only detected on the first call, when the default
     * branch throws.
     */
    MethodHandlers(AsyncService serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    /**
     * One invoke serves both unary and server-streaming calls because the two interfaces declare
     * the same signature. Which shape each id uses is fixed where the handler is registered, not
     * here.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // The id must match the number this handler was built with for the same method. If ids drift
      // out of step, the request cast below throws a ClassCastException, or the call reaches the
      // wrong service method when the request types happen to match.
      switch (methodId) {
        // Ids run from 0 to 54 with no gaps, one case per service method. A new method needs the
        // next free id here and the same id at registration. Renumbering existing cases shifts
        // every later method.
        case 0:
          // Only the request cast is checked at run time. Through erasure the observer cast is not
          // checked, so a mismatched response type shows up later, when a value is passed to
          // onNext.
          serviceImpl.executeCommand((CommandRequest) request,
              (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver);
          break;
        case 1:
          serviceImpl.applyConfig((ApplyBackupConfigRequest) request,
              (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver);
          break;
        case 2:
          serviceImpl.compareAndSetArchiveCommand((CASArchiveCommand) request,
              (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver);
          break;
        case 3:
          serviceImpl.verifyRestorePoint((VerifyRestorePointRequest) request,
              (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver);
          break;
        case 4:
          serviceImpl.startBackup((StartBackupRequest) request,
              (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver);
          break;
        case 5:
          serviceImpl.terminate((TerminateRequest) request,
              (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver);
          break;
        case 6:
          serviceImpl.getBackupInfo((GetBackupInfoRequest) request,
              (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver);
          break;
        case 7:
          serviceImpl.startRestore((StartRestoreRequest) request,
              (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver);
          break;
        case 8:
          serviceImpl.saveS3SslCertificate((SaveS3SslCertificateRequest) request,
              (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver);
          break;
        case 9:
          serviceImpl.getS3SslCertificatesDetails((GetS3SslCertificatesDetailsRequest) request,
              (io.grpc.stub.StreamObserver<GetS3CaCertResponse>) responseObserver);
          break;
        case 10:
          // This method takes no input, so the request is the protobuf Empty message. The same
          // holds for ids 13, 22, 26 and 44.
          serviceImpl.getAdbSegmentConfigurations((com.google.protobuf.Empty) request,
              (io.grpc.stub.StreamObserver<AdbSegmentConfigurationResponse>) responseObserver);
          break;
        case 11:
          serviceImpl.getAdbInfo((AdbInfoRequest) request,
              (io.grpc.stub.StreamObserver<AdbInfoResponse>) responseObserver);
          break;
        case 12:
          serviceImpl.getClusterInfo((ClusterInfoRequest) request,
              (io.grpc.stub.StreamObserver<ClusterInfoResponse>) responseObserver);
          break;
        case 13:
          serviceImpl.getDatabases((com.google.protobuf.Empty) request,
              (io.grpc.stub.StreamObserver<GetDatabasesResponse>) responseObserver);
          break;
        case 14:
          serviceImpl.cleanupBackup((CleanupBackupRequest) request,
              (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver);
          break;
        case 15:
          serviceImpl.checkClusterStopped((CheckClusterStoppedRequest) request,
              (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver);
          break;
        case 16:
          serviceImpl.recoverCluster((RecoverClusterRequest) request,
              (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver);
          break;
        case 17:
          serviceImpl.createBackupConfigFiles((CreateBackupConfigFilesRequest) request,
              (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver);
          break;
        case 18:
          serviceImpl.createStreamConfigFile((CreateStreamConfigFileRequest) request,
              (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver);
          break;
        case 19:
          serviceImpl.prepareSegmentsDataDirs((PrepareSegmentDataDirsRequest) request,
              (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver);
          break;
        case 20:
          serviceImpl.backupConfigFiles((BackupConfigFilesRequest) request,
              (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver);
          break;
        case 21:
          serviceImpl.restoreConfigFiles((RestoreConfigFilesRequest) request,
              (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver);
          break;
        case 22:
          serviceImpl.getConfigFilesForBackup((com.google.protobuf.Empty) request,
              (io.grpc.stub.StreamObserver<GetConfigFilesForBackupResponse>) responseObserver);
          break;
        case 23:
          serviceImpl.replaceWithDraftBackupConfigFile((ReplaceWithDraftBackupConfigFileRequest) request,
              (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver);
          break;
        case 24:
          serviceImpl.verifyStorageAccess((VerifyStorageRequest) request,
              (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver);
          break;
        case 25:
          serviceImpl.crossHostProbe((CrossHostProbeRequest) request,
              (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver);
          break;
        case 26:
          serviceImpl.actualizeRoles((com.google.protobuf.Empty) request,
              (io.grpc.stub.StreamObserver<ActualizeRolesResponse>) responseObserver);
          break;
        case 27:
          serviceImpl.awaitSegmentReady((AwaitSegmentReadyRequest) request,
              (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver);
          break;
        case 28:
          serviceImpl.awaitMirrorSynced((AwaitMirrorSyncedRequest) request,
              (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver);
          break;
        case 29:
          serviceImpl.awaitDatabaseState((AwaitDatabaseStateRequest) request,
              (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver);
          break;
        case 30:
          serviceImpl.awaitDatabaseTimelineId((AwaitDatabaseTimelineIdRequest) request,
              (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver);
          break;
        case 31:
          serviceImpl.recoverSegment((RecoverSegmentRequest) request,
              (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver);
          break;
        case 32:
          serviceImpl.copyS3Certificate((CopyS3CertificateRequest) request,
              (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver);
          break;
        case 33:
          serviceImpl.startLogicalBackup((LogicalBackupRequest) request,
              (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver);
          break;
        case 34:
          serviceImpl.startExport((ExportRequest) request,
              (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver);
          break;
        case 35:
          serviceImpl.deleteExportFile((DeleteExportFileRequest) request,
              (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver);
          break;
        case 36:
          serviceImpl.getDatabaseInfo((DatabaseInfoRequest) request,
              (io.grpc.stub.StreamObserver<DatabaseInfoResponse>) responseObserver);
          break;
        case 37:
          serviceImpl.deleteLogicalBackup((DeleteLogicalBackupRequest) request,
              (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver);
          break;
        case 38:
          serviceImpl.startLogicalRestore((LogicalRestoreRequest) request,
              (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver);
          break;
        case 39:
          serviceImpl.saveDDboostPluginConfig((SaveDDboostPluginConfigRequest) request,
              (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver);
          break;
        case 40:
          serviceImpl.saveS3PluginConfig((SaveS3PluginConfigRequest) request,
              (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver);
          break;
        case 41:
          serviceImpl.fetchDataForRestore((FetchDataForRestoreRequest) request,
              (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver);
          break;
        case 42:
          serviceImpl.restoreTable((RestoreTableRequest) request,
              (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver);
          break;
        case 43:
          serviceImpl.cleanupTempData((CleanupTempDataRequest) request,
              (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver);
          break;
        case 44:
          serviceImpl.actualizeRolesForcibly((com.google.protobuf.Empty) request,
              (io.grpc.stub.StreamObserver<ActualizeRolesResponse>) responseObserver);
          break;
        case 45:
          serviceImpl.getPgSetting((GetPgSettingRequest) request,
              (io.grpc.stub.StreamObserver<GetPgSettingResponse>) responseObserver);
          break;
        case 46:
          serviceImpl.verifyBackup((VerifyBackupRequest) request,
              (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver);
          break;
        case 47:
          serviceImpl.checkStanzaExists((CheckStanzaExistsRequest) request,
              (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver);
          break;
        case 48:
          // The request type here comes from the common package rather than the agent package. The
          // same holds for id 50, so both stay in step with changes made there.
          serviceImpl.downloadAgentFile((FileRequest) request,
              (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver);
          break;
        case 49:
          serviceImpl.getStorageInfo((GetStorageInfoRequest) request,
              (io.grpc.stub.StreamObserver<GetStorageInfoResponse>) responseObserver);
          break;
        case 50:
          serviceImpl.startPostgresWithStateCheck((StartPostgresRequest) request,
              (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver);
          break;
        case 51:
          serviceImpl.checkTimelineOfClusterAndRepositoryMatch((CheckTimelineMatchRequest) request,
              (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver);
          break;
        case 52:
          serviceImpl.getControlData((GetControlDataRequest) request,
              (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver);
          break;
        case 53:
          serviceImpl.getArchiveStatus((ArchiveStatusRequest) request,
              (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver);
          break;
        case 54:
          serviceImpl.collectTableMetadata((CollectTableMetadataRequest) request,
              (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver);
          break;
        // Reaching this means an id outside 0..54 was registered, which is a wiring error rather
        // than bad client input. AssertionError extends Error, so handlers that catch only
        // Exception let it through.
        default:
          throw new AssertionError();
      }
    }

    // No client-streaming or bidi-streaming methods exist, so every id is unexpected here.
    @Override
    @SuppressWarnings("unchecked")
    public io.grpc.stub.StreamObserver<Req> invoke(
        io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // The switch has only a default, so every call throws. A client-streaming or bidi method
      // added later needs its own case here, as well as a handler that returns a request observer.
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }
  }
}
