/*
 * Builds a protobuf file descriptor from an embedded serialized descriptor when the class
 * initializes, and exposes it through getDescriptor. The static initializer links that descriptor
 * against the descriptors of the standard Empty type and of the ADBM agent and common model
 * classes, so those classes initialize first. If linking fails, this class fails to initialize.
 * The two registerAllExtensions overloads accept either registry type, and both end in the lite
 * overload, which registers nothing. No instance is ever created, and all access goes through
 * static members.
 */
package ADBM;

/**
 * The class is final and its only constructor is private, so it cannot be instantiated or
 * subclassed; it serves only as a static holder for the descriptor.
 */
public final class AdbmAgentServiceOuterClass {
  private AdbmAgentServiceOuterClass() {}
  /**
   * The body is empty, so the registry passed in is left exactly as it was; callers may invoke
   * this unconditionally.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }

  /**
   * ExtensionRegistry is a subclass of ExtensionRegistryLite, so without the explicit cast below
   * this call would resolve to this same overload and recurse until the stack overflows; the cast
   * routes it to the lite overload instead.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistry registry) {
    registerAllExtensions(
        (com.google.protobuf.ExtensionRegistryLite) registry);
  }
  /**
   * The static block runs to completion before any static method can be called, so this returns
   * the built descriptor and not null; if the block threw, callers get a class initialization
   * error instead of a value.
   */
  public static com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  /**
   * The field is not final, but it is assigned only in the static initializer, once per class
   * load, and never changes after that.
   */
  private static  com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // The serialized descriptor is split across concatenated string literals in which each
    // character carries one byte of the encoded data. The build call below joins the array
    // elements before parsing, so how the text is split into pieces does not change the result.
    java.lang.String[] descriptorData = {
      "\n\026AdbmAgentService.proto\022\004ADBM\032\033google/pr" +
      "otobuf/empty.proto\032\024adbmAgentModel.proto" +
      "\032\025adbmCommonModel.proto2\212$\n\020AdbmAgentSer" +
      "vice\022D\n\016executeCommand\022\032.ADBM.agent.Comm" +
      "andRequest\032\026.google.protobuf.Empty\022K\n\013ap" +
      "plyConfig\022$.ADBM.agent.ApplyBackupConfig" +
      "Request\032\026.google.protobuf.Empty\022T\n\033compa" +
      "reAndSetArchiveCommand\022\035.ADBM.agent.CASAr" +
      "chiveCommand\032\026.google.protobuf.Empty\022S\n\022v" +
      "erifyRestorePoint\022%.ADBM.agent.VerifyRes" +
      "torePointRequest\032\026.google.protobuf.Empty" +
      "\022E\n\013startBackup\022\036.ADBM.agent.StartBackup" +
      "Request\032\026.google.protobuf.Empty\022A\n\ttermi" +
      "nate\022\034.ADBM.agent.TerminateRequest\032\026.goo" +
      "gle.protobuf.Empty\022I\n\rgetBackupInfo\022 .AD" +
      "BM.agent.GetBackupInfoRequest\032\026.google.p" +
      "rotobuf.Empty\022G\n\014startRestore\022\037.ADBM.agen" +
      "t.StartRestoreRequest\032\026.google.protobuf." +
      "Empty\022W\n\024saveS3SslCertificate\022\'.ADBM.agen" +
      "t.SaveS3SslCertificateRequest\032\026.google.p" +
      "rotobuf.Empty\022n\n\033getS3SslCertificatesDet" +
      "ails\022..ADBM.agent.GetS3SslCertificatesDe" +
      "tailsRequest\032\037.ADBM.agent.GetS3CaCertRes" +
      "ponse\022b\n\033getAdbSegmentConfigurations\022\026.go" +
      "ogle.protobuf.Empty\032+.ADBM.agent.AdbSegm" +
      "entConfigurationResponse\022E\n\ngetAdbInfo\022\032" +
      ".ADBM.agent.AdbInfoRequest\032\033.ADBM.agent." +
      "AdbInfoResponse\022Q\n\016getClusterInfo\022\036.ADBM" +
      ".agent.ClusterInfoRequest\032\037.ADBM.agent.C" +
      "lusterInfoResponse\022H\n\014getDatabases\022\026.goog" +
      "le.protobuf.Empty\032 .ADBM.agent.GetDataba" +
      "sesResponse\022I\n\rcleanupBackup\022 .ADBM.agen" +
      "t.CleanupBackupRequest\032\026.google.protobuf" +
      ".Empty\022U\n\023checkClusterStopped\022&.ADBM.age" +
      "nt.CheckClusterStoppedRequest\032\026.google.p" +
      "rotobuf.Empty\022K\n\016recoverCluster\022!.ADBM.a" +
      "gent.RecoverClusterRequest\032\026.google.prot" +
      "obuf.Empty\022]\n\027createBackupConfigFiles\022*." +
      "ADBM.agent.CreateBackupConfigFilesRequest" +
      "\032\026.google.protobuf.Empty\022[\n\026createStreamC" +
      "onfigFile\022).ADBM.agent.CreateStreamConfi" +
      "gFileRequest\032\026.google.protobuf.Empty\022\\\n\027" +
      "prepareSegmentsDataDirs\022).ADBM.agent.Pre" +
      "pareSegmentDataDirsRequest\032\026.google.prot" +
      "obuf.Empty\022Q\n\021backupConfigFiles\022$.ADBM.a" +
      "gent.BackupConfigFilesRequest\032\026.google.p" +
      "rotobuf.Empty\022S\n\022restoreConfigFiles\022%.AD" +
      "BM.agent.RestoreConfigFilesRequest\032\026.goo" +
      "gle.protobuf.Empty\022^\n\027getConfigFilesForB" +
      "ackup\022\026.google.protobuf.Empty\032+.ADBM.age" +
      "nt.GetConfigFilesForBackupResponse\022o\n rep" +
      "laceWithDraftBackupConfigFile\022" +
      "3.ADBM.agent.ReplaceWithDraftBackupConfig" +
      "FileRequest\032\026.google.protobuf." +
      "Empty\022O\n\023verifyStorageAccess\022 .ADBM.agen" +
      "t.VerifyStorageRequest\032\026.google.protobuf" +
      ".Empty\022K\n\016crossHostProbe\022!.ADBM.agent.Cr" +
      "ossHostProbeRequest\032\026.google.protobuf.Em" +
      "pty\022L\n\016actualizeRoles\022\026.google.protobuf.E" +
      "mpty\032\".ADBM.agent.ActualizeRolesResponse" +
      "\022Q\n\021awaitSegmentReady\022$.ADBM.agent.Await" +
      "SegmentReadyRequest\032\026.google.protobuf.Em" +
      "pty\022Q\n\021awaitMirrorSynced\022$.ADBM.agent.Aw" +
      "aitMirrorSyncedRequest\032\026.google.protobuf" +
      ".Empty\022S\n\022awaitDatabaseState\022%.ADBM.agent" +
      ".AwaitDatabaseStateRequest\032\026.google.proto" +
      "buf.Empty\022]\n\027awaitDatabaseTimelineId\022*.ADB" +
      "M.agent.AwaitDatabaseTimelineIdRequest\032\026" +
      ".google.protobuf.Empty\022K\n\016recoverSegment" +
      "\022!.ADBM.agent.RecoverSegmentRequest\032\026.go" +
      "ogle.protobuf.Empty\022Q\n\021copyS3Certificate" +
      "\022$.ADBM.agent.CopyS3CertificateRequest\032\026" +
      ".google.protobuf.Empty\022N\n\022startLogicalBac" +
      "kup\022 .ADBM.agent.LogicalBackupRequest\032\026.g" +
      "oogle.protobuf.Empty\022@\n\013startExport\022\031.AD" +
      "BM.agent.ExportRequest\032\026.google.protobuf" +
      ".Empty\022O\n\020deleteExportFile\022#.ADBM.agent." +
      "DeleteExportFileRequest\032\026.google.protobuf" +
      ".Empty\022T\n\017getDatabaseInfo\022\037.ADBM.agent.D" +
      "atabaseInfoRequest\032 .ADBM.agent.DatabaseI" +
      "nfoResponse\022U\n\023deleteLogicalBackup\022&.ADBM" +
      ".agent.DeleteLogicalBackupRequest\032\026.googl" +
      "e.protobuf.Empty\022P\n\023startLogicalRestore\022!" +
      ".ADBM.agent.LogicalRestoreRequest\032\026.googl" +
      "e.protobuf.Empty\022]\n\027saveDDboostPluginCon" +
      "fig\022*.ADBM.agent.SaveDDboostPluginConfigR" +
      "equest\032\026.google.protobuf.Empty\022S\n\022saveS3P" +
      "luginConfig\022%.ADBM.agent.SaveS3PluginCon" +
      "figRequest\032\026.google.protobuf.Empty\022U\n\023fe" +
      "tchDataForRestore\022&.ADBM.agent.FetchData" +
      "ForRestoreRequest\032\026.google.protobuf.Empt" +
      "y\022G\n\014restoreTable\022\037.ADBM.agent.RestoreTa" +
      "bleRequest\032\026.google.protobuf.Empty\022M\n\017cle" +
      "anupTempData\022\".ADBM.agent.CleanupTempDat" +
      "aRequest\032\026.google.protobuf.Empty\022T\n\026actua" +
      "lizeRolesForcibly\022\026.google.protobuf.Empty" +
      "\032\".ADBM.agent.ActualizeRolesResponse\022Q\n\014g" +
      "etPgSetting\022\037.ADBM.agent.GetPgSettingRequ" +
      "est\032 .ADBM.agent.GetPgSettingResponse\022G\n" +
      "\014verifyBackup\022\037.ADBM.agent.VerifyBackupR" +
      "equest\032\026.google.protobuf.Empty\022Q\n\021checkS" +
      "tanzaExists\022$.ADBM.agent.CheckStanzaExis" +
      "tsRequest\032\026.google.protobuf.Empty\022E\n\021down" +
      "loadAgentFile\022\030.ADBM.common.FileRequest\032" +
      "\026.google.protobuf.Empty\022W\n\016getStorageInfo" +
      "\022!.ADBM.agent.GetStorageInfoRequest\032\".ADB" +
      "M.agent.GetStorageInfoResponse\022X\n\033startPo" +
      "stgresWithStateCheck\022!.ADBM.common.Start" +
      "PostgresRequest\032\026.google.protobuf.Empty\022i" +
      "\n(checkTimelineOfClusterAndRepositoryMatc" +
      "h\022%.ADBM.agent.CheckTimelineMatchRequest" +
      "\032\026.google.protobuf.Empty\022K\n\016getControlDa" +
      "ta\022!.ADBM.agent.GetControlDataRequest\032\026." +
      "google.protobuf.Empty\022L\n\020getArchiveStatus" +
      "\022 .ADBM.agent.ArchiveStatusRequest\032\026.goog" +
      "le.protobuf.Empty\022W\n\024collectTableMetadata" +
      "\022\'.ADBM.agent.CollectTableMetadataRequest" +
      "\032\026.google.protobuf.Emptyb\006proto3"
    };
    // This parses the joined bytes and resolves each type name they reference against the
    // dependency descriptors supplied in the array. The array has to list every file the
    // serialized data imports, in matching order. If it does not, the build throws, and the
    // exception escapes the static block as an ExceptionInInitializerError. For example, if
    // AdbmCommonModel were left out of the array, any reference to ADBM.common.FileRequest could
    // not be resolved.
    descriptor = com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.google.protobuf.Descriptors.FileDescriptor[] {
          com.google.protobuf.EmptyProto.getDescriptor(),
          ADBM.agent.AdbmAgentModel.getDescriptor(),
          ADBM.common.AdbmCommonModel.getDescriptor(),
        });
    // These calls return each dependency's descriptor, and the results are discarded. Each
    // descriptor was already obtained while the array above was built, so these calls leave the
    // field assigned above unchanged.
    com.google.protobuf.EmptyProto.getDescriptor();
    ADBM.agent.AdbmAgentModel.getDescriptor();
    ADBM.common.AdbmCommonModel.getDescriptor();
  }
}
