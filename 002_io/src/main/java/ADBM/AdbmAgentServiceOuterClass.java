package ADBM;

public final class AdbmAgentServiceOuterClass {
  private AdbmAgentServiceOuterClass() {}
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }

  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistry registry) {
    registerAllExtensions(
        (com.google.protobuf.ExtensionRegistryLite) registry);
  }

  private static  com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    String[] descriptorData = {
      "\n\u0016AdbmAgentService.proto\u0012\u0004ADBM\u001a\u001bgoogle/protobuf/empty.proto\u001a\u0014adbmAgentModel.proto\u001a\u0015adbmCommonModel.proto2\u00b3\u0019\n\u0010AdbmAgentService\u0012D\n\u000eexecuteCommand\u0012\u001a.ADBM.agent.CommandRequest\u001a\u0016.google.protobuf.Empty\u0012K\n\u000bapplyConfig\u0012$.ADBM.agent.ApplyBackupConfigRequest\u001a\u0016.google.protobuf.Empty\u0012S\n\u0012verifyRestorePoint\u0012%.ADBM.agent.VerifyRestorePointRequest\u001a\u0016.google.protobuf.Empty\u0012E\n\u000bstartBackup\u0012\u001e.ADBM.agent.StartBackupRequest\u001a\u0016.google.protobuf.Empty\u0012A\n\tterminate\u0012\u001c.ADBM.agent.TerminateRequest\u001a\u0016.google.protobuf.Empty\u0012I\n\rgetBackupInfo\u0012 .ADBM.agent.GetBackupInfoRequest\u001a\u0016.google.protobuf.Empty\u0012G\n\fstartRestore\u0012\u001f.ADBM.agent.StartRestoreRequest\u001a\u0016.google.protobuf.Empty\u0012W\n\u0014saveS3SslCertificate\u0012'.ADBM.agent.SaveS3SslCertificateRequest\u001a\u0016.google.protobuf.Empty\u0012n\n\u001bgetS3SslCertificatesDetails\u0012..ADBM.agent.GetS3SslCertificatesDetailsRequest\u001a\u001f.ADBM.agent.GetS3CaCertResponse\u0012b\n\u001bgetAdbSegmentConfigurations\u0012\u0016.google.protobuf.Empty\u001a+.ADBM.agent.AdbSegmentConfigurationResponse\u0012E\n\ngetAdbInfo\u0012\u001a.ADBM.agent.AdbInfoRequest\u001a\u001b.ADBM.agent.AdbInfoResponse\u0012H\n\fgetDatabases\u0012\u0016.google.protobuf.Empty\u001a .ADBM.agent.GetDatabasesResponse\u0012I\n\rcleanupBackup\u0012 .ADBM.agent.CleanupBackupRequest\u001a\u0016.google.protobuf.Empty\u0012U\n\u0013checkClusterStopped\u0012&.ADBM.agent.CheckClusterStoppedRequest\u001a\u0016.google.protobuf.Empty\u0012K\n\u000erecoverCluster\u0012!.ADBM.agent.RecoverClusterRequest\u001a\u0016.google.protobuf.Empty\u0012]\n\u0017createBackupConfigFiles\u0012*.ADBM.agent.CreateBackupConfigFilesRequest\u001a\u0016.google.protobuf.Empty\u0012[\n\u0016createStreamConfigFile\u0012).ADBM.agent.CreateStreamConfigFileRequest\u001a\u0016.google.protobuf.Empty\u0012\\\n\u0017prepareSegmentsDataDirs\u0012).ADBM.agent.PrepareSegmentDataDirsRequest\u001a\u0016.google.protobuf.Empty\u0012W\n\u0014backupAdbConfigFiles\u0012'.ADBM.agent.BackupAdbConfigFilesRequest\u001a\u0016.google.protobuf.Empty\u0012Y\n\u0015restoreAdbConfigFiles\u0012(.ADBM.agent.RestoreAdbConfigFilesRequest\u001a\u0016.google.protobuf.Empty\u0012d\n\u001agetAdbConfigFilesForBackup\u0012\u0016.google.protobuf.Empty\u001a..ADBM.agent.GetAdbConfigFilesForBackupResponse\u0012O\n\u0013verifyStorageAccess\u0012 .ADBM.agent.VerifyStorageRequest\u001a\u0016.google.protobuf.Empty\u0012L\n\u000eactualizeRoles\u0012\u0016.google.protobuf.Empty\u001a\".ADBM.agent.ActualizeRolesResponse\u0012Q\n\u0011awaitSegmentReady\u0012$.ADBM.agent.AwaitSegmentReadyRequest\u001a\u0016.google.protobuf.Empty\u0012Q\n\u0011awaitMirrorSynced\u0012$.ADBM.agent.AwaitMirrorSyncedRequest\u001a\u0016.google.protobuf.Empty\u0012K\n\u000erecoverSegment\u0012!.ADBM.agent.RecoverSegmentRequest\u001a\u0016.google.protobuf.Empty\u0012Q\n\u0011copyS3Certificate\u0012$.ADBM.agent.CopyS3CertificateRequest\u001a\u0016.google.protobuf.Empty\u0012N\n\u0012startLogicalBackup\u0012 .ADBM.agent.LogicalBackupRequest\u001a\u0016.google.protobuf.Empty\u0012U\n\u0013deleteLogicalBackup\u0012&.ADBM.agent.DeleteLogicalBackupRequest\u001a\u0016.google.protobuf.Empty\u0012P\n\u0013startLogicalRestore\u0012!.ADBM.agent.LogicalRestoreRequest\u001a\u0016.google.protobuf.Empty\u0012]\n\u0017saveDDboostPluginConfig\u0012*.ADBM.agent.SaveDDboostPluginConfigRequest\u001a\u0016.google.protobuf.Empty\u0012S\n\u0012saveS3PluginConfig\u0012%.ADBM.agent.SaveS3PluginConfigRequest\u001a\u0016.google.protobuf.Empty\u0012U\n\u0013fetchDataForRestore\u0012&.ADBM.agent.FetchDataForRestoreRequest\u001a\u0016.google.protobuf.Empty\u0012G\n\frestoreTable\u0012\u001f.ADBM.agent.RestoreTableRequest\u001a\u0016.google.protobuf.Empty\u0012M\n\u000fcleanupTempData\u0012\".ADBM.agent.CleanupTempDataRequest\u001a\u0016.google.protobuf.Empty\u0012T\n\u0016actualizeRolesForcibly\u0012\u0016.google.protobuf.Empty\u001a\".ADBM.agent.ActualizeRolesResponse\u0012Q\n\fgetPgSetting\u0012\u001f.ADBM.agent.GetPgSettingRequest\u001a .ADBM.agent.GetPgSettingResponse\u0012G\n\fverifyBackup\u0012\u001f.ADBM.agent.VerifyBackupRequest\u001a\u0016.google.protobuf.Empty\u0012E\n\u0011downloadAgentFile\u0012\u0018.ADBM.common.FileRequest\u001a\u0016.google.protobuf.Emptyb\u0006proto3"
    };
    descriptor = com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.google.protobuf.Descriptors.FileDescriptor[] {
          com.google.protobuf.EmptyProto.getDescriptor(),
          ADBM.agent.AdbmAgentModel.getDescriptor(),
          ADBM.common.AdbmCommonModel.getDescriptor(),
        });
    com.google.protobuf.EmptyProto.getDescriptor();
    ADBM.agent.AdbmAgentModel.getDescriptor();
    ADBM.common.AdbmCommonModel.getDescriptor();
  }

  public static com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
}
