/*
 * Describes the 55 unary RPCs of the ADBM.AdbmAgentService gRPC service and wires them up for both
 * ends of a channel. Each RPC has a MethodDescriptor that is built on first use and cached in a
 * volatile static field; it carries the RPC's full name and its protobuf marshallers. Every stub,
 * the server binding and the service descriptor obtain descriptors only through these getters, so
 * all of them share one instance per RPC. Clients choose among four stub kinds made from a
 * Channel: async observer, blocking with checked errors, blocking with unchecked errors, and
 * ListenableFuture. Servers implement AsyncService, whose defaults answer UNIMPLEMENTED, and
 * register it through bindService, which routes each call to the matching method through
 * MethodHandlers using a numeric id.
 */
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
import com.google.protobuf.Descriptors;
import com.google.protobuf.Empty;
import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.MethodDescriptor;
import io.grpc.ServerServiceDefinition;
import io.grpc.ServiceDescriptor;
import io.grpc.protobuf.ProtoFileDescriptorSupplier;
import io.grpc.protobuf.ProtoMethodDescriptorSupplier;
import io.grpc.protobuf.ProtoServiceDescriptorSupplier;
import io.grpc.protobuf.ProtoUtils;
import io.grpc.stub.AbstractBlockingStub;
import io.grpc.stub.ClientCalls;
import io.grpc.stub.ServerCalls;
import io.grpc.stub.StreamObserver;
import io.grpc.stub.annotations.GrpcGenerated;
import io.grpc.stub.annotations.RpcMethod;

/**
 * The class holds no instance state: it has only static descriptors, stub factories and nested
 * types, and its constructor is private, so callers reach everything through static members.
 */
@GrpcGenerated
public final class AdbmAgentServiceGrpc {

    /**
     * The fully qualified service name, package plus service, which prefixes every full method
     * name, e.g. "ADBM.AdbmAgentService/executeCommand". From verifyRestorePoint onward the
     * getters write this text as a literal instead of using the constant, and getServiceDescriptor
     * also names the service with the literal. All of these must stay equal, because the gRPC
     * ServiceDescriptor builder rejects any method whose service part differs from the service's
     * own name.
     */
    public static final String SERVICE_NAME = "ADBM.AdbmAgentService";

    // Static method descriptors that strictly reflect the proto.
    private static volatile MethodDescriptor<CommandRequest,
            Empty> getExecuteCommandMethod;

    /**
     * Annotation values must be compile-time constants. SERVICE_NAME + '/' + "executeCommand" is
     * one, and it folds to "ADBM.AdbmAgentService/executeCommand", because appending a char to a
     * String adds that single character. The getter returns the single MethodDescriptor for
     * executeCommand (CommandRequest in, Empty out), building it on first use; bindService pairs
     * it with handler id 0.
     */
    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "executeCommand",
            requestType = CommandRequest.class,
            responseType = Empty.class,
            methodType = MethodDescriptor.MethodType.UNARY)
    public static MethodDescriptor<CommandRequest,
            Empty> getExecuteCommandMethod() {
        // A local copy, so the volatile field is read only once on the fast path. After the first
        // build every later call finds a non-null value and returns it without taking the lock.
        MethodDescriptor<CommandRequest, Empty> getExecuteCommandMethod;
        // The first check runs without the lock; once the descriptor exists, this check is the
        // whole cost of the call. Because the field is volatile, a thread that sees a non-null
        // value also sees the fully built descriptor that another thread published.
        if ((getExecuteCommandMethod = AdbmAgentServiceGrpc.getExecuteCommandMethod) == null) {
            // The lock is the class monitor, the same one that every other descriptor getter and
            // getServiceDescriptor take, so threads racing on the first use of any RPC queue up
            // here. The monitor is reentrant, which lets getServiceDescriptor call these getters
            // while it already holds the lock.
            synchronized (AdbmAgentServiceGrpc.class) {
                // The second check runs under the lock. A thread that waited while another thread
                // built the descriptor now finds the field set and skips building, so the field is
                // assigned at most once.
                if ((getExecuteCommandMethod = AdbmAgentServiceGrpc.getExecuteCommandMethod) == null) {
                    // The chained assignment writes the field and the local together, and the
                    // volatile write happens only after build() returns, so a reader never sees a
                    // half-built descriptor. UNARY means one request message and one response
                    // message. The server looks up incoming calls by the full name
                    // "ADBM.AdbmAgentService/executeCommand". Each default instance only tells its
                    // marshaller which message type to parse bytes into. The schema supplier lets
                    // protobuf reflection find this method by its bare name.
                    AdbmAgentServiceGrpc.getExecuteCommandMethod = getExecuteCommandMethod =
                            MethodDescriptor.<CommandRequest, Empty>newBuilder()
                                    .setType(MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "executeCommand"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            CommandRequest.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            Empty.getDefaultInstance()))
                                    .setSchemaDescriptor(new AdbmAgentServiceMethodDescriptorSupplier("executeCommand"))
                                    .build();
                }
            }
        }
        // Returns the local copy rather than reading the field a second time, so the caller gets
        // the same object that the checks saw.
        return getExecuteCommandMethod;
    }

    /**
     * Cache for the applyConfig descriptor. It stays null until getApplyConfigMethod first runs
     * and is never reassigned after that.
     */
    private static volatile MethodDescriptor<ApplyBackupConfigRequest,
            Empty> getApplyConfigMethod;

    /**
     * applyConfig takes an ApplyBackupConfigRequest and returns Empty; bindService binds it to
     * handler id 1. The wire name is "applyConfig" while the request type is named
     * ApplyBackupConfigRequest, so a search by either name alone finds only part of the wiring.
     */
    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "applyConfig",
            requestType = ApplyBackupConfigRequest.class,
            responseType = Empty.class,
            methodType = MethodDescriptor.MethodType.UNARY)
    public static MethodDescriptor<ApplyBackupConfigRequest,
            Empty> getApplyConfigMethod() {
        MethodDescriptor<ApplyBackupConfigRequest, Empty> getApplyConfigMethod;
        if ((getApplyConfigMethod = AdbmAgentServiceGrpc.getApplyConfigMethod) == null) {
            // If building throws, the exception leaves the synchronized block before the field is
            // assigned, so the next call tries again instead of caching the failure.
            synchronized (AdbmAgentServiceGrpc.class) {
                if ((getApplyConfigMethod = AdbmAgentServiceGrpc.getApplyConfigMethod) == null) {
                    // The request marshaller serializes ApplyBackupConfigRequest on the client
                    // side and parses it on the server side; the response marshaller does the same
                    // for Empty in the other direction.
                    AdbmAgentServiceGrpc.getApplyConfigMethod = getApplyConfigMethod =
                            MethodDescriptor.<ApplyBackupConfigRequest, Empty>newBuilder()
                                    .setType(MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "applyConfig"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            ApplyBackupConfigRequest.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            Empty.getDefaultInstance()))
                                    .setSchemaDescriptor(new AdbmAgentServiceMethodDescriptorSupplier("applyConfig"))
                                    .build();
                }
            }
        }
        return getApplyConfigMethod;
    }

    /**
     * Cache for the compareAndSetArchiveCommand descriptor. Its request type, CASArchiveCommand,
     * does not end in Request as most others here do.
     */
    private static volatile MethodDescriptor<CASArchiveCommand,
            Empty> getCompareAndSetArchiveCommandMethod;

    /**
     * compareAndSetArchiveCommand takes a CASArchiveCommand and returns Empty, with handler id 2.
     * It is the last getter whose annotation and full name are built from SERVICE_NAME.
     */
    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "compareAndSetArchiveCommand",
            requestType = CASArchiveCommand.class,
            responseType = Empty.class,
            methodType = MethodDescriptor.MethodType.UNARY)
    public static MethodDescriptor<CASArchiveCommand,
            Empty> getCompareAndSetArchiveCommandMethod() {
        MethodDescriptor<CASArchiveCommand, Empty> getCompareAndSetArchiveCommandMethod;
        if ((getCompareAndSetArchiveCommandMethod = AdbmAgentServiceGrpc.getCompareAndSetArchiveCommandMethod) == null) {
            // The lock is shared by the whole class, so first calls to two different getters wait
            // for each other here even though they fill different fields.
            synchronized (AdbmAgentServiceGrpc.class) {
                if ((getCompareAndSetArchiveCommandMethod = AdbmAgentServiceGrpc.getCompareAndSetArchiveCommandMethod) == null) {
                    // Whichever path first touches this RPC builds the descriptor: a stub call,
                    // the AsyncService default, bindService or getServiceDescriptor.
                    AdbmAgentServiceGrpc.getCompareAndSetArchiveCommandMethod = getCompareAndSetArchiveCommandMethod =
                            MethodDescriptor.<CASArchiveCommand, Empty>newBuilder()
                                    .setType(MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "compareAndSetArchiveCommand"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            CASArchiveCommand.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            Empty.getDefaultInstance()))
                                    .setSchemaDescriptor(new AdbmAgentServiceMethodDescriptorSupplier("compareAndSetArchiveCommand"))
                                    .build();
                }
            }
        }
        return getCompareAndSetArchiveCommandMethod;
    }

    /**
     * One volatile cache for each remaining RPC, declared in the order of handler ids 3 to 54.
     * Only the field's own getter fills it, and a direct read may still return null before first
     * use, so code in this class reads descriptors through the getters and not through the fields.
     */
    private static volatile MethodDescriptor<VerifyRestorePointRequest,
            Empty> getVerifyRestorePointMethod;
    private static volatile MethodDescriptor<StartBackupRequest,
            Empty> getStartBackupMethod;
    private static volatile MethodDescriptor<TerminateRequest,
            Empty> getTerminateMethod;
    private static volatile MethodDescriptor<GetBackupInfoRequest,
            Empty> getGetBackupInfoMethod;
    private static volatile MethodDescriptor<StartRestoreRequest,
            Empty> getStartRestoreMethod;
    private static volatile MethodDescriptor<SaveS3SslCertificateRequest,
            Empty> getSaveS3SslCertificateMethod;
    /**
     * Its response type, GetS3CaCertResponse, is named differently from its request type,
     * GetS3SslCertificatesDetailsRequest.
     */
    private static volatile MethodDescriptor<GetS3SslCertificatesDetailsRequest,
            GetS3CaCertResponse> getGetS3SslCertificatesDetailsMethod;
    /**
     * The request side is google.protobuf.Empty, so this RPC carries no parameters.
     */
    private static volatile MethodDescriptor<Empty,
            AdbSegmentConfigurationResponse> getGetAdbSegmentConfigurationsMethod;
    private static volatile MethodDescriptor<AdbInfoRequest,
            AdbInfoResponse> getGetAdbInfoMethod;
    private static volatile MethodDescriptor<ClusterInfoRequest,
            ClusterInfoResponse> getGetClusterInfoMethod;
    /**
     * Empty request again; the reply is a GetDatabasesResponse.
     */
    private static volatile MethodDescriptor<Empty,
            GetDatabasesResponse> getGetDatabasesMethod;
    private static volatile MethodDescriptor<CleanupBackupRequest,
            Empty> getCleanupBackupMethod;
    private static volatile MethodDescriptor<CheckClusterStoppedRequest,
            Empty> getCheckClusterStoppedMethod;
    private static volatile MethodDescriptor<RecoverClusterRequest,
            Empty> getRecoverClusterMethod;
    private static volatile MethodDescriptor<CreateBackupConfigFilesRequest,
            Empty> getCreateBackupConfigFilesMethod;
    private static volatile MethodDescriptor<CreateStreamConfigFileRequest,
            Empty> getCreateStreamConfigFileMethod;
    private static volatile MethodDescriptor<PrepareSegmentDataDirsRequest,
            Empty> getPrepareSegmentsDataDirsMethod;
    private static volatile MethodDescriptor<BackupConfigFilesRequest,
            Empty> getBackupConfigFilesMethod;
    private static volatile MethodDescriptor<RestoreConfigFilesRequest,
            Empty> getRestoreConfigFilesMethod;
    /**
     * Empty request; the reply is a GetConfigFilesForBackupResponse.
     */
    private static volatile MethodDescriptor<Empty,
            GetConfigFilesForBackupResponse> getGetConfigFilesForBackupMethod;
    private static volatile MethodDescriptor<ReplaceWithDraftBackupConfigFileRequest,
            Empty> getReplaceWithDraftBackupConfigFileMethod;
    private static volatile MethodDescriptor<VerifyStorageRequest,
            Empty> getVerifyStorageAccessMethod;
    private static volatile MethodDescriptor<CrossHostProbeRequest,
            Empty> getCrossHostProbeMethod;
    /**
     * The reply type ActualizeRolesResponse is shared with actualizeRolesForcibly, but the two
     * RPCs keep separate descriptors and fields.
     */
    private static volatile MethodDescriptor<Empty,
            ActualizeRolesResponse> getActualizeRolesMethod;
    private static volatile MethodDescriptor<AwaitSegmentReadyRequest,
            Empty> getAwaitSegmentReadyMethod;
    private static volatile MethodDescriptor<AwaitMirrorSyncedRequest,
            Empty> getAwaitMirrorSyncedMethod;
    private static volatile MethodDescriptor<AwaitDatabaseStateRequest,
            Empty> getAwaitDatabaseStateMethod;
    private static volatile MethodDescriptor<AwaitDatabaseTimelineIdRequest,
            Empty> getAwaitDatabaseTimelineIdMethod;
    private static volatile MethodDescriptor<RecoverSegmentRequest,
            Empty> getRecoverSegmentMethod;
    private static volatile MethodDescriptor<CopyS3CertificateRequest,
            Empty> getCopyS3CertificateMethod;
    private static volatile MethodDescriptor<LogicalBackupRequest,
            Empty> getStartLogicalBackupMethod;
    private static volatile MethodDescriptor<ExportRequest,
            Empty> getStartExportMethod;
    private static volatile MethodDescriptor<DeleteExportFileRequest,
            Empty> getDeleteExportFileMethod;
    /**
     * One of the few RPCs with a typed reply: DatabaseInfoRequest in, DatabaseInfoResponse out.
     */
    private static volatile MethodDescriptor<DatabaseInfoRequest,
            DatabaseInfoResponse> getGetDatabaseInfoMethod;
    private static volatile MethodDescriptor<DeleteLogicalBackupRequest,
            Empty> getDeleteLogicalBackupMethod;
    private static volatile MethodDescriptor<LogicalRestoreRequest,
            Empty> getStartLogicalRestoreMethod;
    private static volatile MethodDescriptor<SaveDDboostPluginConfigRequest,
            Empty> getSaveDDboostPluginConfigMethod;
    private static volatile MethodDescriptor<SaveS3PluginConfigRequest,
            Empty> getSaveS3PluginConfigMethod;
    private static volatile MethodDescriptor<FetchDataForRestoreRequest,
            Empty> getFetchDataForRestoreMethod;
    private static volatile MethodDescriptor<RestoreTableRequest,
            Empty> getRestoreTableMethod;
    private static volatile MethodDescriptor<CleanupTempDataRequest,
            Empty> getCleanupTempDataMethod;
    /**
     * Second user of ActualizeRolesResponse; handler id 44, as against 26 for actualizeRoles.
     */
    private static volatile MethodDescriptor<Empty,
            ActualizeRolesResponse> getActualizeRolesForciblyMethod;
    private static volatile MethodDescriptor<GetPgSettingRequest,
            GetPgSettingResponse> getGetPgSettingMethod;
    /**
     * Typed with ADBM.agent.VerifyBackupRequest, the protobuf message. It is a different class
     * from the VerifyBackupRequest in the core's verifybackups.dto package.
     */
    private static volatile MethodDescriptor<VerifyBackupRequest,
            Empty> getVerifyBackupMethod;
    private static volatile MethodDescriptor<CheckStanzaExistsRequest,
            Empty> getCheckStanzaExistsMethod;
    /**
     * The request type comes from ADBM.common, not ADBM.agent.
     */
    private static volatile MethodDescriptor<FileRequest,
            Empty> getDownloadAgentFileMethod;
    private static volatile MethodDescriptor<GetStorageInfoRequest,
            GetStorageInfoResponse> getGetStorageInfoMethod;
    /**
     * Also typed with an ADBM.common message, StartPostgresRequest.
     */
    private static volatile MethodDescriptor<StartPostgresRequest,
            Empty> getStartPostgresWithStateCheckMethod;
    private static volatile MethodDescriptor<CheckTimelineMatchRequest,
            Empty> getCheckTimelineOfClusterAndRepositoryMatchMethod;
    private static volatile MethodDescriptor<GetControlDataRequest,
            Empty> getGetControlDataMethod;
    private static volatile MethodDescriptor<ArchiveStatusRequest,
            Empty> getGetArchiveStatusMethod;
    /**
     * The last cache field, for handler id 54; the descriptor getters, the service descriptor and
     * bindService all end with this RPC.
     */
    private static volatile MethodDescriptor<CollectTableMetadataRequest,
            Empty> getCollectTableMetadataMethod;

  /**
   * verifyRestorePoint takes a VerifyRestorePointRequest and returns Empty, with handler id 3.
   * From here on the annotation spells the full name as a single literal,
   * "ADBM.AdbmAgentService/verifyRestorePoint". It must equal the name that generateFullMethodName
   * builds below from the same two parts, and the two must change together.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ADBM.AdbmAgentService/verifyRestorePoint",
      requestType = ADBM.agent.VerifyRestorePointRequest.class,
      responseType = com.google.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ADBM.agent.VerifyRestorePointRequest,
      com.google.protobuf.Empty> getVerifyRestorePointMethod() {
    // The fully qualified io.grpc and com.google.protobuf names used from here on are the same
    // classes as the imported MethodDescriptor and Empty; the two spellings are interchangeable.
    io.grpc.MethodDescriptor<ADBM.agent.VerifyRestorePointRequest, com.google.protobuf.Empty> getVerifyRestorePointMethod;
    if ((getVerifyRestorePointMethod = AdbmAgentServiceGrpc.getVerifyRestorePointMethod) == null) {
      synchronized (AdbmAgentServiceGrpc.class) {
        if ((getVerifyRestorePointMethod = AdbmAgentServiceGrpc.getVerifyRestorePointMethod) == null) {
          // Built once under the class monitor. The schema supplier receives the bare method name
          // "verifyRestorePoint", which is looked up later inside the AdbmAgentService proto
          // service, not as a full path.
          AdbmAgentServiceGrpc.getVerifyRestorePointMethod = getVerifyRestorePointMethod =
              io.grpc.MethodDescriptor.<ADBM.agent.VerifyRestorePointRequest, com.google.protobuf.Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ADBM.AdbmAgentService", "verifyRestorePoint"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ADBM.agent.VerifyRestorePointRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.google.protobuf.Empty.getDefaultInstance()))
              .setSchemaDescriptor(new AdbmAgentServiceMethodDescriptorSupplier("verifyRestorePoint"))
              .build();
        }
      }
    }
    return getVerifyRestorePointMethod;
  }

  /**
   * startBackup takes a StartBackupRequest and returns Empty, with handler id 4. The request
   * marshaller comes from StartBackupRequest's default instance, and protobuf bytes carry no type
   * tag, so the server parses whatever arrives on this method as a StartBackupRequest.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ADBM.AdbmAgentService/startBackup",
      requestType = ADBM.agent.StartBackupRequest.class,
      responseType = com.google.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ADBM.agent.StartBackupRequest,
      com.google.protobuf.Empty> getStartBackupMethod() {
    io.grpc.MethodDescriptor<ADBM.agent.StartBackupRequest, com.google.protobuf.Empty> getStartBackupMethod;
    if ((getStartBackupMethod = AdbmAgentServiceGrpc.getStartBackupMethod) == null) {
      synchronized (AdbmAgentServiceGrpc.class) {
        if ((getStartBackupMethod = AdbmAgentServiceGrpc.getStartBackupMethod) == null) {
          // Same construction as the other getters; only the type parameters, the method name and
          // the default instances differ from one getter to the next.
          AdbmAgentServiceGrpc.getStartBackupMethod = getStartBackupMethod =
              io.grpc.MethodDescriptor.<ADBM.agent.StartBackupRequest, com.google.protobuf.Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ADBM.AdbmAgentService", "startBackup"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ADBM.agent.StartBackupRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.google.protobuf.Empty.getDefaultInstance()))
              .setSchemaDescriptor(new AdbmAgentServiceMethodDescriptorSupplier("startBackup"))
              .build();
        }
      }
    }
    return getStartBackupMethod;
  }

  /**
   * terminate takes a TerminateRequest and returns Empty, with handler id 5. Like every getter
   * here, it can be called from any thread before any channel exists, because building a
   * descriptor needs neither a network connection nor a service implementation.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ADBM.AdbmAgentService/terminate",
      requestType = ADBM.agent.TerminateRequest.class,
      responseType = com.google.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ADBM.agent.TerminateRequest,
      com.google.protobuf.Empty> getTerminateMethod() {
    io.grpc.MethodDescriptor<ADBM.agent.TerminateRequest, com.google.protobuf.Empty> getTerminateMethod;
    if ((getTerminateMethod = AdbmAgentServiceGrpc.getTerminateMethod) == null) {
      synchronized (AdbmAgentServiceGrpc.class) {
        if ((getTerminateMethod = AdbmAgentServiceGrpc.getTerminateMethod) == null) {
          AdbmAgentServiceGrpc.getTerminateMethod = getTerminateMethod =
              io.grpc.MethodDescriptor.<ADBM.agent.TerminateRequest, com.google.protobuf.Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ADBM.AdbmAgentService", "terminate"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ADBM.agent.TerminateRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.google.protobuf.Empty.getDefaultInstance()))
              .setSchemaDescriptor(new AdbmAgentServiceMethodDescriptorSupplier("terminate"))
              .build();
        }
      }
    }
    return getTerminateMethod;
  }

  /**
   * getBackupInfo takes a GetBackupInfoRequest, and both the annotation and the response
   * marshaller set its response type to Empty, so the reply message has no fields and the caller
   * learns only the call's final status. Handler id 6.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ADBM.AdbmAgentService/getBackupInfo",
      requestType = ADBM.agent.GetBackupInfoRequest.class,
      responseType = com.google.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ADBM.agent.GetBackupInfoRequest,
      com.google.protobuf.Empty> getGetBackupInfoMethod() {
    io.grpc.MethodDescriptor<ADBM.agent.GetBackupInfoRequest, com.google.protobuf.Empty> getGetBackupInfoMethod;
    if ((getGetBackupInfoMethod = AdbmAgentServiceGrpc.getGetBackupInfoMethod) == null) {
      synchronized (AdbmAgentServiceGrpc.class) {
        if ((getGetBackupInfoMethod = AdbmAgentServiceGrpc.getGetBackupInfoMethod) == null) {
          AdbmAgentServiceGrpc.getGetBackupInfoMethod = getGetBackupInfoMethod =
              io.grpc.MethodDescriptor.<ADBM.agent.GetBackupInfoRequest, com.google.protobuf.Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ADBM.AdbmAgentService", "getBackupInfo"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ADBM.agent.GetBackupInfoRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.google.protobuf.Empty.getDefaultInstance()))
              .setSchemaDescriptor(new AdbmAgentServiceMethodDescriptorSupplier("getBackupInfo"))
              .build();
        }
      }
    }
    return getGetBackupInfoMethod;
  }

  /**
   * startRestore takes a StartRestoreRequest and returns Empty, with handler id 7. Three places
   * name this RPC: the annotation, the generateFullMethodName argument and the schema supplier's
   * method name. All three say "startRestore" and must be changed together.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ADBM.AdbmAgentService/startRestore",
      requestType = ADBM.agent.StartRestoreRequest.class,
      responseType = com.google.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ADBM.agent.StartRestoreRequest,
      com.google.protobuf.Empty> getStartRestoreMethod() {
    io.grpc.MethodDescriptor<ADBM.agent.StartRestoreRequest, com.google.protobuf.Empty> getStartRestoreMethod;
    if ((getStartRestoreMethod = AdbmAgentServiceGrpc.getStartRestoreMethod) == null) {
      synchronized (AdbmAgentServiceGrpc.class) {
        if ((getStartRestoreMethod = AdbmAgentServiceGrpc.getStartRestoreMethod) == null) {
          // MethodDescriptor offers no setters, so once this instance is published every stub and
          // thread can use it without further locking.
          AdbmAgentServiceGrpc.getStartRestoreMethod = getStartRestoreMethod =
              io.grpc.MethodDescriptor.<ADBM.agent.StartRestoreRequest, com.google.protobuf.Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ADBM.AdbmAgentService", "startRestore"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ADBM.agent.StartRestoreRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.google.protobuf.Empty.getDefaultInstance()))
              .setSchemaDescriptor(new AdbmAgentServiceMethodDescriptorSupplier("startRestore"))
              .build();
        }
      }
    }
    return getStartRestoreMethod;
  }

  /**
   * saveS3SslCertificate takes a SaveS3SslCertificateRequest and returns Empty, with handler id 8.
   * Its id constant is spelled METHODID_SAVE_S3SSL_CERTIFICATE, with no underscore between S3 and
   * SSL, which matters when searching for it.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ADBM.AdbmAgentService/saveS3SslCertificate",
      requestType = ADBM.agent.SaveS3SslCertificateRequest.class,
      responseType = com.google.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ADBM.agent.SaveS3SslCertificateRequest,
      com.google.protobuf.Empty> getSaveS3SslCertificateMethod() {
    io.grpc.MethodDescriptor<ADBM.agent.SaveS3SslCertificateRequest, com.google.protobuf.Empty> getSaveS3SslCertificateMethod;
    if ((getSaveS3SslCertificateMethod = AdbmAgentServiceGrpc.getSaveS3SslCertificateMethod) == null) {
      synchronized (AdbmAgentServiceGrpc.class) {
        if ((getSaveS3SslCertificateMethod = AdbmAgentServiceGrpc.getSaveS3SslCertificateMethod) == null) {
          AdbmAgentServiceGrpc.getSaveS3SslCertificateMethod = getSaveS3SslCertificateMethod =
              io.grpc.MethodDescriptor.<ADBM.agent.SaveS3SslCertificateRequest, com.google.protobuf.Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ADBM.AdbmAgentService", "saveS3SslCertificate"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ADBM.agent.SaveS3SslCertificateRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.google.protobuf.Empty.getDefaultInstance()))
              .setSchemaDescriptor(new AdbmAgentServiceMethodDescriptorSupplier("saveS3SslCertificate"))
              .build();
        }
      }
    }
    return getSaveS3SslCertificateMethod;
  }

  /**
   * getS3SslCertificatesDetails takes a GetS3SslCertificatesDetailsRequest and returns a
   * GetS3CaCertResponse, with handler id 9. The response marshaller parses replies into exactly
   * that type, so code that reads the reply works with GetS3CaCertResponse and not a
   * ...DetailsResponse.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ADBM.AdbmAgentService/getS3SslCertificatesDetails",
      requestType = ADBM.agent.GetS3SslCertificatesDetailsRequest.class,
      responseType = ADBM.agent.GetS3CaCertResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ADBM.agent.GetS3SslCertificatesDetailsRequest,
      ADBM.agent.GetS3CaCertResponse> getGetS3SslCertificatesDetailsMethod() {
    io.grpc.MethodDescriptor<ADBM.agent.GetS3SslCertificatesDetailsRequest, ADBM.agent.GetS3CaCertResponse> getGetS3SslCertificatesDetailsMethod;
    if ((getGetS3SslCertificatesDetailsMethod = AdbmAgentServiceGrpc.getGetS3SslCertificatesDetailsMethod) == null) {
      synchronized (AdbmAgentServiceGrpc.class) {
        if ((getGetS3SslCertificatesDetailsMethod = AdbmAgentServiceGrpc.getGetS3SslCertificatesDetailsMethod) == null) {
          AdbmAgentServiceGrpc.getGetS3SslCertificatesDetailsMethod = getGetS3SslCertificatesDetailsMethod =
              io.grpc.MethodDescriptor.<ADBM.agent.GetS3SslCertificatesDetailsRequest, ADBM.agent.GetS3CaCertResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ADBM.AdbmAgentService", "getS3SslCertificatesDetails"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ADBM.agent.GetS3SslCertificatesDetailsRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ADBM.agent.GetS3CaCertResponse.getDefaultInstance()))
              .setSchemaDescriptor(new AdbmAgentServiceMethodDescriptorSupplier("getS3SslCertificatesDetails"))
              .build();
        }
      }
    }
    return getGetS3SslCertificatesDetailsMethod;
  }

  /**
   * getAdbSegmentConfigurations takes google.protobuf.Empty as its request, so the request
   * marshaller is Empty's and a caller passes Empty.getDefaultInstance(). The reply is an
   * AdbSegmentConfigurationResponse. Handler id 10.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ADBM.AdbmAgentService/getAdbSegmentConfigurations",
      requestType = com.google.protobuf.Empty.class,
      responseType = ADBM.agent.AdbSegmentConfigurationResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.google.protobuf.Empty,
      ADBM.agent.AdbSegmentConfigurationResponse> getGetAdbSegmentConfigurationsMethod() {
    io.grpc.MethodDescriptor<com.google.protobuf.Empty, ADBM.agent.AdbSegmentConfigurationResponse> getGetAdbSegmentConfigurationsMethod;
    if ((getGetAdbSegmentConfigurationsMethod = AdbmAgentServiceGrpc.getGetAdbSegmentConfigurationsMethod) == null) {
      synchronized (AdbmAgentServiceGrpc.class) {
        if ((getGetAdbSegmentConfigurationsMethod = AdbmAgentServiceGrpc.getGetAdbSegmentConfigurationsMethod) == null) {
          AdbmAgentServiceGrpc.getGetAdbSegmentConfigurationsMethod = getGetAdbSegmentConfigurationsMethod =
              io.grpc.MethodDescriptor.<com.google.protobuf.Empty, ADBM.agent.AdbSegmentConfigurationResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ADBM.AdbmAgentService", "getAdbSegmentConfigurations"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.google.protobuf.Empty.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ADBM.agent.AdbSegmentConfigurationResponse.getDefaultInstance()))
              .setSchemaDescriptor(new AdbmAgentServiceMethodDescriptorSupplier("getAdbSegmentConfigurations"))
              .build();
        }
      }
    }
    return getGetAdbSegmentConfigurationsMethod;
  }

  /**
   * getAdbInfo takes an AdbInfoRequest and returns an AdbInfoResponse, with handler id 11. Both
   * marshallers are built from default instances, so the first call to this getter also loads
   * those two message classes.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ADBM.AdbmAgentService/getAdbInfo",
      requestType = ADBM.agent.AdbInfoRequest.class,
      responseType = ADBM.agent.AdbInfoResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ADBM.agent.AdbInfoRequest,
      ADBM.agent.AdbInfoResponse> getGetAdbInfoMethod() {
    io.grpc.MethodDescriptor<ADBM.agent.AdbInfoRequest, ADBM.agent.AdbInfoResponse> getGetAdbInfoMethod;
    if ((getGetAdbInfoMethod = AdbmAgentServiceGrpc.getGetAdbInfoMethod) == null) {
      synchronized (AdbmAgentServiceGrpc.class) {
        if ((getGetAdbInfoMethod = AdbmAgentServiceGrpc.getGetAdbInfoMethod) == null) {
          AdbmAgentServiceGrpc.getGetAdbInfoMethod = getGetAdbInfoMethod =
              io.grpc.MethodDescriptor.<ADBM.agent.AdbInfoRequest, ADBM.agent.AdbInfoResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ADBM.AdbmAgentService", "getAdbInfo"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ADBM.agent.AdbInfoRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ADBM.agent.AdbInfoResponse.getDefaultInstance()))
              .setSchemaDescriptor(new AdbmAgentServiceMethodDescriptorSupplier("getAdbInfo"))
              .build();
        }
      }
    }
    return getGetAdbInfoMethod;
  }

  /**
   * getClusterInfo takes a ClusterInfoRequest and returns a ClusterInfoResponse, with handler id
   * 12. Case 12 in MethodHandlers.invoke casts to exactly these two types, so the types here and
   * the cast there must match.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ADBM.AdbmAgentService/getClusterInfo",
      requestType = ADBM.agent.ClusterInfoRequest.class,
      responseType = ADBM.agent.ClusterInfoResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ADBM.agent.ClusterInfoRequest,
      ADBM.agent.ClusterInfoResponse> getGetClusterInfoMethod() {
    io.grpc.MethodDescriptor<ADBM.agent.ClusterInfoRequest, ADBM.agent.ClusterInfoResponse> getGetClusterInfoMethod;
    if ((getGetClusterInfoMethod = AdbmAgentServiceGrpc.getGetClusterInfoMethod) == null) {
      synchronized (AdbmAgentServiceGrpc.class) {
        if ((getGetClusterInfoMethod = AdbmAgentServiceGrpc.getGetClusterInfoMethod) == null) {
          AdbmAgentServiceGrpc.getGetClusterInfoMethod = getGetClusterInfoMethod =
              io.grpc.MethodDescriptor.<ADBM.agent.ClusterInfoRequest, ADBM.agent.ClusterInfoResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ADBM.AdbmAgentService", "getClusterInfo"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ADBM.agent.ClusterInfoRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ADBM.agent.ClusterInfoResponse.getDefaultInstance()))
              .setSchemaDescriptor(new AdbmAgentServiceMethodDescriptorSupplier("getClusterInfo"))
              .build();
        }
      }
    }
    return getGetClusterInfoMethod;
  }

  /**
   * getDatabases takes Empty and returns a GetDatabasesResponse, with handler id 13. An Empty
   * message has no fields to set, so its default instance serves both as the request and as the
   * request marshaller's prototype.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ADBM.AdbmAgentService/getDatabases",
      requestType = com.google.protobuf.Empty.class,
      responseType = ADBM.agent.GetDatabasesResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.google.protobuf.Empty,
      ADBM.agent.GetDatabasesResponse> getGetDatabasesMethod() {
    io.grpc.MethodDescriptor<com.google.protobuf.Empty, ADBM.agent.GetDatabasesResponse> getGetDatabasesMethod;
    if ((getGetDatabasesMethod = AdbmAgentServiceGrpc.getGetDatabasesMethod) == null) {
      synchronized (AdbmAgentServiceGrpc.class) {
        if ((getGetDatabasesMethod = AdbmAgentServiceGrpc.getGetDatabasesMethod) == null) {
          AdbmAgentServiceGrpc.getGetDatabasesMethod = getGetDatabasesMethod =
              io.grpc.MethodDescriptor.<com.google.protobuf.Empty, ADBM.agent.GetDatabasesResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ADBM.AdbmAgentService", "getDatabases"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.google.protobuf.Empty.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ADBM.agent.GetDatabasesResponse.getDefaultInstance()))
              .setSchemaDescriptor(new AdbmAgentServiceMethodDescriptorSupplier("getDatabases"))
              .build();
        }
      }
    }
    return getGetDatabasesMethod;
  }

  /**
   * cleanupBackup takes a CleanupBackupRequest and returns Empty, with handler id 14. Every stub
   * method for this RPC passes the descriptor returned here straight to the channel.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ADBM.AdbmAgentService/cleanupBackup",
      requestType = ADBM.agent.CleanupBackupRequest.class,
      responseType = com.google.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ADBM.agent.CleanupBackupRequest,
      com.google.protobuf.Empty> getCleanupBackupMethod() {
    io.grpc.MethodDescriptor<ADBM.agent.CleanupBackupRequest, com.google.protobuf.Empty> getCleanupBackupMethod;
    if ((getCleanupBackupMethod = AdbmAgentServiceGrpc.getCleanupBackupMethod) == null) {
      synchronized (AdbmAgentServiceGrpc.class) {
        if ((getCleanupBackupMethod = AdbmAgentServiceGrpc.getCleanupBackupMethod) == null) {
          AdbmAgentServiceGrpc.getCleanupBackupMethod = getCleanupBackupMethod =
              io.grpc.MethodDescriptor.<ADBM.agent.CleanupBackupRequest, com.google.protobuf.Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ADBM.AdbmAgentService", "cleanupBackup"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ADBM.agent.CleanupBackupRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.google.protobuf.Empty.getDefaultInstance()))
              .setSchemaDescriptor(new AdbmAgentServiceMethodDescriptorSupplier("cleanupBackup"))
              .build();
        }
      }
    }
    return getCleanupBackupMethod;
  }

  /**
   * checkClusterStopped takes a CheckClusterStoppedRequest and returns Empty, with handler id 15.
   * Since the reply has no fields, a blocking caller sees a non-OK result only as the exception
   * its stub throws.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ADBM.AdbmAgentService/checkClusterStopped",
      requestType = ADBM.agent.CheckClusterStoppedRequest.class,
      responseType = com.google.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ADBM.agent.CheckClusterStoppedRequest,
      com.google.protobuf.Empty> getCheckClusterStoppedMethod() {
    io.grpc.MethodDescriptor<ADBM.agent.CheckClusterStoppedRequest, com.google.protobuf.Empty> getCheckClusterStoppedMethod;
    if ((getCheckClusterStoppedMethod = AdbmAgentServiceGrpc.getCheckClusterStoppedMethod) == null) {
      synchronized (AdbmAgentServiceGrpc.class) {
        if ((getCheckClusterStoppedMethod = AdbmAgentServiceGrpc.getCheckClusterStoppedMethod) == null) {
          AdbmAgentServiceGrpc.getCheckClusterStoppedMethod = getCheckClusterStoppedMethod =
              io.grpc.MethodDescriptor.<ADBM.agent.CheckClusterStoppedRequest, com.google.protobuf.Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ADBM.AdbmAgentService", "checkClusterStopped"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ADBM.agent.CheckClusterStoppedRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.google.protobuf.Empty.getDefaultInstance()))
              .setSchemaDescriptor(new AdbmAgentServiceMethodDescriptorSupplier("checkClusterStopped"))
              .build();
        }
      }
    }
    return getCheckClusterStoppedMethod;
  }

  /**
   * recoverCluster takes a RecoverClusterRequest and returns Empty, with handler id 16. The call
   * stays unary, so the server sends only a single reply at its end and no progress messages.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ADBM.AdbmAgentService/recoverCluster",
      requestType = ADBM.agent.RecoverClusterRequest.class,
      responseType = com.google.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ADBM.agent.RecoverClusterRequest,
      com.google.protobuf.Empty> getRecoverClusterMethod() {
    io.grpc.MethodDescriptor<ADBM.agent.RecoverClusterRequest, com.google.protobuf.Empty> getRecoverClusterMethod;
    if ((getRecoverClusterMethod = AdbmAgentServiceGrpc.getRecoverClusterMethod) == null) {
      synchronized (AdbmAgentServiceGrpc.class) {
        if ((getRecoverClusterMethod = AdbmAgentServiceGrpc.getRecoverClusterMethod) == null) {
          AdbmAgentServiceGrpc.getRecoverClusterMethod = getRecoverClusterMethod =
              io.grpc.MethodDescriptor.<ADBM.agent.RecoverClusterRequest, com.google.protobuf.Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ADBM.AdbmAgentService", "recoverCluster"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ADBM.agent.RecoverClusterRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.google.protobuf.Empty.getDefaultInstance()))
              .setSchemaDescriptor(new AdbmAgentServiceMethodDescriptorSupplier("recoverCluster"))
              .build();
        }
      }
    }
    return getRecoverClusterMethod;
  }

  /**
   * createBackupConfigFiles takes a CreateBackupConfigFilesRequest and returns Empty, with handler
   * id 17.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ADBM.AdbmAgentService/createBackupConfigFiles",
      requestType = ADBM.agent.CreateBackupConfigFilesRequest.class,
      responseType = com.google.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ADBM.agent.CreateBackupConfigFilesRequest,
      com.google.protobuf.Empty> getCreateBackupConfigFilesMethod() {
    io.grpc.MethodDescriptor<ADBM.agent.CreateBackupConfigFilesRequest, com.google.protobuf.Empty> getCreateBackupConfigFilesMethod;
    if ((getCreateBackupConfigFilesMethod = AdbmAgentServiceGrpc.getCreateBackupConfigFilesMethod) == null) {
      synchronized (AdbmAgentServiceGrpc.class) {
        if ((getCreateBackupConfigFilesMethod = AdbmAgentServiceGrpc.getCreateBackupConfigFilesMethod) == null) {
          // If two threads call this getter for the first time together, one builds the descriptor
          // while the other waits on the class monitor, then finds the field set and returns the
          // same object.
          AdbmAgentServiceGrpc.getCreateBackupConfigFilesMethod = getCreateBackupConfigFilesMethod =
              io.grpc.MethodDescriptor.<ADBM.agent.CreateBackupConfigFilesRequest, com.google.protobuf.Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ADBM.AdbmAgentService", "createBackupConfigFiles"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ADBM.agent.CreateBackupConfigFilesRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.google.protobuf.Empty.getDefaultInstance()))
              .setSchemaDescriptor(new AdbmAgentServiceMethodDescriptorSupplier("createBackupConfigFiles"))
              .build();
        }
      }
    }
    return getCreateBackupConfigFilesMethod;
  }

  /**
   * createStreamConfigFile takes a CreateStreamConfigFileRequest and returns Empty, with handler
   * id 18. Note the singular "File" here against the plural "Files" of createBackupConfigFiles.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ADBM.AdbmAgentService/createStreamConfigFile",
      requestType = ADBM.agent.CreateStreamConfigFileRequest.class,
      responseType = com.google.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ADBM.agent.CreateStreamConfigFileRequest,
      com.google.protobuf.Empty> getCreateStreamConfigFileMethod() {
    io.grpc.MethodDescriptor<ADBM.agent.CreateStreamConfigFileRequest, com.google.protobuf.Empty> getCreateStreamConfigFileMethod;
    if ((getCreateStreamConfigFileMethod = AdbmAgentServiceGrpc.getCreateStreamConfigFileMethod) == null) {
      synchronized (AdbmAgentServiceGrpc.class) {
        if ((getCreateStreamConfigFileMethod = AdbmAgentServiceGrpc.getCreateStreamConfigFileMethod) == null) {
          AdbmAgentServiceGrpc.getCreateStreamConfigFileMethod = getCreateStreamConfigFileMethod =
              io.grpc.MethodDescriptor.<ADBM.agent.CreateStreamConfigFileRequest, com.google.protobuf.Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ADBM.AdbmAgentService", "createStreamConfigFile"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ADBM.agent.CreateStreamConfigFileRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.google.protobuf.Empty.getDefaultInstance()))
              .setSchemaDescriptor(new AdbmAgentServiceMethodDescriptorSupplier("createStreamConfigFile"))
              .build();
        }
      }
    }
    return getCreateStreamConfigFileMethod;
  }

  /**
   * prepareSegmentsDataDirs takes a PrepareSegmentDataDirsRequest and returns Empty, with handler
   * id 19. The RPC name says "Segments" while the request type says "Segment", which matters when
   * searching for either.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ADBM.AdbmAgentService/prepareSegmentsDataDirs",
      requestType = ADBM.agent.PrepareSegmentDataDirsRequest.class,
      responseType = com.google.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ADBM.agent.PrepareSegmentDataDirsRequest,
      com.google.protobuf.Empty> getPrepareSegmentsDataDirsMethod() {
    io.grpc.MethodDescriptor<ADBM.agent.PrepareSegmentDataDirsRequest, com.google.protobuf.Empty> getPrepareSegmentsDataDirsMethod;
    if ((getPrepareSegmentsDataDirsMethod = AdbmAgentServiceGrpc.getPrepareSegmentsDataDirsMethod) == null) {
      synchronized (AdbmAgentServiceGrpc.class) {
        if ((getPrepareSegmentsDataDirsMethod = AdbmAgentServiceGrpc.getPrepareSegmentsDataDirsMethod) == null) {
          AdbmAgentServiceGrpc.getPrepareSegmentsDataDirsMethod = getPrepareSegmentsDataDirsMethod =
              io.grpc.MethodDescriptor.<ADBM.agent.PrepareSegmentDataDirsRequest, com.google.protobuf.Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ADBM.AdbmAgentService", "prepareSegmentsDataDirs"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ADBM.agent.PrepareSegmentDataDirsRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.google.protobuf.Empty.getDefaultInstance()))
              .setSchemaDescriptor(new AdbmAgentServiceMethodDescriptorSupplier("prepareSegmentsDataDirs"))
              .build();
        }
      }
    }
    return getPrepareSegmentsDataDirsMethod;
  }

  /**
   * backupConfigFiles takes a BackupConfigFilesRequest and returns Empty, with handler id 20.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ADBM.AdbmAgentService/backupConfigFiles",
      requestType = ADBM.agent.BackupConfigFilesRequest.class,
      responseType = com.google.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ADBM.agent.BackupConfigFilesRequest,
      com.google.protobuf.Empty> getBackupConfigFilesMethod() {
    io.grpc.MethodDescriptor<ADBM.agent.BackupConfigFilesRequest, com.google.protobuf.Empty> getBackupConfigFilesMethod;
    if ((getBackupConfigFilesMethod = AdbmAgentServiceGrpc.getBackupConfigFilesMethod) == null) {
      synchronized (AdbmAgentServiceGrpc.class) {
        if ((getBackupConfigFilesMethod = AdbmAgentServiceGrpc.getBackupConfigFilesMethod) == null) {
          AdbmAgentServiceGrpc.getBackupConfigFilesMethod = getBackupConfigFilesMethod =
              io.grpc.MethodDescriptor.<ADBM.agent.BackupConfigFilesRequest, com.google.protobuf.Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ADBM.AdbmAgentService", "backupConfigFiles"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ADBM.agent.BackupConfigFilesRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.google.protobuf.Empty.getDefaultInstance()))
              .setSchemaDescriptor(new AdbmAgentServiceMethodDescriptorSupplier("backupConfigFiles"))
              .build();
        }
      }
    }
    return getBackupConfigFilesMethod;
  }

  /**
   * restoreConfigFiles takes a RestoreConfigFilesRequest and returns Empty, with handler id 21.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ADBM.AdbmAgentService/restoreConfigFiles",
      requestType = ADBM.agent.RestoreConfigFilesRequest.class,
      responseType = com.google.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ADBM.agent.RestoreConfigFilesRequest,
      com.google.protobuf.Empty> getRestoreConfigFilesMethod() {
    io.grpc.MethodDescriptor<ADBM.agent.RestoreConfigFilesRequest, com.google.protobuf.Empty> getRestoreConfigFilesMethod;
    if ((getRestoreConfigFilesMethod = AdbmAgentServiceGrpc.getRestoreConfigFilesMethod) == null) {
      synchronized (AdbmAgentServiceGrpc.class) {
        if ((getRestoreConfigFilesMethod = AdbmAgentServiceGrpc.getRestoreConfigFilesMethod) == null) {
          AdbmAgentServiceGrpc.getRestoreConfigFilesMethod = getRestoreConfigFilesMethod =
              io.grpc.MethodDescriptor.<ADBM.agent.RestoreConfigFilesRequest, com.google.protobuf.Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ADBM.AdbmAgentService", "restoreConfigFiles"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ADBM.agent.RestoreConfigFilesRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.google.protobuf.Empty.getDefaultInstance()))
              .setSchemaDescriptor(new AdbmAgentServiceMethodDescriptorSupplier("restoreConfigFiles"))
              .build();
        }
      }
    }
    return getRestoreConfigFilesMethod;
  }

  /**
   * getConfigFilesForBackup takes Empty and returns a GetConfigFilesForBackupResponse, with
   * handler id 22. A caller sends nothing but the call itself.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ADBM.AdbmAgentService/getConfigFilesForBackup",
      requestType = com.google.protobuf.Empty.class,
      responseType = ADBM.agent.GetConfigFilesForBackupResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.google.protobuf.Empty,
      ADBM.agent.GetConfigFilesForBackupResponse> getGetConfigFilesForBackupMethod() {
    io.grpc.MethodDescriptor<com.google.protobuf.Empty, ADBM.agent.GetConfigFilesForBackupResponse> getGetConfigFilesForBackupMethod;
    if ((getGetConfigFilesForBackupMethod = AdbmAgentServiceGrpc.getGetConfigFilesForBackupMethod) == null) {
      synchronized (AdbmAgentServiceGrpc.class) {
        if ((getGetConfigFilesForBackupMethod = AdbmAgentServiceGrpc.getGetConfigFilesForBackupMethod) == null) {
          AdbmAgentServiceGrpc.getGetConfigFilesForBackupMethod = getGetConfigFilesForBackupMethod =
              io.grpc.MethodDescriptor.<com.google.protobuf.Empty, ADBM.agent.GetConfigFilesForBackupResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ADBM.AdbmAgentService", "getConfigFilesForBackup"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.google.protobuf.Empty.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ADBM.agent.GetConfigFilesForBackupResponse.getDefaultInstance()))
              .setSchemaDescriptor(new AdbmAgentServiceMethodDescriptorSupplier("getConfigFilesForBackup"))
              .build();
        }
      }
    }
    return getGetConfigFilesForBackupMethod;
  }

  /**
   * replaceWithDraftBackupConfigFile takes a ReplaceWithDraftBackupConfigFileRequest and returns
   * Empty, with handler id 23.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ADBM.AdbmAgentService/replaceWithDraftBackupConfigFile",
      requestType = ADBM.agent.ReplaceWithDraftBackupConfigFileRequest.class,
      responseType = com.google.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ADBM.agent.ReplaceWithDraftBackupConfigFileRequest,
      com.google.protobuf.Empty> getReplaceWithDraftBackupConfigFileMethod() {
    io.grpc.MethodDescriptor<ADBM.agent.ReplaceWithDraftBackupConfigFileRequest, com.google.protobuf.Empty> getReplaceWithDraftBackupConfigFileMethod;
    if ((getReplaceWithDraftBackupConfigFileMethod = AdbmAgentServiceGrpc.getReplaceWithDraftBackupConfigFileMethod) == null) {
      synchronized (AdbmAgentServiceGrpc.class) {
        if ((getReplaceWithDraftBackupConfigFileMethod = AdbmAgentServiceGrpc.getReplaceWithDraftBackupConfigFileMethod) == null) {
          AdbmAgentServiceGrpc.getReplaceWithDraftBackupConfigFileMethod = getReplaceWithDraftBackupConfigFileMethod =
              io.grpc.MethodDescriptor.<ADBM.agent.ReplaceWithDraftBackupConfigFileRequest, com.google.protobuf.Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ADBM.AdbmAgentService", "replaceWithDraftBackupConfigFile"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ADBM.agent.ReplaceWithDraftBackupConfigFileRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.google.protobuf.Empty.getDefaultInstance()))
              .setSchemaDescriptor(new AdbmAgentServiceMethodDescriptorSupplier("replaceWithDraftBackupConfigFile"))
              .build();
        }
      }
    }
    return getReplaceWithDraftBackupConfigFileMethod;
  }

  // Each descriptor getter below builds its descriptor lazily with double-checked locking.
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ADBM.AdbmAgentService/verifyStorageAccess",
      requestType = VerifyStorageRequest.class,
      responseType = com.google.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<VerifyStorageRequest,
      com.google.protobuf.Empty> getVerifyStorageAccessMethod() {
    // verifyStorageAccess takes a VerifyStorageRequest (the type name has no "Access") and returns
    // Empty, with handler id 24. This getter refers to its message types by their imported simple
    // names instead of fully qualified ones.
    io.grpc.MethodDescriptor<VerifyStorageRequest, com.google.protobuf.Empty> getVerifyStorageAccessMethod;
    if ((getVerifyStorageAccessMethod = AdbmAgentServiceGrpc.getVerifyStorageAccessMethod) == null) {
      synchronized (AdbmAgentServiceGrpc.class) {
        if ((getVerifyStorageAccessMethod = AdbmAgentServiceGrpc.getVerifyStorageAccessMethod) == null) {
          AdbmAgentServiceGrpc.getVerifyStorageAccessMethod = getVerifyStorageAccessMethod =
              io.grpc.MethodDescriptor.<VerifyStorageRequest, com.google.protobuf.Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ADBM.AdbmAgentService", "verifyStorageAccess"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  VerifyStorageRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.google.protobuf.Empty.getDefaultInstance()))
              .setSchemaDescriptor(new AdbmAgentServiceMethodDescriptorSupplier("verifyStorageAccess"))
              .build();
        }
      }
    }
    return getVerifyStorageAccessMethod;
  }

  /**
   * crossHostProbe takes a CrossHostProbeRequest and returns Empty, with handler id 25.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ADBM.AdbmAgentService/crossHostProbe",
      requestType = CrossHostProbeRequest.class,
      responseType = com.google.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<CrossHostProbeRequest,
      com.google.protobuf.Empty> getCrossHostProbeMethod() {
    io.grpc.MethodDescriptor<CrossHostProbeRequest, com.google.protobuf.Empty> getCrossHostProbeMethod;
    if ((getCrossHostProbeMethod = AdbmAgentServiceGrpc.getCrossHostProbeMethod) == null) {
      synchronized (AdbmAgentServiceGrpc.class) {
        if ((getCrossHostProbeMethod = AdbmAgentServiceGrpc.getCrossHostProbeMethod) == null) {
          AdbmAgentServiceGrpc.getCrossHostProbeMethod = getCrossHostProbeMethod =
              io.grpc.MethodDescriptor.<CrossHostProbeRequest, com.google.protobuf.Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ADBM.AdbmAgentService", "crossHostProbe"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  CrossHostProbeRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.google.protobuf.Empty.getDefaultInstance()))
              .setSchemaDescriptor(new AdbmAgentServiceMethodDescriptorSupplier("crossHostProbe"))
              .build();
        }
      }
    }
    return getCrossHostProbeMethod;
  }

  /**
   * actualizeRoles takes Empty and returns an ActualizeRolesResponse, with handler id 26.
   * actualizeRolesForcibly has the same message types, so only the method name tells their
   * descriptors apart on the wire.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ADBM.AdbmAgentService/actualizeRoles",
      requestType = com.google.protobuf.Empty.class,
      responseType = ActualizeRolesResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.google.protobuf.Empty,
      ActualizeRolesResponse> getActualizeRolesMethod() {
    io.grpc.MethodDescriptor<com.google.protobuf.Empty, ActualizeRolesResponse> getActualizeRolesMethod;
    if ((getActualizeRolesMethod = AdbmAgentServiceGrpc.getActualizeRolesMethod) == null) {
      synchronized (AdbmAgentServiceGrpc.class) {
        if ((getActualizeRolesMethod = AdbmAgentServiceGrpc.getActualizeRolesMethod) == null) {
          // The method name passed to generateFullMethodName is also the key the server uses to
          // route the call. Giving two RPCs the same name would make both the ServiceDescriptor
          // and the server definition builder fail.
          AdbmAgentServiceGrpc.getActualizeRolesMethod = getActualizeRolesMethod =
              io.grpc.MethodDescriptor.<com.google.protobuf.Empty, ActualizeRolesResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ADBM.AdbmAgentService", "actualizeRoles"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.google.protobuf.Empty.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ActualizeRolesResponse.getDefaultInstance()))
              .setSchemaDescriptor(new AdbmAgentServiceMethodDescriptorSupplier("actualizeRoles"))
              .build();
        }
      }
    }
    return getActualizeRolesMethod;
  }

  /**
   * awaitSegmentReady takes an AwaitSegmentReadyRequest and returns Empty, with handler id 27. The
   * call ends when the server replies or when a deadline set on the caller's stub expires.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ADBM.AdbmAgentService/awaitSegmentReady",
      requestType = AwaitSegmentReadyRequest.class,
      responseType = com.google.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<AwaitSegmentReadyRequest,
      com.google.protobuf.Empty> getAwaitSegmentReadyMethod() {
    io.grpc.MethodDescriptor<AwaitSegmentReadyRequest, com.google.protobuf.Empty> getAwaitSegmentReadyMethod;
    if ((getAwaitSegmentReadyMethod = AdbmAgentServiceGrpc.getAwaitSegmentReadyMethod) == null) {
      synchronized (AdbmAgentServiceGrpc.class) {
        if ((getAwaitSegmentReadyMethod = AdbmAgentServiceGrpc.getAwaitSegmentReadyMethod) == null) {
          AdbmAgentServiceGrpc.getAwaitSegmentReadyMethod = getAwaitSegmentReadyMethod =
              io.grpc.MethodDescriptor.<AwaitSegmentReadyRequest, com.google.protobuf.Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ADBM.AdbmAgentService", "awaitSegmentReady"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  AwaitSegmentReadyRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.google.protobuf.Empty.getDefaultInstance()))
              .setSchemaDescriptor(new AdbmAgentServiceMethodDescriptorSupplier("awaitSegmentReady"))
              .build();
        }
      }
    }
    return getAwaitSegmentReadyMethod;
  }

  /**
   * awaitMirrorSynced takes an AwaitMirrorSyncedRequest and returns Empty, with handler id 28.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ADBM.AdbmAgentService/awaitMirrorSynced",
      requestType = AwaitMirrorSyncedRequest.class,
      responseType = com.google.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<AwaitMirrorSyncedRequest,
      com.google.protobuf.Empty> getAwaitMirrorSyncedMethod() {
    io.grpc.MethodDescriptor<AwaitMirrorSyncedRequest, com.google.protobuf.Empty> getAwaitMirrorSyncedMethod;
    if ((getAwaitMirrorSyncedMethod = AdbmAgentServiceGrpc.getAwaitMirrorSyncedMethod) == null) {
      synchronized (AdbmAgentServiceGrpc.class) {
        if ((getAwaitMirrorSyncedMethod = AdbmAgentServiceGrpc.getAwaitMirrorSyncedMethod) == null) {
          AdbmAgentServiceGrpc.getAwaitMirrorSyncedMethod = getAwaitMirrorSyncedMethod =
              io.grpc.MethodDescriptor.<AwaitMirrorSyncedRequest, com.google.protobuf.Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ADBM.AdbmAgentService", "awaitMirrorSynced"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  AwaitMirrorSyncedRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.google.protobuf.Empty.getDefaultInstance()))
              .setSchemaDescriptor(new AdbmAgentServiceMethodDescriptorSupplier("awaitMirrorSynced"))
              .build();
        }
      }
    }
    return getAwaitMirrorSyncedMethod;
  }

  /**
   * awaitDatabaseState takes an AwaitDatabaseStateRequest and returns Empty, with handler id 29.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ADBM.AdbmAgentService/awaitDatabaseState",
      requestType = AwaitDatabaseStateRequest.class,
      responseType = com.google.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<AwaitDatabaseStateRequest,
      com.google.protobuf.Empty> getAwaitDatabaseStateMethod() {
    io.grpc.MethodDescriptor<AwaitDatabaseStateRequest, com.google.protobuf.Empty> getAwaitDatabaseStateMethod;
    if ((getAwaitDatabaseStateMethod = AdbmAgentServiceGrpc.getAwaitDatabaseStateMethod) == null) {
      synchronized (AdbmAgentServiceGrpc.class) {
        if ((getAwaitDatabaseStateMethod = AdbmAgentServiceGrpc.getAwaitDatabaseStateMethod) == null) {
          AdbmAgentServiceGrpc.getAwaitDatabaseStateMethod = getAwaitDatabaseStateMethod =
              io.grpc.MethodDescriptor.<AwaitDatabaseStateRequest, com.google.protobuf.Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ADBM.AdbmAgentService", "awaitDatabaseState"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  AwaitDatabaseStateRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.google.protobuf.Empty.getDefaultInstance()))
              .setSchemaDescriptor(new AdbmAgentServiceMethodDescriptorSupplier("awaitDatabaseState"))
              .build();
        }
      }
    }
    return getAwaitDatabaseStateMethod;
  }

  /**
   * awaitDatabaseTimelineId takes an AwaitDatabaseTimelineIdRequest and returns Empty, with
   * handler id 30.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ADBM.AdbmAgentService/awaitDatabaseTimelineId",
      requestType = AwaitDatabaseTimelineIdRequest.class,
      responseType = com.google.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<AwaitDatabaseTimelineIdRequest,
      com.google.protobuf.Empty> getAwaitDatabaseTimelineIdMethod() {
    io.grpc.MethodDescriptor<AwaitDatabaseTimelineIdRequest, com.google.protobuf.Empty> getAwaitDatabaseTimelineIdMethod;
    if ((getAwaitDatabaseTimelineIdMethod = AdbmAgentServiceGrpc.getAwaitDatabaseTimelineIdMethod) == null) {
      synchronized (AdbmAgentServiceGrpc.class) {
        if ((getAwaitDatabaseTimelineIdMethod = AdbmAgentServiceGrpc.getAwaitDatabaseTimelineIdMethod) == null) {
          AdbmAgentServiceGrpc.getAwaitDatabaseTimelineIdMethod = getAwaitDatabaseTimelineIdMethod =
              io.grpc.MethodDescriptor.<AwaitDatabaseTimelineIdRequest, com.google.protobuf.Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ADBM.AdbmAgentService", "awaitDatabaseTimelineId"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  AwaitDatabaseTimelineIdRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.google.protobuf.Empty.getDefaultInstance()))
              .setSchemaDescriptor(new AdbmAgentServiceMethodDescriptorSupplier("awaitDatabaseTimelineId"))
              .build();
        }
      }
    }
    return getAwaitDatabaseTimelineIdMethod;
  }

  /**
   * recoverSegment takes a RecoverSegmentRequest and returns Empty, with handler id 31.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ADBM.AdbmAgentService/recoverSegment",
      requestType = RecoverSegmentRequest.class,
      responseType = com.google.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<RecoverSegmentRequest,
      com.google.protobuf.Empty> getRecoverSegmentMethod() {
    io.grpc.MethodDescriptor<RecoverSegmentRequest, com.google.protobuf.Empty> getRecoverSegmentMethod;
    if ((getRecoverSegmentMethod = AdbmAgentServiceGrpc.getRecoverSegmentMethod) == null) {
      synchronized (AdbmAgentServiceGrpc.class) {
        if ((getRecoverSegmentMethod = AdbmAgentServiceGrpc.getRecoverSegmentMethod) == null) {
          AdbmAgentServiceGrpc.getRecoverSegmentMethod = getRecoverSegmentMethod =
              io.grpc.MethodDescriptor.<RecoverSegmentRequest, com.google.protobuf.Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ADBM.AdbmAgentService", "recoverSegment"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  RecoverSegmentRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.google.protobuf.Empty.getDefaultInstance()))
              .setSchemaDescriptor(new AdbmAgentServiceMethodDescriptorSupplier("recoverSegment"))
              .build();
        }
      }
    }
    return getRecoverSegmentMethod;
  }

  /**
   * copyS3Certificate takes a CopyS3CertificateRequest and returns Empty, with handler id 32. Its
   * id constant is METHODID_COPY_S3CERTIFICATE, written without an underscore after S3.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ADBM.AdbmAgentService/copyS3Certificate",
      requestType = CopyS3CertificateRequest.class,
      responseType = com.google.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<CopyS3CertificateRequest,
      com.google.protobuf.Empty> getCopyS3CertificateMethod() {
    io.grpc.MethodDescriptor<CopyS3CertificateRequest, com.google.protobuf.Empty> getCopyS3CertificateMethod;
    if ((getCopyS3CertificateMethod = AdbmAgentServiceGrpc.getCopyS3CertificateMethod) == null) {
      synchronized (AdbmAgentServiceGrpc.class) {
        if ((getCopyS3CertificateMethod = AdbmAgentServiceGrpc.getCopyS3CertificateMethod) == null) {
          AdbmAgentServiceGrpc.getCopyS3CertificateMethod = getCopyS3CertificateMethod =
              io.grpc.MethodDescriptor.<CopyS3CertificateRequest, com.google.protobuf.Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ADBM.AdbmAgentService", "copyS3Certificate"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  CopyS3CertificateRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.google.protobuf.Empty.getDefaultInstance()))
              .setSchemaDescriptor(new AdbmAgentServiceMethodDescriptorSupplier("copyS3Certificate"))
              .build();
        }
      }
    }
    return getCopyS3CertificateMethod;
  }

  /**
   * startLogicalBackup takes a LogicalBackupRequest (no "Start" in the type name) and returns
   * Empty, with handler id 33.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ADBM.AdbmAgentService/startLogicalBackup",
      requestType = LogicalBackupRequest.class,
      responseType = com.google.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<LogicalBackupRequest,
      com.google.protobuf.Empty> getStartLogicalBackupMethod() {
    io.grpc.MethodDescriptor<LogicalBackupRequest, com.google.protobuf.Empty> getStartLogicalBackupMethod;
    if ((getStartLogicalBackupMethod = AdbmAgentServiceGrpc.getStartLogicalBackupMethod) == null) {
      synchronized (AdbmAgentServiceGrpc.class) {
        if ((getStartLogicalBackupMethod = AdbmAgentServiceGrpc.getStartLogicalBackupMethod) == null) {
          AdbmAgentServiceGrpc.getStartLogicalBackupMethod = getStartLogicalBackupMethod =
              io.grpc.MethodDescriptor.<LogicalBackupRequest, com.google.protobuf.Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ADBM.AdbmAgentService", "startLogicalBackup"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  LogicalBackupRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.google.protobuf.Empty.getDefaultInstance()))
              .setSchemaDescriptor(new AdbmAgentServiceMethodDescriptorSupplier("startLogicalBackup"))
              .build();
        }
      }
    }
    return getStartLogicalBackupMethod;
  }

  /**
   * startExport takes an ExportRequest and returns Empty, with handler id 34.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ADBM.AdbmAgentService/startExport",
      requestType = ExportRequest.class,
      responseType = com.google.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ExportRequest,
      com.google.protobuf.Empty> getStartExportMethod() {
    io.grpc.MethodDescriptor<ExportRequest, com.google.protobuf.Empty> getStartExportMethod;
    if ((getStartExportMethod = AdbmAgentServiceGrpc.getStartExportMethod) == null) {
      synchronized (AdbmAgentServiceGrpc.class) {
        if ((getStartExportMethod = AdbmAgentServiceGrpc.getStartExportMethod) == null) {
          AdbmAgentServiceGrpc.getStartExportMethod = getStartExportMethod =
              io.grpc.MethodDescriptor.<ExportRequest, com.google.protobuf.Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ADBM.AdbmAgentService", "startExport"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ExportRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.google.protobuf.Empty.getDefaultInstance()))
              .setSchemaDescriptor(new AdbmAgentServiceMethodDescriptorSupplier("startExport"))
              .build();
        }
      }
    }
    return getStartExportMethod;
  }

  /**
   * deleteExportFile takes a DeleteExportFileRequest and returns Empty, with handler id 35.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ADBM.AdbmAgentService/deleteExportFile",
      requestType = ADBM.agent.DeleteExportFileRequest.class,
      responseType = com.google.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ADBM.agent.DeleteExportFileRequest,
      com.google.protobuf.Empty> getDeleteExportFileMethod() {
    io.grpc.MethodDescriptor<ADBM.agent.DeleteExportFileRequest, com.google.protobuf.Empty> getDeleteExportFileMethod;
    if ((getDeleteExportFileMethod = AdbmAgentServiceGrpc.getDeleteExportFileMethod) == null) {
      synchronized (AdbmAgentServiceGrpc.class) {
        if ((getDeleteExportFileMethod = AdbmAgentServiceGrpc.getDeleteExportFileMethod) == null) {
          AdbmAgentServiceGrpc.getDeleteExportFileMethod = getDeleteExportFileMethod =
              io.grpc.MethodDescriptor.<ADBM.agent.DeleteExportFileRequest, com.google.protobuf.Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ADBM.AdbmAgentService", "deleteExportFile"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ADBM.agent.DeleteExportFileRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.google.protobuf.Empty.getDefaultInstance()))
              .setSchemaDescriptor(new AdbmAgentServiceMethodDescriptorSupplier("deleteExportFile"))
              .build();
        }
      }
    }
    return getDeleteExportFileMethod;
  }

  /**
   * getDatabaseInfo takes a DatabaseInfoRequest and returns a DatabaseInfoResponse, with handler
   * id 36.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ADBM.AdbmAgentService/getDatabaseInfo",
      requestType = ADBM.agent.DatabaseInfoRequest.class,
      responseType = ADBM.agent.DatabaseInfoResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ADBM.agent.DatabaseInfoRequest,
      ADBM.agent.DatabaseInfoResponse> getGetDatabaseInfoMethod() {
    io.grpc.MethodDescriptor<ADBM.agent.DatabaseInfoRequest, ADBM.agent.DatabaseInfoResponse> getGetDatabaseInfoMethod;
    if ((getGetDatabaseInfoMethod = AdbmAgentServiceGrpc.getGetDatabaseInfoMethod) == null) {
      synchronized (AdbmAgentServiceGrpc.class) {
        if ((getGetDatabaseInfoMethod = AdbmAgentServiceGrpc.getGetDatabaseInfoMethod) == null) {
          AdbmAgentServiceGrpc.getGetDatabaseInfoMethod = getGetDatabaseInfoMethod =
              io.grpc.MethodDescriptor.<ADBM.agent.DatabaseInfoRequest, ADBM.agent.DatabaseInfoResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ADBM.AdbmAgentService", "getDatabaseInfo"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ADBM.agent.DatabaseInfoRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ADBM.agent.DatabaseInfoResponse.getDefaultInstance()))
              .setSchemaDescriptor(new AdbmAgentServiceMethodDescriptorSupplier("getDatabaseInfo"))
              .build();
        }
      }
    }
    return getGetDatabaseInfoMethod;
  }

  /**
   * deleteLogicalBackup takes a DeleteLogicalBackupRequest and returns Empty, with handler id 37.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ADBM.AdbmAgentService/deleteLogicalBackup",
      requestType = ADBM.agent.DeleteLogicalBackupRequest.class,
      responseType = com.google.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ADBM.agent.DeleteLogicalBackupRequest,
      com.google.protobuf.Empty> getDeleteLogicalBackupMethod() {
    io.grpc.MethodDescriptor<ADBM.agent.DeleteLogicalBackupRequest, com.google.protobuf.Empty> getDeleteLogicalBackupMethod;
    if ((getDeleteLogicalBackupMethod = AdbmAgentServiceGrpc.getDeleteLogicalBackupMethod) == null) {
      synchronized (AdbmAgentServiceGrpc.class) {
        if ((getDeleteLogicalBackupMethod = AdbmAgentServiceGrpc.getDeleteLogicalBackupMethod) == null) {
          AdbmAgentServiceGrpc.getDeleteLogicalBackupMethod = getDeleteLogicalBackupMethod =
              io.grpc.MethodDescriptor.<ADBM.agent.DeleteLogicalBackupRequest, com.google.protobuf.Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ADBM.AdbmAgentService", "deleteLogicalBackup"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ADBM.agent.DeleteLogicalBackupRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.google.protobuf.Empty.getDefaultInstance()))
              .setSchemaDescriptor(new AdbmAgentServiceMethodDescriptorSupplier("deleteLogicalBackup"))
              .build();
        }
      }
    }
    return getDeleteLogicalBackupMethod;
  }

  /**
   * startLogicalRestore takes a LogicalRestoreRequest and returns Empty, with handler id 38.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ADBM.AdbmAgentService/startLogicalRestore",
      requestType = ADBM.agent.LogicalRestoreRequest.class,
      responseType = com.google.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ADBM.agent.LogicalRestoreRequest,
      com.google.protobuf.Empty> getStartLogicalRestoreMethod() {
    io.grpc.MethodDescriptor<ADBM.agent.LogicalRestoreRequest, com.google.protobuf.Empty> getStartLogicalRestoreMethod;
    if ((getStartLogicalRestoreMethod = AdbmAgentServiceGrpc.getStartLogicalRestoreMethod) == null) {
      synchronized (AdbmAgentServiceGrpc.class) {
        if ((getStartLogicalRestoreMethod = AdbmAgentServiceGrpc.getStartLogicalRestoreMethod) == null) {
          AdbmAgentServiceGrpc.getStartLogicalRestoreMethod = getStartLogicalRestoreMethod =
              io.grpc.MethodDescriptor.<ADBM.agent.LogicalRestoreRequest, com.google.protobuf.Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ADBM.AdbmAgentService", "startLogicalRestore"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ADBM.agent.LogicalRestoreRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.google.protobuf.Empty.getDefaultInstance()))
              .setSchemaDescriptor(new AdbmAgentServiceMethodDescriptorSupplier("startLogicalRestore"))
              .build();
        }
      }
    }
    return getStartLogicalRestoreMethod;
  }

  /**
   * saveDDboostPluginConfig takes a SaveDDboostPluginConfigRequest and returns Empty, with handler
   * id 39.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ADBM.AdbmAgentService/saveDDboostPluginConfig",
      requestType = ADBM.agent.SaveDDboostPluginConfigRequest.class,
      responseType = com.google.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ADBM.agent.SaveDDboostPluginConfigRequest,
      com.google.protobuf.Empty> getSaveDDboostPluginConfigMethod() {
    io.grpc.MethodDescriptor<ADBM.agent.SaveDDboostPluginConfigRequest, com.google.protobuf.Empty> getSaveDDboostPluginConfigMethod;
    if ((getSaveDDboostPluginConfigMethod = AdbmAgentServiceGrpc.getSaveDDboostPluginConfigMethod) == null) {
      synchronized (AdbmAgentServiceGrpc.class) {
        if ((getSaveDDboostPluginConfigMethod = AdbmAgentServiceGrpc.getSaveDDboostPluginConfigMethod) == null) {
          AdbmAgentServiceGrpc.getSaveDDboostPluginConfigMethod = getSaveDDboostPluginConfigMethod =
              io.grpc.MethodDescriptor.<ADBM.agent.SaveDDboostPluginConfigRequest, com.google.protobuf.Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ADBM.AdbmAgentService", "saveDDboostPluginConfig"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ADBM.agent.SaveDDboostPluginConfigRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.google.protobuf.Empty.getDefaultInstance()))
              .setSchemaDescriptor(new AdbmAgentServiceMethodDescriptorSupplier("saveDDboostPluginConfig"))
              .build();
        }
      }
    }
    return getSaveDDboostPluginConfigMethod;
  }

  /**
   * saveS3PluginConfig takes a SaveS3PluginConfigRequest and returns Empty, with handler id 40.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ADBM.AdbmAgentService/saveS3PluginConfig",
      requestType = ADBM.agent.SaveS3PluginConfigRequest.class,
      responseType = com.google.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ADBM.agent.SaveS3PluginConfigRequest,
      com.google.protobuf.Empty> getSaveS3PluginConfigMethod() {
    io.grpc.MethodDescriptor<ADBM.agent.SaveS3PluginConfigRequest, com.google.protobuf.Empty> getSaveS3PluginConfigMethod;
    if ((getSaveS3PluginConfigMethod = AdbmAgentServiceGrpc.getSaveS3PluginConfigMethod) == null) {
      synchronized (AdbmAgentServiceGrpc.class) {
        if ((getSaveS3PluginConfigMethod = AdbmAgentServiceGrpc.getSaveS3PluginConfigMethod) == null) {
          AdbmAgentServiceGrpc.getSaveS3PluginConfigMethod = getSaveS3PluginConfigMethod =
              io.grpc.MethodDescriptor.<ADBM.agent.SaveS3PluginConfigRequest, com.google.protobuf.Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ADBM.AdbmAgentService", "saveS3PluginConfig"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ADBM.agent.SaveS3PluginConfigRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.google.protobuf.Empty.getDefaultInstance()))
              .setSchemaDescriptor(new AdbmAgentServiceMethodDescriptorSupplier("saveS3PluginConfig"))
              .build();
        }
      }
    }
    return getSaveS3PluginConfigMethod;
  }

  /**
   * fetchDataForRestore takes a FetchDataForRestoreRequest and returns Empty, with handler id 41.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ADBM.AdbmAgentService/fetchDataForRestore",
      requestType = ADBM.agent.FetchDataForRestoreRequest.class,
      responseType = com.google.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ADBM.agent.FetchDataForRestoreRequest,
      com.google.protobuf.Empty> getFetchDataForRestoreMethod() {
    io.grpc.MethodDescriptor<ADBM.agent.FetchDataForRestoreRequest, com.google.protobuf.Empty> getFetchDataForRestoreMethod;
    if ((getFetchDataForRestoreMethod = AdbmAgentServiceGrpc.getFetchDataForRestoreMethod) == null) {
      synchronized (AdbmAgentServiceGrpc.class) {
        if ((getFetchDataForRestoreMethod = AdbmAgentServiceGrpc.getFetchDataForRestoreMethod) == null) {
          AdbmAgentServiceGrpc.getFetchDataForRestoreMethod = getFetchDataForRestoreMethod =
              io.grpc.MethodDescriptor.<ADBM.agent.FetchDataForRestoreRequest, com.google.protobuf.Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ADBM.AdbmAgentService", "fetchDataForRestore"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ADBM.agent.FetchDataForRestoreRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.google.protobuf.Empty.getDefaultInstance()))
              .setSchemaDescriptor(new AdbmAgentServiceMethodDescriptorSupplier("fetchDataForRestore"))
              .build();
        }
      }
    }
    return getFetchDataForRestoreMethod;
  }

  /**
   * restoreTable takes a RestoreTableRequest and returns Empty, with handler id 42.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ADBM.AdbmAgentService/restoreTable",
      requestType = ADBM.agent.RestoreTableRequest.class,
      responseType = com.google.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ADBM.agent.RestoreTableRequest,
      com.google.protobuf.Empty> getRestoreTableMethod() {
    io.grpc.MethodDescriptor<ADBM.agent.RestoreTableRequest, com.google.protobuf.Empty> getRestoreTableMethod;
    if ((getRestoreTableMethod = AdbmAgentServiceGrpc.getRestoreTableMethod) == null) {
      synchronized (AdbmAgentServiceGrpc.class) {
        if ((getRestoreTableMethod = AdbmAgentServiceGrpc.getRestoreTableMethod) == null) {
          AdbmAgentServiceGrpc.getRestoreTableMethod = getRestoreTableMethod =
              io.grpc.MethodDescriptor.<ADBM.agent.RestoreTableRequest, com.google.protobuf.Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ADBM.AdbmAgentService", "restoreTable"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ADBM.agent.RestoreTableRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.google.protobuf.Empty.getDefaultInstance()))
              .setSchemaDescriptor(new AdbmAgentServiceMethodDescriptorSupplier("restoreTable"))
              .build();
        }
      }
    }
    return getRestoreTableMethod;
  }

  /**
   * cleanupTempData takes a CleanupTempDataRequest and returns Empty, with handler id 43.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ADBM.AdbmAgentService/cleanupTempData",
      requestType = ADBM.agent.CleanupTempDataRequest.class,
      responseType = com.google.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ADBM.agent.CleanupTempDataRequest,
      com.google.protobuf.Empty> getCleanupTempDataMethod() {
    io.grpc.MethodDescriptor<ADBM.agent.CleanupTempDataRequest, com.google.protobuf.Empty> getCleanupTempDataMethod;
    if ((getCleanupTempDataMethod = AdbmAgentServiceGrpc.getCleanupTempDataMethod) == null) {
      synchronized (AdbmAgentServiceGrpc.class) {
        if ((getCleanupTempDataMethod = AdbmAgentServiceGrpc.getCleanupTempDataMethod) == null) {
          AdbmAgentServiceGrpc.getCleanupTempDataMethod = getCleanupTempDataMethod =
              io.grpc.MethodDescriptor.<ADBM.agent.CleanupTempDataRequest, com.google.protobuf.Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ADBM.AdbmAgentService", "cleanupTempData"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ADBM.agent.CleanupTempDataRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.google.protobuf.Empty.getDefaultInstance()))
              .setSchemaDescriptor(new AdbmAgentServiceMethodDescriptorSupplier("cleanupTempData"))
              .build();
        }
      }
    }
    return getCleanupTempDataMethod;
  }

  /**
   * actualizeRolesForcibly takes Empty and returns an ActualizeRolesResponse, with handler id 44.
   * It has its own field and lock check, separate from actualizeRoles.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ADBM.AdbmAgentService/actualizeRolesForcibly",
      requestType = com.google.protobuf.Empty.class,
      responseType = ADBM.agent.ActualizeRolesResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.google.protobuf.Empty,
      ADBM.agent.ActualizeRolesResponse> getActualizeRolesForciblyMethod() {
    io.grpc.MethodDescriptor<com.google.protobuf.Empty, ADBM.agent.ActualizeRolesResponse> getActualizeRolesForciblyMethod;
    if ((getActualizeRolesForciblyMethod = AdbmAgentServiceGrpc.getActualizeRolesForciblyMethod) == null) {
      synchronized (AdbmAgentServiceGrpc.class) {
        if ((getActualizeRolesForciblyMethod = AdbmAgentServiceGrpc.getActualizeRolesForciblyMethod) == null) {
          AdbmAgentServiceGrpc.getActualizeRolesForciblyMethod = getActualizeRolesForciblyMethod =
              io.grpc.MethodDescriptor.<com.google.protobuf.Empty, ADBM.agent.ActualizeRolesResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ADBM.AdbmAgentService", "actualizeRolesForcibly"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.google.protobuf.Empty.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ADBM.agent.ActualizeRolesResponse.getDefaultInstance()))
              .setSchemaDescriptor(new AdbmAgentServiceMethodDescriptorSupplier("actualizeRolesForcibly"))
              .build();
        }
      }
    }
    return getActualizeRolesForciblyMethod;
  }

  /**
   * getPgSetting takes a GetPgSettingRequest and returns a GetPgSettingResponse, with handler id
   * 45.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ADBM.AdbmAgentService/getPgSetting",
      requestType = ADBM.agent.GetPgSettingRequest.class,
      responseType = ADBM.agent.GetPgSettingResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ADBM.agent.GetPgSettingRequest,
      ADBM.agent.GetPgSettingResponse> getGetPgSettingMethod() {
    io.grpc.MethodDescriptor<ADBM.agent.GetPgSettingRequest, ADBM.agent.GetPgSettingResponse> getGetPgSettingMethod;
    if ((getGetPgSettingMethod = AdbmAgentServiceGrpc.getGetPgSettingMethod) == null) {
      synchronized (AdbmAgentServiceGrpc.class) {
        if ((getGetPgSettingMethod = AdbmAgentServiceGrpc.getGetPgSettingMethod) == null) {
          AdbmAgentServiceGrpc.getGetPgSettingMethod = getGetPgSettingMethod =
              io.grpc.MethodDescriptor.<ADBM.agent.GetPgSettingRequest, ADBM.agent.GetPgSettingResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ADBM.AdbmAgentService", "getPgSetting"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ADBM.agent.GetPgSettingRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ADBM.agent.GetPgSettingResponse.getDefaultInstance()))
              .setSchemaDescriptor(new AdbmAgentServiceMethodDescriptorSupplier("getPgSetting"))
              .build();
        }
      }
    }
    return getGetPgSettingMethod;
  }

  /**
   * From here the annotation's full name is written as "ADBM.AdbmAgentService" + '/' +
   * "verifyBackup", a constant expression that folds to the same single string as the earlier
   * literals. The request is ADBM.agent.VerifyBackupRequest and the response is Empty, with
   * handler id 46.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ADBM.AdbmAgentService" + '/' + "verifyBackup",
      requestType = ADBM.agent.VerifyBackupRequest.class,
      responseType = com.google.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ADBM.agent.VerifyBackupRequest,
      com.google.protobuf.Empty> getVerifyBackupMethod() {
    io.grpc.MethodDescriptor<ADBM.agent.VerifyBackupRequest, com.google.protobuf.Empty> getVerifyBackupMethod;
    if ((getVerifyBackupMethod = AdbmAgentServiceGrpc.getVerifyBackupMethod) == null) {
      synchronized (AdbmAgentServiceGrpc.class) {
        if ((getVerifyBackupMethod = AdbmAgentServiceGrpc.getVerifyBackupMethod) == null) {
          AdbmAgentServiceGrpc.getVerifyBackupMethod = getVerifyBackupMethod =
              io.grpc.MethodDescriptor.<ADBM.agent.VerifyBackupRequest, com.google.protobuf.Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ADBM.AdbmAgentService", "verifyBackup"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ADBM.agent.VerifyBackupRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.google.protobuf.Empty.getDefaultInstance()))
              .setSchemaDescriptor(new AdbmAgentServiceMethodDescriptorSupplier("verifyBackup"))
              .build();
        }
      }
    }
    return getVerifyBackupMethod;
  }

  /**
   * checkStanzaExists takes a CheckStanzaExistsRequest and returns Empty, with handler id 47.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ADBM.AdbmAgentService" + '/' + "checkStanzaExists",
      requestType = ADBM.agent.CheckStanzaExistsRequest.class,
      responseType = com.google.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ADBM.agent.CheckStanzaExistsRequest,
      com.google.protobuf.Empty> getCheckStanzaExistsMethod() {
    io.grpc.MethodDescriptor<ADBM.agent.CheckStanzaExistsRequest, com.google.protobuf.Empty> getCheckStanzaExistsMethod;
    if ((getCheckStanzaExistsMethod = AdbmAgentServiceGrpc.getCheckStanzaExistsMethod) == null) {
      synchronized (AdbmAgentServiceGrpc.class) {
        if ((getCheckStanzaExistsMethod = AdbmAgentServiceGrpc.getCheckStanzaExistsMethod) == null) {
          AdbmAgentServiceGrpc.getCheckStanzaExistsMethod = getCheckStanzaExistsMethod =
              io.grpc.MethodDescriptor.<ADBM.agent.CheckStanzaExistsRequest, com.google.protobuf.Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ADBM.AdbmAgentService", "checkStanzaExists"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ADBM.agent.CheckStanzaExistsRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.google.protobuf.Empty.getDefaultInstance()))
              .setSchemaDescriptor(new AdbmAgentServiceMethodDescriptorSupplier("checkStanzaExists"))
              .build();
        }
      }
    }
    return getCheckStanzaExistsMethod;
  }

  /**
   * downloadAgentFile takes an ADBM.common.FileRequest and returns Empty, with handler id 48.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ADBM.AdbmAgentService" + '/' + "downloadAgentFile",
      requestType = ADBM.common.FileRequest.class,
      responseType = com.google.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ADBM.common.FileRequest,
      com.google.protobuf.Empty> getDownloadAgentFileMethod() {
    io.grpc.MethodDescriptor<ADBM.common.FileRequest, com.google.protobuf.Empty> getDownloadAgentFileMethod;
    if ((getDownloadAgentFileMethod = AdbmAgentServiceGrpc.getDownloadAgentFileMethod) == null) {
      synchronized (AdbmAgentServiceGrpc.class) {
        if ((getDownloadAgentFileMethod = AdbmAgentServiceGrpc.getDownloadAgentFileMethod) == null) {
          AdbmAgentServiceGrpc.getDownloadAgentFileMethod = getDownloadAgentFileMethod =
              io.grpc.MethodDescriptor.<ADBM.common.FileRequest, com.google.protobuf.Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ADBM.AdbmAgentService", "downloadAgentFile"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ADBM.common.FileRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.google.protobuf.Empty.getDefaultInstance()))
              .setSchemaDescriptor(new AdbmAgentServiceMethodDescriptorSupplier("downloadAgentFile"))
              .build();
        }
      }
    }
    return getDownloadAgentFileMethod;
  }

  /**
   * getStorageInfo takes a GetStorageInfoRequest and returns a GetStorageInfoResponse, with
   * handler id 49. It is the last RPC in this service with a typed reply.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ADBM.AdbmAgentService" + '/' + "getStorageInfo",
      requestType = ADBM.agent.GetStorageInfoRequest.class,
      responseType = ADBM.agent.GetStorageInfoResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ADBM.agent.GetStorageInfoRequest,
      ADBM.agent.GetStorageInfoResponse> getGetStorageInfoMethod() {
    io.grpc.MethodDescriptor<ADBM.agent.GetStorageInfoRequest, ADBM.agent.GetStorageInfoResponse> getGetStorageInfoMethod;
    if ((getGetStorageInfoMethod = AdbmAgentServiceGrpc.getGetStorageInfoMethod) == null) {
      synchronized (AdbmAgentServiceGrpc.class) {
        if ((getGetStorageInfoMethod = AdbmAgentServiceGrpc.getGetStorageInfoMethod) == null) {
          AdbmAgentServiceGrpc.getGetStorageInfoMethod = getGetStorageInfoMethod =
              io.grpc.MethodDescriptor.<ADBM.agent.GetStorageInfoRequest, ADBM.agent.GetStorageInfoResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ADBM.AdbmAgentService", "getStorageInfo"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ADBM.agent.GetStorageInfoRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ADBM.agent.GetStorageInfoResponse.getDefaultInstance()))
              .setSchemaDescriptor(new AdbmAgentServiceMethodDescriptorSupplier("getStorageInfo"))
              .build();
        }
      }
    }
    return getGetStorageInfoMethod;
  }

  /**
   * startPostgresWithStateCheck takes an ADBM.common.StartPostgresRequest and returns Empty, with
   * handler id 50.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ADBM.AdbmAgentService" + '/' + "startPostgresWithStateCheck",
      requestType = ADBM.common.StartPostgresRequest.class,
      responseType = com.google.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ADBM.common.StartPostgresRequest,
      com.google.protobuf.Empty> getStartPostgresWithStateCheckMethod() {
    io.grpc.MethodDescriptor<ADBM.common.StartPostgresRequest, com.google.protobuf.Empty> getStartPostgresWithStateCheckMethod;
    if ((getStartPostgresWithStateCheckMethod = AdbmAgentServiceGrpc.getStartPostgresWithStateCheckMethod) == null) {
      synchronized (AdbmAgentServiceGrpc.class) {
        if ((getStartPostgresWithStateCheckMethod = AdbmAgentServiceGrpc.getStartPostgresWithStateCheckMethod) == null) {
          AdbmAgentServiceGrpc.getStartPostgresWithStateCheckMethod = getStartPostgresWithStateCheckMethod =
              io.grpc.MethodDescriptor.<ADBM.common.StartPostgresRequest, com.google.protobuf.Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ADBM.AdbmAgentService", "startPostgresWithStateCheck"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ADBM.common.StartPostgresRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.google.protobuf.Empty.getDefaultInstance()))
              .setSchemaDescriptor(new AdbmAgentServiceMethodDescriptorSupplier("startPostgresWithStateCheck"))
              .build();
        }
      }
    }
    return getStartPostgresWithStateCheckMethod;
  }

  /**
   * checkTimelineOfClusterAndRepositoryMatch takes a CheckTimelineMatchRequest, whose name is much
   * shorter than the RPC's, and returns Empty, with handler id 51.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ADBM.AdbmAgentService" + '/' + "checkTimelineOfClusterAndRepositoryMatch",
      requestType = ADBM.agent.CheckTimelineMatchRequest.class,
      responseType = com.google.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ADBM.agent.CheckTimelineMatchRequest,
      com.google.protobuf.Empty> getCheckTimelineOfClusterAndRepositoryMatchMethod() {
    io.grpc.MethodDescriptor<ADBM.agent.CheckTimelineMatchRequest, com.google.protobuf.Empty> getCheckTimelineOfClusterAndRepositoryMatchMethod;
    if ((getCheckTimelineOfClusterAndRepositoryMatchMethod = AdbmAgentServiceGrpc.getCheckTimelineOfClusterAndRepositoryMatchMethod) == null) {
      synchronized (AdbmAgentServiceGrpc.class) {
        if ((getCheckTimelineOfClusterAndRepositoryMatchMethod = AdbmAgentServiceGrpc.getCheckTimelineOfClusterAndRepositoryMatchMethod) == null) {
          AdbmAgentServiceGrpc.getCheckTimelineOfClusterAndRepositoryMatchMethod = getCheckTimelineOfClusterAndRepositoryMatchMethod =
              io.grpc.MethodDescriptor.<ADBM.agent.CheckTimelineMatchRequest, com.google.protobuf.Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ADBM.AdbmAgentService", "checkTimelineOfClusterAndRepositoryMatch"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ADBM.agent.CheckTimelineMatchRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.google.protobuf.Empty.getDefaultInstance()))
              .setSchemaDescriptor(new AdbmAgentServiceMethodDescriptorSupplier("checkTimelineOfClusterAndRepositoryMatch"))
              .build();
        }
      }
    }
    return getCheckTimelineOfClusterAndRepositoryMatchMethod;
  }

  /**
   * getControlData takes a GetControlDataRequest and returns Empty, with handler id 52.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ADBM.AdbmAgentService" + '/' + "getControlData",
      requestType = ADBM.agent.GetControlDataRequest.class,
      responseType = com.google.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ADBM.agent.GetControlDataRequest,
      com.google.protobuf.Empty> getGetControlDataMethod() {
    io.grpc.MethodDescriptor<ADBM.agent.GetControlDataRequest, com.google.protobuf.Empty> getGetControlDataMethod;
    if ((getGetControlDataMethod = AdbmAgentServiceGrpc.getGetControlDataMethod) == null) {
      synchronized (AdbmAgentServiceGrpc.class) {
        if ((getGetControlDataMethod = AdbmAgentServiceGrpc.getGetControlDataMethod) == null) {
          AdbmAgentServiceGrpc.getGetControlDataMethod = getGetControlDataMethod =
              io.grpc.MethodDescriptor.<ADBM.agent.GetControlDataRequest, com.google.protobuf.Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ADBM.AdbmAgentService", "getControlData"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ADBM.agent.GetControlDataRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.google.protobuf.Empty.getDefaultInstance()))
              .setSchemaDescriptor(new AdbmAgentServiceMethodDescriptorSupplier("getControlData"))
              .build();
        }
      }
    }
    return getGetControlDataMethod;
  }

  /**
   * getArchiveStatus takes an ArchiveStatusRequest and returns Empty, with handler id 53.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ADBM.AdbmAgentService" + '/' + "getArchiveStatus",
      requestType = ADBM.agent.ArchiveStatusRequest.class,
      responseType = com.google.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ADBM.agent.ArchiveStatusRequest,
      com.google.protobuf.Empty> getGetArchiveStatusMethod() {
    io.grpc.MethodDescriptor<ADBM.agent.ArchiveStatusRequest, com.google.protobuf.Empty> getGetArchiveStatusMethod;
    if ((getGetArchiveStatusMethod = AdbmAgentServiceGrpc.getGetArchiveStatusMethod) == null) {
      synchronized (AdbmAgentServiceGrpc.class) {
        if ((getGetArchiveStatusMethod = AdbmAgentServiceGrpc.getGetArchiveStatusMethod) == null) {
          AdbmAgentServiceGrpc.getGetArchiveStatusMethod = getGetArchiveStatusMethod =
              io.grpc.MethodDescriptor.<ADBM.agent.ArchiveStatusRequest, com.google.protobuf.Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ADBM.AdbmAgentService", "getArchiveStatus"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ADBM.agent.ArchiveStatusRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.google.protobuf.Empty.getDefaultInstance()))
              .setSchemaDescriptor(new AdbmAgentServiceMethodDescriptorSupplier("getArchiveStatus"))
              .build();
        }
      }
    }
    return getGetArchiveStatusMethod;
  }

  /**
   * collectTableMetadata takes a CollectTableMetadataRequest and returns Empty, with handler id
   * 54, the highest id. A new RPC would get its getter after this one and take id 55.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ADBM.AdbmAgentService" + '/' + "collectTableMetadata",
      requestType = ADBM.agent.CollectTableMetadataRequest.class,
      responseType = com.google.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ADBM.agent.CollectTableMetadataRequest,
      com.google.protobuf.Empty> getCollectTableMetadataMethod() {
    io.grpc.MethodDescriptor<ADBM.agent.CollectTableMetadataRequest, com.google.protobuf.Empty> getCollectTableMetadataMethod;
    if ((getCollectTableMetadataMethod = AdbmAgentServiceGrpc.getCollectTableMetadataMethod) == null) {
      synchronized (AdbmAgentServiceGrpc.class) {
        if ((getCollectTableMetadataMethod = AdbmAgentServiceGrpc.getCollectTableMetadataMethod) == null) {
          AdbmAgentServiceGrpc.getCollectTableMetadataMethod = getCollectTableMetadataMethod =
              io.grpc.MethodDescriptor.<ADBM.agent.CollectTableMetadataRequest, com.google.protobuf.Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("ADBM.AdbmAgentService", "collectTableMetadata"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ADBM.agent.CollectTableMetadataRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.google.protobuf.Empty.getDefaultInstance()))
              .setSchemaDescriptor(new AdbmAgentServiceMethodDescriptorSupplier("collectTableMetadata"))
              .build();
        }
      }
    }
    return getCollectTableMetadataMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static AdbmAgentServiceStub newStub(io.grpc.Channel channel) {
    // An anonymous factory through which AbstractStub.newStub creates the first stub. It is needed
    // because the AdbmAgentServiceStub constructor is private to this class.
    io.grpc.stub.AbstractStub.StubFactory<AdbmAgentServiceStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<AdbmAgentServiceStub>() {
        @java.lang.Override
        public AdbmAgentServiceStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          // Runs once per newStub call, with the caller's channel and default CallOptions, which
          // carry no deadline and no compressor.
          return new AdbmAgentServiceStub(channel, callOptions);
        }
      };
    // Each call returns a new stub. Stubs are immutable: withDeadlineAfter and similar methods
    // return copies made through build, so configuring a copy leaves the original unchanged.
    return AdbmAgentServiceStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking v2-style stub that supports all types of calls on the service
   */
  public static AdbmAgentServiceBlockingV2Stub newBlockingV2Stub(
      io.grpc.Channel channel) {
    // The same factory pattern for the v2 blocking stub, whose methods declare the checked
    // io.grpc.StatusException.
    io.grpc.stub.AbstractStub.StubFactory<AdbmAgentServiceBlockingV2Stub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<AdbmAgentServiceBlockingV2Stub>() {
        @java.lang.Override
        public AdbmAgentServiceBlockingV2Stub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new AdbmAgentServiceBlockingV2Stub(channel, callOptions);
        }
      };
    // The result blocks the calling thread on every RPC, so it should not be used on a thread that
    // must stay responsive.
    return AdbmAgentServiceBlockingV2Stub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static AdbmAgentServiceBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    // The factory for the older blocking stub. Its calls report failure with the unchecked
    // StatusRuntimeException instead of a declared exception.
    io.grpc.stub.AbstractStub.StubFactory<AdbmAgentServiceBlockingStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<AdbmAgentServiceBlockingStub>() {
        @java.lang.Override
        public AdbmAgentServiceBlockingStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new AdbmAgentServiceBlockingStub(channel, callOptions);
        }
      };
    // Calls made through this stub block until the server replies, the call fails, or a deadline
    // set with withDeadlineAfter expires.
    return AdbmAgentServiceBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static AdbmAgentServiceFutureStub newFutureStub(
      io.grpc.Channel channel) {
    // The factory for the ListenableFuture stub, which lets a caller start several RPCs and wait
    // for them together.
    io.grpc.stub.AbstractStub.StubFactory<AdbmAgentServiceFutureStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<AdbmAgentServiceFutureStub>() {
        @java.lang.Override
        public AdbmAgentServiceFutureStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new AdbmAgentServiceFutureStub(channel, callOptions);
        }
      };
    // The returned stub never blocks when a call starts; waiting happens only when the caller
    // blocks on a returned future.
    return AdbmAgentServiceFutureStub.newStub(factory, channel);
  }

  /**
   * The server-side contract, with one default method per RPC. Each default answers UNIMPLEMENTED
   * through asyncUnimplementedUnaryCall, so an implementation overrides only the RPCs it serves,
   * and a client calling any other RPC receives that status instead of waiting. An override
   * finishes each call by calling onNext once and then onCompleted on the observer it receives, or
   * onError with a Status; otherwise the client waits until its deadline.
   */
  public interface AsyncService {
    /**
     * Override to serve executeCommand (id 0); answer with onNext(Empty.getDefaultInstance())
     * followed by onCompleted.
     */
    default void executeCommand(CommandRequest request, StreamObserver<Empty> responseObserver) {
      asyncUnimplementedUnaryCall(getExecuteCommandMethod(), responseObserver);
    }

    /**
     * Override to serve applyConfig (id 1); the request arrives already parsed as an
     * ApplyBackupConfigRequest.
     */
    default void applyConfig(ApplyBackupConfigRequest request, StreamObserver<Empty> responseObserver) {
      asyncUnimplementedUnaryCall(getApplyConfigMethod(), responseObserver);
    }

    /**
     * Override to serve compareAndSetArchiveCommand (id 2); the request arrives as a
     * CASArchiveCommand.
     */
    default void compareAndSetArchiveCommand(CASArchiveCommand request,
        StreamObserver<Empty> responseObserver) {
      asyncUnimplementedUnaryCall(getCompareAndSetArchiveCommandMethod(), responseObserver);
    }

    /**
     * Override to serve verifyRestorePoint (id 3); report failure with onError, for example
     * carrying a Status with a description.
     */
    default void verifyRestorePoint(VerifyRestorePointRequest request,
        StreamObserver<Empty> responseObserver) {
      asyncUnimplementedUnaryCall(getVerifyRestorePointMethod(), responseObserver);
    }

    /**
     * Override to serve startBackup (id 4); the client's call stays open until this method, or
     * code it hands the observer to, completes the observer.
     */
    default void startBackup(StartBackupRequest request, StreamObserver<Empty> responseObserver) {
      asyncUnimplementedUnaryCall(getStartBackupMethod(), responseObserver);
    }

    /**
     * Override to serve terminate (id 5); the default calls getTerminateMethod() only to name the
     * RPC in the UNIMPLEMENTED status.
     */
    default void terminate(TerminateRequest request, StreamObserver<Empty> responseObserver) {
      asyncUnimplementedUnaryCall(getTerminateMethod(), responseObserver);
    }

    /**
     * Override to serve getBackupInfo (id 6); the observer accepts only Empty replies.
     */
    default void getBackupInfo(GetBackupInfoRequest request, StreamObserver<Empty> responseObserver) {
      asyncUnimplementedUnaryCall(getGetBackupInfoMethod(), responseObserver);
    }

    /**
     * Override to serve startRestore (id 7).
     */
    default void startRestore(StartRestoreRequest request, StreamObserver<Empty> responseObserver) {
      asyncUnimplementedUnaryCall(getStartRestoreMethod(), responseObserver);
    }

    /**
     * Override to serve saveS3SslCertificate (id 8).
     */
    default void saveS3SslCertificate(SaveS3SslCertificateRequest request,
        StreamObserver<Empty> responseObserver) {
      asyncUnimplementedUnaryCall(getSaveS3SslCertificateMethod(), responseObserver);
    }

    /**
     * Override to serve getS3SslCertificatesDetails (id 9); pass a single GetS3CaCertResponse to
     * onNext.
     */
    default void getS3SslCertificatesDetails(GetS3SslCertificatesDetailsRequest request,
        StreamObserver<GetS3CaCertResponse> responseObserver) {
      asyncUnimplementedUnaryCall(getGetS3SslCertificatesDetailsMethod(), responseObserver);
    }

    /**
     * Override to serve getAdbSegmentConfigurations (id 10); the request is Empty, so everything
     * the reply needs comes from server state.
     */
    default void getAdbSegmentConfigurations(Empty request,
        StreamObserver<AdbSegmentConfigurationResponse> responseObserver) {
      asyncUnimplementedUnaryCall(getGetAdbSegmentConfigurationsMethod(), responseObserver);
    }

    /**
     * Override to serve getAdbInfo (id 11); reply with an AdbInfoResponse.
     */
    default void getAdbInfo(AdbInfoRequest request,
        StreamObserver<AdbInfoResponse> responseObserver) {
      asyncUnimplementedUnaryCall(getGetAdbInfoMethod(), responseObserver);
    }

    /**
     * Override to serve getClusterInfo (id 12); reply with a ClusterInfoResponse.
     */
    default void getClusterInfo(ClusterInfoRequest request,
        StreamObserver<ClusterInfoResponse> responseObserver) {
      asyncUnimplementedUnaryCall(getGetClusterInfoMethod(), responseObserver);
    }

    /**
     * Override to serve getDatabases (id 13); the request is Empty and the reply is a
     * GetDatabasesResponse.
     */
    default void getDatabases(Empty request,
        StreamObserver<GetDatabasesResponse> responseObserver) {
      asyncUnimplementedUnaryCall(getGetDatabasesMethod(), responseObserver);
    }

    /**
     * Override to serve cleanupBackup (id 14).
     */
    default void cleanupBackup(CleanupBackupRequest request, StreamObserver<Empty> responseObserver) {
      asyncUnimplementedUnaryCall(getCleanupBackupMethod(), responseObserver);
    }

    /**
     * Override to serve checkClusterStopped (id 15); a negative outcome can only be conveyed
     * through onError, since the reply is Empty.
     */
    default void checkClusterStopped(CheckClusterStoppedRequest request,
        StreamObserver<Empty> responseObserver) {
      asyncUnimplementedUnaryCall(getCheckClusterStoppedMethod(), responseObserver);
    }

    /**
     * Override to serve recoverCluster (id 16).
     */
    default void recoverCluster(RecoverClusterRequest request,
        StreamObserver<Empty> responseObserver) {
      asyncUnimplementedUnaryCall(getRecoverClusterMethod(), responseObserver);
    }

    /**
     * Override to serve createBackupConfigFiles (id 17).
     */
    default void createBackupConfigFiles(CreateBackupConfigFilesRequest request,
        StreamObserver<Empty> responseObserver) {
      asyncUnimplementedUnaryCall(getCreateBackupConfigFilesMethod(), responseObserver);
    }

    /**
     * Override to serve createStreamConfigFile (id 18).
     */
    default void createStreamConfigFile(CreateStreamConfigFileRequest request, StreamObserver<Empty> responseObserver){
      asyncUnimplementedUnaryCall(getCreateStreamConfigFileMethod(), responseObserver);
    }

    /**
     * Override to serve prepareSegmentsDataDirs (id 19); the request type is
     * PrepareSegmentDataDirsRequest.
     */
    default void prepareSegmentsDataDirs(PrepareSegmentDataDirsRequest request,
        StreamObserver<Empty> responseObserver) {
      asyncUnimplementedUnaryCall(getPrepareSegmentsDataDirsMethod(), responseObserver);
    }

    /**
     * Override to serve backupConfigFiles (id 20).
     */
    default void backupConfigFiles(BackupConfigFilesRequest request, StreamObserver<Empty> responseObserver){
      asyncUnimplementedUnaryCall(getBackupConfigFilesMethod(), responseObserver);
    }

    /**
     * Override to serve restoreConfigFiles (id 21).
     */
    default void restoreConfigFiles(RestoreConfigFilesRequest request, StreamObserver<Empty> responseObserver){
      asyncUnimplementedUnaryCall(getRestoreConfigFilesMethod(), responseObserver);
    }

    /**
     * Override to serve getConfigFilesForBackup (id 22); the request is Empty and the reply is a
     * GetConfigFilesForBackupResponse.
     */
    default void getConfigFilesForBackup(Empty request,
        StreamObserver<GetConfigFilesForBackupResponse> responseObserver) {
      asyncUnimplementedUnaryCall(getGetConfigFilesForBackupMethod(), responseObserver);
    }

    /**
     * Override to serve replaceWithDraftBackupConfigFile (id 23).
     */
    default void replaceWithDraftBackupConfigFile(ReplaceWithDraftBackupConfigFileRequest request,
        StreamObserver<Empty> responseObserver) {
      asyncUnimplementedUnaryCall(getReplaceWithDraftBackupConfigFileMethod(), responseObserver);
    }

    /**
     * Override to serve verifyStorageAccess (id 24); the request type is VerifyStorageRequest.
     */
    default void verifyStorageAccess(VerifyStorageRequest request,
        StreamObserver<Empty> responseObserver) {
      asyncUnimplementedUnaryCall(getVerifyStorageAccessMethod(), responseObserver);
    }

    /**
     * Override to serve crossHostProbe (id 25).
     */
    default void crossHostProbe(CrossHostProbeRequest request, StreamObserver<Empty> responseObserver){
      asyncUnimplementedUnaryCall(getCrossHostProbeMethod(), responseObserver);
    }

    /**
     * Override to serve actualizeRoles (id 26); the reply is an ActualizeRolesResponse.
     */
    default void actualizeRoles(Empty request,
        StreamObserver<ActualizeRolesResponse> responseObserver) {
      asyncUnimplementedUnaryCall(getActualizeRolesMethod(), responseObserver);
    }

    /**
     * Override to serve awaitSegmentReady (id 27); completing the observer later from another
     * thread is allowed, and the client waits until then.
     */
    default void awaitSegmentReady(AwaitSegmentReadyRequest request, StreamObserver<Empty> responseObserver){
      asyncUnimplementedUnaryCall(getAwaitSegmentReadyMethod(), responseObserver);
    }

    /**
     * Override to serve awaitMirrorSynced (id 28).
     */
    default void awaitMirrorSynced(AwaitMirrorSyncedRequest request, StreamObserver<Empty> responseObserver){
      asyncUnimplementedUnaryCall(getAwaitMirrorSyncedMethod(), responseObserver);
    }

    /**
     * Override to serve awaitDatabaseState (id 29).
     */
    default void awaitDatabaseState(AwaitDatabaseStateRequest request, StreamObserver<Empty> responseObserver){
      asyncUnimplementedUnaryCall(getAwaitDatabaseStateMethod(), responseObserver);
    }

    /**
     * Override to serve awaitDatabaseTimelineId (id 30).
     */
    default void awaitDatabaseTimelineId(AwaitDatabaseTimelineIdRequest request, StreamObserver<Empty> responseObserver){
      asyncUnimplementedUnaryCall(getAwaitDatabaseTimelineIdMethod(), responseObserver);
    }

    /**
     * Override to serve recoverSegment (id 31).
     */
    default void recoverSegment(RecoverSegmentRequest request, StreamObserver<Empty> responseObserver){
      asyncUnimplementedUnaryCall(getRecoverSegmentMethod(), responseObserver);
    }

    /**
     * Override to serve copyS3Certificate (id 32).
     */
    default void copyS3Certificate(CopyS3CertificateRequest request, StreamObserver<Empty> responseObserver){
      asyncUnimplementedUnaryCall(getCopyS3CertificateMethod(), responseObserver);
    }

    /**
     * Override to serve startLogicalBackup (id 33); the request type is LogicalBackupRequest.
     */
    default void startLogicalBackup(LogicalBackupRequest request, StreamObserver<Empty> responseObserver){
      asyncUnimplementedUnaryCall(getStartLogicalBackupMethod(), responseObserver);
    }

    /**
     * Override to serve startExport (id 34); the request type is ExportRequest.
     */
    default void startExport(ExportRequest request, StreamObserver<Empty> responseObserver){
      asyncUnimplementedUnaryCall(getStartExportMethod(), responseObserver);
    }

    /**
     * Override to serve deleteExportFile (id 35).
     */
    default void deleteExportFile(DeleteExportFileRequest request, StreamObserver<Empty> responseObserver){
      asyncUnimplementedUnaryCall(getDeleteExportFileMethod(), responseObserver);
    }

    /**
     * Override to serve getDatabaseInfo (id 36); reply with a DatabaseInfoResponse.
     */
    default void getDatabaseInfo(DatabaseInfoRequest request,
        StreamObserver<DatabaseInfoResponse> responseObserver) {
      asyncUnimplementedUnaryCall(getGetDatabaseInfoMethod(), responseObserver);
    }

    /**
     * Override to serve deleteLogicalBackup (id 37).
     */
    default void deleteLogicalBackup(DeleteLogicalBackupRequest request, StreamObserver<Empty> responseObserver){
      asyncUnimplementedUnaryCall(getDeleteLogicalBackupMethod(), responseObserver);
    }

    /**
     * Override to serve startLogicalRestore (id 38); the request type is LogicalRestoreRequest.
     */
    default void startLogicalRestore(LogicalRestoreRequest request, StreamObserver<Empty> responseObserver){
      asyncUnimplementedUnaryCall(getStartLogicalRestoreMethod(), responseObserver);
    }

    /**
     * Override to serve saveDDboostPluginConfig (id 39).
     */
    default void saveDDboostPluginConfig(SaveDDboostPluginConfigRequest request, StreamObserver<Empty> responseObserver){
      asyncUnimplementedUnaryCall(getSaveDDboostPluginConfigMethod(), responseObserver);
    }

    /**
     * Override to serve saveS3PluginConfig (id 40).
     */
    default void saveS3PluginConfig(SaveS3PluginConfigRequest request, StreamObserver<Empty> responseObserver){
      asyncUnimplementedUnaryCall(getSaveS3PluginConfigMethod(), responseObserver);
    }

    /**
     * Override to serve fetchDataForRestore (id 41).
     */
    default void fetchDataForRestore(FetchDataForRestoreRequest request, StreamObserver<Empty> responseObserver){
      asyncUnimplementedUnaryCall(getFetchDataForRestoreMethod(), responseObserver);
    }

    /**
     * Override to serve restoreTable (id 42).
     */
    default void restoreTable(RestoreTableRequest request, StreamObserver<Empty> responseObserver){
      asyncUnimplementedUnaryCall(getRestoreTableMethod(), responseObserver);
    }

    /**
     * Override to serve cleanupTempData (id 43).
     */
    default void cleanupTempData(CleanupTempDataRequest request, StreamObserver<Empty> responseObserver){
      asyncUnimplementedUnaryCall(getCleanupTempDataMethod(), responseObserver);
    }

    /**
     * Override to serve actualizeRolesForcibly (id 44); the request is Empty and the reply is an
     * ActualizeRolesResponse, as for actualizeRoles.
     */
    default void actualizeRolesForcibly(Empty request,
        StreamObserver<ActualizeRolesResponse> responseObserver) {
      asyncUnimplementedUnaryCall(getActualizeRolesForciblyMethod(), responseObserver);
    }

    /**
     * Override to serve getPgSetting (id 45); reply with a GetPgSettingResponse.
     */
    default void getPgSetting(GetPgSettingRequest request,
        StreamObserver<GetPgSettingResponse> responseObserver) {
      asyncUnimplementedUnaryCall(getGetPgSettingMethod(), responseObserver);
    }

    /**
     * Override to serve verifyBackup (id 46); the parameter is the ADBM.agent protobuf
     * VerifyBackupRequest.
     */
    default void verifyBackup(VerifyBackupRequest request, StreamObserver<Empty> responseObserver){
      asyncUnimplementedUnaryCall(getVerifyBackupMethod(), responseObserver);
    }

    /**
     * Override to serve checkStanzaExists (id 47).
     */
    default void checkStanzaExists(CheckStanzaExistsRequest request, StreamObserver<Empty> responseObserver){
      asyncUnimplementedUnaryCall(getCheckStanzaExistsMethod(), responseObserver);
    }

    /**
     * Override to serve downloadAgentFile (id 48); the request is an ADBM.common.FileRequest.
     */
    default void downloadAgentFile(FileRequest request, StreamObserver<Empty> responseObserver) {
      asyncUnimplementedUnaryCall(getDownloadAgentFileMethod(), responseObserver);
    }

    /**
     * Override to serve getStorageInfo (id 49); reply with a GetStorageInfoResponse.
     */
    default void getStorageInfo(GetStorageInfoRequest request,
        StreamObserver<GetStorageInfoResponse> responseObserver) {
      asyncUnimplementedUnaryCall(getGetStorageInfoMethod(), responseObserver);
    }

    /**
     * Override to serve startPostgresWithStateCheck (id 50); the request is an
     * ADBM.common.StartPostgresRequest.
     */
    default void startPostgresWithStateCheck(StartPostgresRequest request, StreamObserver<Empty> responseObserver){
      asyncUnimplementedUnaryCall(getStartPostgresWithStateCheckMethod(), responseObserver);
    }

    /**
     * Override to serve checkTimelineOfClusterAndRepositoryMatch (id 51); the request type is
     * CheckTimelineMatchRequest.
     */
    default void checkTimelineOfClusterAndRepositoryMatch(CheckTimelineMatchRequest request, StreamObserver<Empty> responseObserver){
      asyncUnimplementedUnaryCall(getCheckTimelineOfClusterAndRepositoryMatchMethod(), responseObserver);
    }

    /**
     * Override to serve getControlData (id 52).
     */
    default void getControlData(GetControlDataRequest request, StreamObserver<Empty> responseObserver){
      asyncUnimplementedUnaryCall(getGetControlDataMethod(), responseObserver);
    }

    /**
     * Override to serve getArchiveStatus (id 53).
     */
    default void getArchiveStatus(ArchiveStatusRequest request, StreamObserver<Empty> responseObserver){
      asyncUnimplementedUnaryCall(getGetArchiveStatusMethod(), responseObserver);
    }

    /**
     * Override to serve collectTableMetadata (id 54), the last RPC.
     */
    default void collectTableMetadata(CollectTableMetadataRequest request, StreamObserver<Empty> responseObserver){
      asyncUnimplementedUnaryCall(getCollectTableMetadataMethod(), responseObserver);
    }
  }

  /*
   * Base class for server implementations: exposes the asynchronous service
   * as a bindable gRPC service.
   */
  public static abstract class AdbmAgentServiceImplBase
          implements io.grpc.BindableService, AsyncService {

    /**
     * final, so a subclass cannot change how it binds. It hands this instance to the static
     * bindService, which registers a handler for every RPC whether or not the subclass overrides
     * it; RPCs left at their default answer UNIMPLEMENTED.
     */
    @java.lang.Override public final io.grpc.ServerServiceDefinition bindService() {
      return AdbmAgentServiceGrpc.bindService(this);
    }
  }

  /**
   * A stub to allow clients to do asynchronous rpc calls to service AdbmAgentService.
   */
  public static final class AdbmAgentServiceStub
      extends io.grpc.stub.AbstractAsyncStub<AdbmAgentServiceStub> {
    /**
     * Private, so stubs come only from newStub or from build on an existing stub.
     */
    private AdbmAgentServiceStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected AdbmAgentServiceStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      // Called by the AbstractStub with... methods to make a reconfigured copy; it must return the
      // same stub class, or the copy would lose these RPC methods.
      return new AdbmAgentServiceStub(channel, callOptions);
    }

    /**
     * Starts executeCommand and returns at once; responseObserver later receives one Empty and
     * onCompleted, or a single onError carrying the failure status.
     */
    public void executeCommand(ADBM.agent.CommandRequest request,
        io.grpc.stub.StreamObserver<com.google.protobuf.Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getExecuteCommandMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts applyConfig without waiting; callbacks run on a gRPC executor thread, not the
     * caller's thread.
     */
    public void applyConfig(ADBM.agent.ApplyBackupConfigRequest request,
        io.grpc.stub.StreamObserver<com.google.protobuf.Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getApplyConfigMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts compareAndSetArchiveCommand; getCallOptions() carries any deadline or compressor set
     * on this stub copy.
     */
    public void compareAndSetArchiveCommand(ADBM.agent.CASArchiveCommand request,
        io.grpc.stub.StreamObserver<com.google.protobuf.Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getCompareAndSetArchiveCommandMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts verifyRestorePoint; the request is sent and the client side half-closed in one step,
     * since a unary call has exactly one request.
     */
    public void verifyRestorePoint(ADBM.agent.VerifyRestorePointRequest request,
        io.grpc.stub.StreamObserver<com.google.protobuf.Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getVerifyRestorePointMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts startBackup asynchronously; an error such as an unreachable server arrives through
     * onError, not as a thrown exception.
     */
    public void startBackup(ADBM.agent.StartBackupRequest request,
        io.grpc.stub.StreamObserver<com.google.protobuf.Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getStartBackupMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts terminate; the observer sees an UNIMPLEMENTED status if the server's AsyncService
     * leaves terminate at its default.
     */
    public void terminate(ADBM.agent.TerminateRequest request,
        io.grpc.stub.StreamObserver<com.google.protobuf.Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getTerminateMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts getBackupInfo; onNext receives an Empty.
     */
    public void getBackupInfo(ADBM.agent.GetBackupInfoRequest request,
        io.grpc.stub.StreamObserver<com.google.protobuf.Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetBackupInfoMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts startRestore asynchronously.
     */
    public void startRestore(ADBM.agent.StartRestoreRequest request,
        io.grpc.stub.StreamObserver<com.google.protobuf.Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getStartRestoreMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts saveS3SslCertificate asynchronously.
     */
    public void saveS3SslCertificate(ADBM.agent.SaveS3SslCertificateRequest request,
        io.grpc.stub.StreamObserver<com.google.protobuf.Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getSaveS3SslCertificateMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts getS3SslCertificatesDetails; onNext receives the GetS3CaCertResponse.
     */
    public void getS3SslCertificatesDetails(ADBM.agent.GetS3SslCertificatesDetailsRequest request,
        io.grpc.stub.StreamObserver<ADBM.agent.GetS3CaCertResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetS3SslCertificatesDetailsMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts getAdbSegmentConfigurations with an Empty request; onNext receives an
     * AdbSegmentConfigurationResponse.
     */
    public void getAdbSegmentConfigurations(com.google.protobuf.Empty request,
        io.grpc.stub.StreamObserver<ADBM.agent.AdbSegmentConfigurationResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetAdbSegmentConfigurationsMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts getAdbInfo; onNext receives an AdbInfoResponse.
     */
    public void getAdbInfo(ADBM.agent.AdbInfoRequest request,
        io.grpc.stub.StreamObserver<ADBM.agent.AdbInfoResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetAdbInfoMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts getClusterInfo; onNext receives a ClusterInfoResponse.
     */
    public void getClusterInfo(ADBM.agent.ClusterInfoRequest request,
        io.grpc.stub.StreamObserver<ADBM.agent.ClusterInfoResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetClusterInfoMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts getDatabases with an Empty request; onNext receives a GetDatabasesResponse.
     */
    public void getDatabases(com.google.protobuf.Empty request,
        io.grpc.stub.StreamObserver<ADBM.agent.GetDatabasesResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetDatabasesMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts cleanupBackup asynchronously.
     */
    public void cleanupBackup(ADBM.agent.CleanupBackupRequest request,
        io.grpc.stub.StreamObserver<com.google.protobuf.Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getCleanupBackupMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts checkClusterStopped; success shows only as onNext(Empty) followed by onCompleted.
     */
    public void checkClusterStopped(ADBM.agent.CheckClusterStoppedRequest request,
        io.grpc.stub.StreamObserver<com.google.protobuf.Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getCheckClusterStoppedMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts recoverCluster asynchronously.
     */
    public void recoverCluster(ADBM.agent.RecoverClusterRequest request,
        io.grpc.stub.StreamObserver<com.google.protobuf.Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getRecoverClusterMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts createBackupConfigFiles asynchronously.
     */
    public void createBackupConfigFiles(ADBM.agent.CreateBackupConfigFilesRequest request,
        io.grpc.stub.StreamObserver<com.google.protobuf.Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getCreateBackupConfigFilesMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts createStreamConfigFile asynchronously.
     */
    public void createStreamConfigFile(ADBM.agent.CreateStreamConfigFileRequest request,
        io.grpc.stub.StreamObserver<com.google.protobuf.Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getCreateStreamConfigFileMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts prepareSegmentsDataDirs asynchronously.
     */
    public void prepareSegmentsDataDirs(ADBM.agent.PrepareSegmentDataDirsRequest request,
        io.grpc.stub.StreamObserver<com.google.protobuf.Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getPrepareSegmentsDataDirsMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts backupConfigFiles asynchronously.
     */
    public void backupConfigFiles(ADBM.agent.BackupConfigFilesRequest request,
        io.grpc.stub.StreamObserver<com.google.protobuf.Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getBackupConfigFilesMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts restoreConfigFiles asynchronously.
     */
    public void restoreConfigFiles(ADBM.agent.RestoreConfigFilesRequest request,
        io.grpc.stub.StreamObserver<com.google.protobuf.Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getRestoreConfigFilesMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts getConfigFilesForBackup with an Empty request; onNext receives a
     * GetConfigFilesForBackupResponse.
     */
    public void getConfigFilesForBackup(com.google.protobuf.Empty request,
        io.grpc.stub.StreamObserver<ADBM.agent.GetConfigFilesForBackupResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetConfigFilesForBackupMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts replaceWithDraftBackupConfigFile asynchronously.
     */
    public void replaceWithDraftBackupConfigFile(ADBM.agent.ReplaceWithDraftBackupConfigFileRequest request,
        io.grpc.stub.StreamObserver<com.google.protobuf.Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getReplaceWithDraftBackupConfigFileMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts verifyStorageAccess with a VerifyStorageRequest.
     */
    public void verifyStorageAccess(ADBM.agent.VerifyStorageRequest request,
        io.grpc.stub.StreamObserver<com.google.protobuf.Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getVerifyStorageAccessMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts crossHostProbe asynchronously.
     */
    public void crossHostProbe(ADBM.agent.CrossHostProbeRequest request,
        io.grpc.stub.StreamObserver<com.google.protobuf.Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getCrossHostProbeMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts actualizeRoles with an Empty request; onNext receives an ActualizeRolesResponse.
     */
    public void actualizeRoles(com.google.protobuf.Empty request,
        io.grpc.stub.StreamObserver<ADBM.agent.ActualizeRolesResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getActualizeRolesMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts awaitSegmentReady; without a deadline on this stub the observer waits as long as the
     * server takes.
     */
    public void awaitSegmentReady(ADBM.agent.AwaitSegmentReadyRequest request,
        io.grpc.stub.StreamObserver<com.google.protobuf.Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getAwaitSegmentReadyMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts awaitMirrorSynced asynchronously.
     */
    public void awaitMirrorSynced(ADBM.agent.AwaitMirrorSyncedRequest request,
        io.grpc.stub.StreamObserver<com.google.protobuf.Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getAwaitMirrorSyncedMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts awaitDatabaseState asynchronously.
     */
    public void awaitDatabaseState(ADBM.agent.AwaitDatabaseStateRequest request,
        io.grpc.stub.StreamObserver<com.google.protobuf.Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getAwaitDatabaseStateMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts awaitDatabaseTimelineId asynchronously.
     */
    public void awaitDatabaseTimelineId(ADBM.agent.AwaitDatabaseTimelineIdRequest request,
        io.grpc.stub.StreamObserver<com.google.protobuf.Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getAwaitDatabaseTimelineIdMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts recoverSegment asynchronously.
     */
    public void recoverSegment(ADBM.agent.RecoverSegmentRequest request,
        io.grpc.stub.StreamObserver<com.google.protobuf.Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getRecoverSegmentMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts copyS3Certificate asynchronously.
     */
    public void copyS3Certificate(ADBM.agent.CopyS3CertificateRequest request,
        io.grpc.stub.StreamObserver<com.google.protobuf.Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getCopyS3CertificateMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts startLogicalBackup with a LogicalBackupRequest.
     */
    public void startLogicalBackup(ADBM.agent.LogicalBackupRequest request,
        io.grpc.stub.StreamObserver<com.google.protobuf.Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getStartLogicalBackupMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts startExport with an ExportRequest.
     */
    public void startExport(ADBM.agent.ExportRequest request,
        io.grpc.stub.StreamObserver<com.google.protobuf.Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getStartExportMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts deleteExportFile asynchronously.
     */
    public void deleteExportFile(ADBM.agent.DeleteExportFileRequest request,
        io.grpc.stub.StreamObserver<com.google.protobuf.Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getDeleteExportFileMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts getDatabaseInfo; onNext receives a DatabaseInfoResponse.
     */
    public void getDatabaseInfo(ADBM.agent.DatabaseInfoRequest request,
        io.grpc.stub.StreamObserver<ADBM.agent.DatabaseInfoResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetDatabaseInfoMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts deleteLogicalBackup asynchronously.
     */
    public void deleteLogicalBackup(ADBM.agent.DeleteLogicalBackupRequest request,
        io.grpc.stub.StreamObserver<com.google.protobuf.Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getDeleteLogicalBackupMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts startLogicalRestore with a LogicalRestoreRequest.
     */
    public void startLogicalRestore(ADBM.agent.LogicalRestoreRequest request,
        io.grpc.stub.StreamObserver<com.google.protobuf.Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getStartLogicalRestoreMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts saveDDboostPluginConfig asynchronously.
     */
    public void saveDDboostPluginConfig(ADBM.agent.SaveDDboostPluginConfigRequest request,
        io.grpc.stub.StreamObserver<com.google.protobuf.Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getSaveDDboostPluginConfigMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts saveS3PluginConfig asynchronously.
     */
    public void saveS3PluginConfig(ADBM.agent.SaveS3PluginConfigRequest request,
        io.grpc.stub.StreamObserver<com.google.protobuf.Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getSaveS3PluginConfigMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts fetchDataForRestore asynchronously.
     */
    public void fetchDataForRestore(ADBM.agent.FetchDataForRestoreRequest request,
        io.grpc.stub.StreamObserver<com.google.protobuf.Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getFetchDataForRestoreMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts restoreTable asynchronously.
     */
    public void restoreTable(ADBM.agent.RestoreTableRequest request,
        io.grpc.stub.StreamObserver<com.google.protobuf.Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getRestoreTableMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts cleanupTempData asynchronously.
     */
    public void cleanupTempData(ADBM.agent.CleanupTempDataRequest request,
        io.grpc.stub.StreamObserver<com.google.protobuf.Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getCleanupTempDataMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts actualizeRolesForcibly with an Empty request; onNext receives an
     * ActualizeRolesResponse.
     */
    public void actualizeRolesForcibly(com.google.protobuf.Empty request,
        io.grpc.stub.StreamObserver<ADBM.agent.ActualizeRolesResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getActualizeRolesForciblyMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts getPgSetting; onNext receives a GetPgSettingResponse.
     */
    public void getPgSetting(ADBM.agent.GetPgSettingRequest request,
        io.grpc.stub.StreamObserver<ADBM.agent.GetPgSettingResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetPgSettingMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts verifyBackup with the protobuf ADBM.agent.VerifyBackupRequest.
     */
    public void verifyBackup(ADBM.agent.VerifyBackupRequest request,
        io.grpc.stub.StreamObserver<com.google.protobuf.Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getVerifyBackupMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts checkStanzaExists asynchronously.
     */
    public void checkStanzaExists(ADBM.agent.CheckStanzaExistsRequest request,
        io.grpc.stub.StreamObserver<com.google.protobuf.Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getCheckStanzaExistsMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts downloadAgentFile with an ADBM.common.FileRequest; onNext receives an Empty.
     */
    public void downloadAgentFile(ADBM.common.FileRequest request,
        io.grpc.stub.StreamObserver<com.google.protobuf.Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getDownloadAgentFileMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts getStorageInfo; onNext receives a GetStorageInfoResponse.
     */
    public void getStorageInfo(ADBM.agent.GetStorageInfoRequest request,
        io.grpc.stub.StreamObserver<ADBM.agent.GetStorageInfoResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetStorageInfoMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts startPostgresWithStateCheck with an ADBM.common.StartPostgresRequest.
     */
    public void startPostgresWithStateCheck(ADBM.common.StartPostgresRequest request,
        io.grpc.stub.StreamObserver<com.google.protobuf.Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getStartPostgresWithStateCheckMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts checkTimelineOfClusterAndRepositoryMatch with a CheckTimelineMatchRequest.
     */
    public void checkTimelineOfClusterAndRepositoryMatch(ADBM.agent.CheckTimelineMatchRequest request,
        io.grpc.stub.StreamObserver<com.google.protobuf.Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getCheckTimelineOfClusterAndRepositoryMatchMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts getControlData asynchronously.
     */
    public void getControlData(ADBM.agent.GetControlDataRequest request,
        io.grpc.stub.StreamObserver<com.google.protobuf.Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetControlDataMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts getArchiveStatus asynchronously.
     */
    public void getArchiveStatus(ADBM.agent.ArchiveStatusRequest request,
        io.grpc.stub.StreamObserver<com.google.protobuf.Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetArchiveStatusMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts collectTableMetadata, the last async RPC.
     */
    public void collectTableMetadata(ADBM.agent.CollectTableMetadataRequest request,
        io.grpc.stub.StreamObserver<com.google.protobuf.Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getCollectTableMetadataMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * A stub to allow clients to do limited synchronous rpc calls to service AdbmAgentService.
   */
  public static final class AdbmAgentServiceBlockingV2Stub extends io.grpc.stub.AbstractBlockingStub<AdbmAgentServiceBlockingV2Stub> {
    /**
     * Private, like the other stub constructors, so instances come only from newBlockingV2Stub or
     * build.
     */
    private AdbmAgentServiceBlockingV2Stub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @Override
    protected AdbmAgentServiceBlockingV2Stub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      // Keeps copies made with withDeadlineAfter and similar methods as v2 blocking stubs.
      return new AdbmAgentServiceBlockingV2Stub(channel, callOptions);
    }

    /**
     * Blocks until executeCommand finishes; returns Empty on OK, otherwise throws StatusException
     * carrying the server's or the transport's status.
     */
    public Empty executeCommand(CommandRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getExecuteCommandMethod(), getCallOptions(), request);
    }

    /**
     * Blocks on applyConfig; the checked StatusException makes each caller handle or declare
     * failure.
     */
    public Empty applyConfig(ApplyBackupConfigRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getApplyConfigMethod(), getCallOptions(), request);
    }

    /**
     * Blocks on compareAndSetArchiveCommand; returns Empty on success.
     */
    public Empty compareAndSetArchiveCommand(CASArchiveCommand request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getCompareAndSetArchiveCommandMethod(), getCallOptions(), request);
    }

    /**
     * Blocks on verifyRestorePoint; an expired stub deadline surfaces as StatusException with
     * DEADLINE_EXCEEDED.
     */
    public Empty verifyRestorePoint(VerifyRestorePointRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getVerifyRestorePointMethod(), getCallOptions(), request);
    }

    /**
     * Blocks on startBackup until the server's single reply arrives.
     */
    public Empty startBackup(StartBackupRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getStartBackupMethod(), getCallOptions(), request);
    }

    /**
     * Blocks on terminate; returns Empty on OK.
     */
    public Empty terminate(TerminateRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getTerminateMethod(), getCallOptions(), request);
    }

    /**
     * Blocks on getBackupInfo; the return value is Empty.
     */
    public Empty getBackupInfo(GetBackupInfoRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getGetBackupInfoMethod(), getCallOptions(), request);
    }

    /**
     * Blocks on startRestore.
     */
    public Empty startRestore(StartRestoreRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getStartRestoreMethod(), getCallOptions(), request);
    }

    /**
     * Blocks on saveS3SslCertificate.
     */
    public Empty saveS3SslCertificate(SaveS3SslCertificateRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getSaveS3SslCertificateMethod(), getCallOptions(), request);
    }

    /**
     * Blocks on getS3SslCertificatesDetails and returns the GetS3CaCertResponse.
     */
    public GetS3CaCertResponse getS3SslCertificatesDetails(GetS3SslCertificatesDetailsRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getGetS3SslCertificatesDetailsMethod(), getCallOptions(), request);
    }

    /**
     * Sends Empty for getAdbSegmentConfigurations and returns the AdbSegmentConfigurationResponse.
     */
    public AdbSegmentConfigurationResponse getAdbSegmentConfigurations(Empty request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getGetAdbSegmentConfigurationsMethod(), getCallOptions(), request);
    }

    /**
     * Blocks on getAdbInfo and returns the AdbInfoResponse.
     */
    public AdbInfoResponse getAdbInfo(AdbInfoRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getGetAdbInfoMethod(), getCallOptions(), request);
    }

    /**
     * Blocks on getClusterInfo and returns the ClusterInfoResponse.
     */
    public ClusterInfoResponse getClusterInfo(ClusterInfoRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getGetClusterInfoMethod(), getCallOptions(), request);
    }

    /**
     * Sends Empty for getDatabases and returns the GetDatabasesResponse.
     */
    public GetDatabasesResponse getDatabases(Empty request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getGetDatabasesMethod(), getCallOptions(), request);
    }

    /**
     * Blocks on cleanupBackup.
     */
    public Empty cleanupBackup(CleanupBackupRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getCleanupBackupMethod(), getCallOptions(), request);
    }

    /**
     * Blocks on checkClusterStopped; a non-OK result arrives only as StatusException.
     */
    public Empty checkClusterStopped(CheckClusterStoppedRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getCheckClusterStoppedMethod(), getCallOptions(), request);
    }

    /**
     * Blocks on recoverCluster.
     */
    public Empty recoverCluster(RecoverClusterRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getRecoverClusterMethod(), getCallOptions(), request);
    }

    /**
     * Blocks on createBackupConfigFiles.
     */
    public Empty createBackupConfigFiles(CreateBackupConfigFilesRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getCreateBackupConfigFilesMethod(), getCallOptions(), request);
    }

    /**
     * Blocks on createStreamConfigFile.
     */
    public Empty createStreamConfigFile(CreateStreamConfigFileRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getCreateStreamConfigFileMethod(), getCallOptions(), request);
    }

    /**
     * Blocks on prepareSegmentsDataDirs.
     */
    public Empty prepareSegmentsDataDirs(PrepareSegmentDataDirsRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getPrepareSegmentsDataDirsMethod(), getCallOptions(), request);
    }

    /**
     * Blocks on backupConfigFiles.
     */
    public Empty backupConfigFiles(BackupConfigFilesRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getBackupConfigFilesMethod(), getCallOptions(), request);
    }

    /**
     * Blocks on restoreConfigFiles.
     */
    public Empty restoreConfigFiles(RestoreConfigFilesRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getRestoreConfigFilesMethod(), getCallOptions(), request);
    }

    /**
     * Sends Empty for getConfigFilesForBackup and returns the GetConfigFilesForBackupResponse.
     */
    public GetConfigFilesForBackupResponse getConfigFilesForBackup(Empty request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getGetConfigFilesForBackupMethod(), getCallOptions(), request);
    }

    /**
     * Blocks on replaceWithDraftBackupConfigFile.
     */
    public Empty replaceWithDraftBackupConfigFile(ReplaceWithDraftBackupConfigFileRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getReplaceWithDraftBackupConfigFileMethod(), getCallOptions(), request);
    }

    /**
     * Blocks on verifyStorageAccess.
     */
    public Empty verifyStorageAccess(VerifyStorageRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getVerifyStorageAccessMethod(), getCallOptions(), request);
    }

    /**
     * Blocks on crossHostProbe.
     */
    public Empty crossHostProbe(CrossHostProbeRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getCrossHostProbeMethod(), getCallOptions(), request);
    }

    /**
     * Sends Empty for actualizeRoles and returns the ActualizeRolesResponse.
     */
    public ActualizeRolesResponse actualizeRoles(Empty request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getActualizeRolesMethod(), getCallOptions(), request);
    }

    /**
     * Blocks on awaitSegmentReady; set a deadline on the stub to bound the wait.
     */
    public Empty awaitSegmentReady(AwaitSegmentReadyRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getAwaitSegmentReadyMethod(), getCallOptions(), request);
    }

    /**
     * Blocks on awaitMirrorSynced.
     */
    public Empty awaitMirrorSynced(AwaitMirrorSyncedRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getAwaitMirrorSyncedMethod(), getCallOptions(), request);
    }

    /**
     * Blocks on awaitDatabaseState.
     */
    public Empty awaitDatabaseState(AwaitDatabaseStateRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getAwaitDatabaseStateMethod(), getCallOptions(), request);
    }

    /**
     * Blocks on awaitDatabaseTimelineId.
     */
    public Empty awaitDatabaseTimelineId(AwaitDatabaseTimelineIdRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getAwaitDatabaseTimelineIdMethod(), getCallOptions(), request);
    }

    /**
     * Blocks on recoverSegment.
     */
    public Empty recoverSegment(RecoverSegmentRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getRecoverSegmentMethod(), getCallOptions(), request);
    }

    /**
     * Blocks on copyS3Certificate.
     */
    public Empty copyS3Certificate(CopyS3CertificateRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getCopyS3CertificateMethod(), getCallOptions(), request);
    }

    /**
     * Blocks on startLogicalBackup.
     */
    public Empty startLogicalBackup(LogicalBackupRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getStartLogicalBackupMethod(), getCallOptions(), request);
    }

    /**
     * Blocks on startExport.
     */
    public Empty startExport(ExportRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getStartExportMethod(), getCallOptions(), request);
    }

    /**
     * Blocks on deleteExportFile.
     */
    public Empty deleteExportFile(DeleteExportFileRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getDeleteExportFileMethod(), getCallOptions(), request);
    }

    /**
     * Blocks on getDatabaseInfo and returns the DatabaseInfoResponse.
     */
    public DatabaseInfoResponse getDatabaseInfo(DatabaseInfoRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getGetDatabaseInfoMethod(), getCallOptions(), request);
    }

    /**
     * Blocks on deleteLogicalBackup.
     */
    public Empty deleteLogicalBackup(DeleteLogicalBackupRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getDeleteLogicalBackupMethod(), getCallOptions(), request);
    }

    /**
     * Blocks on startLogicalRestore.
     */
    public Empty startLogicalRestore(LogicalRestoreRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getStartLogicalRestoreMethod(), getCallOptions(), request);
    }

    /**
     * Blocks on saveDDboostPluginConfig.
     */
    public Empty saveDDboostPluginConfig(SaveDDboostPluginConfigRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getSaveDDboostPluginConfigMethod(), getCallOptions(), request);
    }

    /**
     * Blocks on saveS3PluginConfig.
     */
    public Empty saveS3PluginConfig(SaveS3PluginConfigRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getSaveS3PluginConfigMethod(), getCallOptions(), request);
    }

    /**
     * Blocks on fetchDataForRestore.
     */
    public Empty fetchDataForRestore(FetchDataForRestoreRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getFetchDataForRestoreMethod(), getCallOptions(), request);
    }

    /**
     * Blocks on restoreTable.
     */
    public Empty restoreTable(RestoreTableRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getRestoreTableMethod(), getCallOptions(), request);
    }

    /**
     * Blocks on cleanupTempData.
     */
    public Empty cleanupTempData(CleanupTempDataRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getCleanupTempDataMethod(), getCallOptions(), request);
    }

    /**
     * Sends Empty for actualizeRolesForcibly and returns the ActualizeRolesResponse.
     */
    public ActualizeRolesResponse actualizeRolesForcibly(Empty request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getActualizeRolesForciblyMethod(), getCallOptions(), request);
    }

    /**
     * Blocks on getPgSetting and returns the GetPgSettingResponse.
     */
    public GetPgSettingResponse getPgSetting(GetPgSettingRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getGetPgSettingMethod(), getCallOptions(), request);
    }

    /**
     * Blocks on verifyBackup.
     */
    public Empty verifyBackup(VerifyBackupRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getVerifyBackupMethod(), getCallOptions(), request);
    }

    /**
     * Blocks on checkStanzaExists.
     */
    public Empty checkStanzaExists(CheckStanzaExistsRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getCheckStanzaExistsMethod(), getCallOptions(), request);
    }

    /**
     * Blocks on downloadAgentFile.
     */
    public Empty downloadAgentFile(FileRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getDownloadAgentFileMethod(), getCallOptions(), request);
    }

    /**
     * Blocks on getStorageInfo and returns the GetStorageInfoResponse.
     */
    public GetStorageInfoResponse getStorageInfo(GetStorageInfoRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getGetStorageInfoMethod(), getCallOptions(), request);
    }

    /**
     * Blocks on startPostgresWithStateCheck.
     */
    public Empty startPostgresWithStateCheck(StartPostgresRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getStartPostgresWithStateCheckMethod(), getCallOptions(), request);
    }

    /**
     * Blocks on checkTimelineOfClusterAndRepositoryMatch.
     */
    public Empty checkTimelineOfClusterAndRepositoryMatch(CheckTimelineMatchRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getCheckTimelineOfClusterAndRepositoryMatchMethod(), getCallOptions(), request);
    }

    /**
     * Blocks on getControlData.
     */
    public Empty getControlData(GetControlDataRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getGetControlDataMethod(), getCallOptions(), request);
    }

    /**
     * Blocks on getArchiveStatus.
     */
    public Empty getArchiveStatus(ArchiveStatusRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getGetArchiveStatusMethod(), getCallOptions(), request);
    }

    /**
     * Blocks on collectTableMetadata, the last v2 blocking RPC.
     */
    public Empty collectTableMetadata(CollectTableMetadataRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getCollectTableMetadataMethod(), getCallOptions(), request);
    }
  }

    /**
     * A blocking stub whose methods declare no exceptions: a failed call throws the unchecked
     * StatusRuntimeException, so callers catch it explicitly where a failure must be handled.
     */
    @SuppressWarnings("all")
    public static final class AdbmAgentServiceBlockingStub extends AbstractBlockingStub<AdbmAgentServiceBlockingStub> {

        /**
         * Reachable only through newBlockingStub and build.
         */
        private AdbmAgentServiceBlockingStub(Channel channel, CallOptions callOptions) {
            super(channel, callOptions);
        }

        @Override
        protected AdbmAgentServiceBlockingStub build(Channel channel, CallOptions callOptions) {
            // Returns the same stub class so reconfigured copies keep these methods.
            return new AdbmAgentServiceBlockingStub(channel, callOptions);
        }

        /**
         * Waits for executeCommand on the calling thread and returns Empty, or throws
         * StatusRuntimeException.
         */
        public com.google.protobuf.Empty executeCommand(CommandRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getExecuteCommandMethod(), getCallOptions(), request);
        }

        /**
         * Waits for applyConfig; getStatus() on a thrown StatusRuntimeException gives the code and
         * description.
         */
        public com.google.protobuf.Empty applyConfig(ApplyBackupConfigRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getApplyConfigMethod(), getCallOptions(), request);
        }

        /**
         * Waits for compareAndSetArchiveCommand.
         */
        public com.google.protobuf.Empty compareAndSetArchiveCommand(CASArchiveCommand request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getCompareAndSetArchiveCommandMethod(), getCallOptions(), request);
        }

        /**
         * Waits for verifyRestorePoint.
         */
        public com.google.protobuf.Empty verifyRestorePoint(VerifyRestorePointRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getVerifyRestorePointMethod(), getCallOptions(), request);
        }

        /**
         * Waits for startBackup.
         */
        public com.google.protobuf.Empty startBackup(StartBackupRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getStartBackupMethod(), getCallOptions(), request);
        }

        /**
         * Waits for terminate.
         */
        public com.google.protobuf.Empty terminate(TerminateRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getTerminateMethod(), getCallOptions(), request);
        }

        /**
         * Waits for getBackupInfo; the result is Empty.
         */
        public com.google.protobuf.Empty getBackupInfo(GetBackupInfoRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getGetBackupInfoMethod(), getCallOptions(), request);
        }

        /**
         * Waits for startRestore.
         */
        public com.google.protobuf.Empty startRestore(StartRestoreRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getStartRestoreMethod(), getCallOptions(), request);
        }

        /**
         * Waits for saveS3SslCertificate.
         */
        public com.google.protobuf.Empty saveS3SslCertificate(SaveS3SslCertificateRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getSaveS3SslCertificateMethod(), getCallOptions(), request);
        }

        /**
         * Waits for getS3SslCertificatesDetails and returns the GetS3CaCertResponse.
         */
        public GetS3CaCertResponse getS3SslCertificatesDetails(GetS3SslCertificatesDetailsRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getGetS3SslCertificatesDetailsMethod(), getCallOptions(), request);
        }

        /**
         * Sends Empty for getAdbSegmentConfigurations and returns the
         * AdbSegmentConfigurationResponse.
         */
        public AdbSegmentConfigurationResponse getAdbSegmentConfigurations(Empty request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getGetAdbSegmentConfigurationsMethod(), getCallOptions(), request);
        }

        /**
         * Waits for getAdbInfo and returns the AdbInfoResponse.
         */
        public AdbInfoResponse getAdbInfo(AdbInfoRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getGetAdbInfoMethod(), getCallOptions(), request);
        }

        /**
         * Waits for getClusterInfo and returns the ClusterInfoResponse.
         */
        public ClusterInfoResponse getClusterInfo(ClusterInfoRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getGetClusterInfoMethod(), getCallOptions(), request);
        }

        /**
         * Sends Empty for getDatabases and returns the GetDatabasesResponse.
         */
        public GetDatabasesResponse getDatabases(Empty request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getGetDatabasesMethod(), getCallOptions(), request);
        }

        /**
         * Waits for cleanupBackup.
         */
        public Empty cleanupBackup(CleanupBackupRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getCleanupBackupMethod(), getCallOptions(), request);
        }

        /**
         * Waits for checkClusterStopped; a non-OK status is thrown, not returned.
         */
        public Empty checkClusterStopped(CheckClusterStoppedRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getCheckClusterStoppedMethod(), getCallOptions(), request);
        }

        /**
         * Waits for recoverCluster.
         */
        public Empty recoverCluster(RecoverClusterRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getRecoverClusterMethod(), getCallOptions(), request);
        }

        /**
         * Waits for createBackupConfigFiles.
         */
        public Empty createBackupConfigFiles(CreateBackupConfigFilesRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getCreateBackupConfigFilesMethod(), getCallOptions(), request);
        }

        /**
         * Waits for createStreamConfigFile.
         */
        public Empty createStreamConfigFile(CreateStreamConfigFileRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getCreateStreamConfigFileMethod(), getCallOptions(), request);
        }

        /**
         * Waits for prepareSegmentsDataDirs.
         */
        public Empty prepareSegmentsDataDirs(PrepareSegmentDataDirsRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getPrepareSegmentsDataDirsMethod(), getCallOptions(), request);
        }

        /**
         * Waits for backupConfigFiles.
         */
        public Empty backupConfigFiles(BackupConfigFilesRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getBackupConfigFilesMethod(), getCallOptions(), request);
        }

        /**
         * Waits for restoreConfigFiles.
         */
        public Empty restoreConfigFiles(RestoreConfigFilesRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getRestoreConfigFilesMethod(), getCallOptions(), request);
        }

        /**
         * Sends Empty for getConfigFilesForBackup and returns the GetConfigFilesForBackupResponse.
         */
        public GetConfigFilesForBackupResponse getConfigFilesForBackup(Empty request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getGetConfigFilesForBackupMethod(), getCallOptions(), request);
        }

        /**
         * Waits for replaceWithDraftBackupConfigFile.
         */
        public Empty replaceWithDraftBackupConfigFile(ReplaceWithDraftBackupConfigFileRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getReplaceWithDraftBackupConfigFileMethod(), getCallOptions(), request);
        }

        /**
         * Waits for verifyStorageAccess.
         */
        public Empty verifyStorageAccess(VerifyStorageRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getVerifyStorageAccessMethod(), getCallOptions(), request);
        }

        /**
         * Waits for crossHostProbe.
         */
        public Empty crossHostProbe(CrossHostProbeRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getCrossHostProbeMethod(), getCallOptions(), request);
        }

        /**
         * Sends Empty for actualizeRoles and returns the ActualizeRolesResponse.
         */
        public ActualizeRolesResponse actualizeRoles(Empty request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getActualizeRolesMethod(), getCallOptions(), request);
        }

        /**
         * Waits for awaitSegmentReady; an unset deadline means no client-side time limit.
         */
        public Empty awaitSegmentReady(AwaitSegmentReadyRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getAwaitSegmentReadyMethod(), getCallOptions(), request);
        }

        /**
         * Waits for awaitMirrorSynced.
         */
        public Empty awaitMirrorSynced(AwaitMirrorSyncedRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getAwaitMirrorSyncedMethod(), getCallOptions(), request);
        }

        /**
         * Waits for awaitDatabaseState.
         */
        public Empty awaitDatabaseState(AwaitDatabaseStateRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getAwaitDatabaseStateMethod(), getCallOptions(), request);
        }

        /**
         * Waits for awaitDatabaseTimelineId.
         */
        public Empty awaitDatabaseTimelineId(AwaitDatabaseTimelineIdRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getAwaitDatabaseTimelineIdMethod(), getCallOptions(), request);
        }

        /**
         * Waits for recoverSegment.
         */
        public Empty recoverSegment(RecoverSegmentRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getRecoverSegmentMethod(), getCallOptions(), request);
        }

        /**
         * Waits for copyS3Certificate.
         */
        public Empty copyS3Certificate(CopyS3CertificateRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getCopyS3CertificateMethod(), getCallOptions(), request);
        }

        /**
         * Waits for startLogicalBackup.
         */
        public Empty startLogicalBackup(LogicalBackupRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getStartLogicalBackupMethod(), getCallOptions(), request);
        }

        /**
         * Waits for startExport.
         */
        public Empty startExport(ExportRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getStartExportMethod(), getCallOptions(), request);
        }

        /**
         * Waits for deleteExportFile.
         */
        public Empty deleteExportFile(DeleteExportFileRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getDeleteExportFileMethod(), getCallOptions(), request);
        }

        /**
         * Waits for getDatabaseInfo and returns the DatabaseInfoResponse.
         */
        public DatabaseInfoResponse getDatabaseInfo(DatabaseInfoRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getGetDatabaseInfoMethod(), getCallOptions(), request);
        }

        /**
         * Waits for deleteLogicalBackup.
         */
        public Empty deleteLogicalBackup(DeleteLogicalBackupRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getDeleteLogicalBackupMethod(), getCallOptions(), request);
        }

        /**
         * Waits for startLogicalRestore.
         */
        public Empty startLogicalRestore(LogicalRestoreRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getStartLogicalRestoreMethod(), getCallOptions(), request);
        }

        /**
         * Waits for saveDDboostPluginConfig.
         */
        public Empty saveDDboostPluginConfig(SaveDDboostPluginConfigRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getSaveDDboostPluginConfigMethod(), getCallOptions(), request);
        }

        /**
         * Waits for saveS3PluginConfig.
         */
        public Empty saveS3PluginConfig(SaveS3PluginConfigRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getSaveS3PluginConfigMethod(), getCallOptions(), request);
        }

        /**
         * Waits for fetchDataForRestore.
         */
        public Empty fetchDataForRestore(FetchDataForRestoreRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getFetchDataForRestoreMethod(), getCallOptions(), request);
        }

        /**
         * Waits for restoreTable.
         */
        public Empty restoreTable(RestoreTableRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getRestoreTableMethod(), getCallOptions(), request);
        }

        /**
         * Waits for cleanupTempData.
         */
        public Empty cleanupTempData(CleanupTempDataRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getCleanupTempDataMethod(), getCallOptions(), request);
        }

        /**
         * Sends Empty for actualizeRolesForcibly and returns the ActualizeRolesResponse.
         */
        public ActualizeRolesResponse actualizeRolesForcibly(Empty request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getActualizeRolesForciblyMethod(), getCallOptions(), request);
        }

        /**
         * Waits for getPgSetting and returns the GetPgSettingResponse.
         */
        public GetPgSettingResponse getPgSetting(GetPgSettingRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getGetPgSettingMethod(), getCallOptions(), request);
        }

        /**
         * Waits for verifyBackup.
         */
        public Empty verifyBackup(VerifyBackupRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getVerifyBackupMethod(), getCallOptions(), request);
        }

        /**
         * Waits for checkStanzaExists.
         */
        public Empty checkStanzaExists(CheckStanzaExistsRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getCheckStanzaExistsMethod(), getCallOptions(), request);
        }

        /**
         * Waits for downloadAgentFile.
         */
        public Empty downloadAgentFile(FileRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getDownloadAgentFileMethod(), getCallOptions(), request);
        }

        /**
         * Waits for getStorageInfo and returns the GetStorageInfoResponse.
         */
        public GetStorageInfoResponse getStorageInfo(GetStorageInfoRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getGetStorageInfoMethod(), getCallOptions(), request);
        }

        /**
         * Waits for startPostgresWithStateCheck.
         */
        public Empty startPostgresWithStateCheck(StartPostgresRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getStartPostgresWithStateCheckMethod(), getCallOptions(), request);
        }

        /**
         * Waits for checkTimelineOfClusterAndRepositoryMatch.
         */
        public Empty checkTimelineOfClusterAndRepositoryMatch(CheckTimelineMatchRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getCheckTimelineOfClusterAndRepositoryMatchMethod(), getCallOptions(), request);
        }

        /**
         * Waits for getControlData.
         */
        public Empty getControlData(GetControlDataRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getGetControlDataMethod(), getCallOptions(), request);
        }

        /**
         * Waits for getArchiveStatus.
         */
        public Empty getArchiveStatus(ArchiveStatusRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getGetArchiveStatusMethod(), getCallOptions(), request);
        }

        /**
         * Waits for collectTableMetadata, the last blocking RPC.
         */
        public Empty collectTableMetadata(CollectTableMetadataRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getCollectTableMetadataMethod(), getCallOptions(), request);
        }

    }

  /**
   * The stub whose calls each return a ListenableFuture at once. The future completes with the
   * reply, or fails with the call's status as a StatusRuntimeException, which get() wraps in
   * ExecutionException.
   */
  public static final class AdbmAgentServiceFutureStub extends io.grpc.stub.AbstractFutureStub<AdbmAgentServiceFutureStub> {
    private AdbmAgentServiceFutureStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected AdbmAgentServiceFutureStub build(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      // Returns the same stub class so reconfigured copies keep the future-returning methods.
      return new AdbmAgentServiceFutureStub(channel, callOptions);
    }

    /**
     * executeCommand as a future of Empty; cancelling the future cancels the RPC.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> executeCommand(
        ADBM.agent.CommandRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getExecuteCommandMethod(), getCallOptions()), request);
    }

    /**
     * applyConfig as a future of Empty.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> applyConfig(
        ADBM.agent.ApplyBackupConfigRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getApplyConfigMethod(), getCallOptions()), request);
    }

    /**
     * compareAndSetArchiveCommand as a future of Empty.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> compareAndSetArchiveCommand(
        ADBM.agent.CASArchiveCommand request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getCompareAndSetArchiveCommandMethod(), getCallOptions()), request);
    }

    /**
     * verifyRestorePoint as a future of Empty.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> verifyRestorePoint(
        ADBM.agent.VerifyRestorePointRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getVerifyRestorePointMethod(), getCallOptions()), request);
    }

    /**
     * startBackup as a future; listeners added to it run when the single reply or the error
     * arrives.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> startBackup(
        ADBM.agent.StartBackupRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getStartBackupMethod(), getCallOptions()), request);
    }

    /**
     * terminate as a future of Empty.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> terminate(
        ADBM.agent.TerminateRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getTerminateMethod(), getCallOptions()), request);
    }

    /**
     * getBackupInfo as a future of Empty.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> getBackupInfo(
        ADBM.agent.GetBackupInfoRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetBackupInfoMethod(), getCallOptions()), request);
    }

    /**
     * startRestore as a future of Empty.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> startRestore(
        ADBM.agent.StartRestoreRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getStartRestoreMethod(), getCallOptions()), request);
    }

    /**
     * saveS3SslCertificate as a future of Empty.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> saveS3SslCertificate(
        ADBM.agent.SaveS3SslCertificateRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getSaveS3SslCertificateMethod(), getCallOptions()), request);
    }

    /**
     * getS3SslCertificatesDetails as a future of GetS3CaCertResponse.
     */
    public com.google.common.util.concurrent.ListenableFuture<ADBM.agent.GetS3CaCertResponse> getS3SslCertificatesDetails(
        ADBM.agent.GetS3SslCertificatesDetailsRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetS3SslCertificatesDetailsMethod(), getCallOptions()), request);
    }

    /**
     * getAdbSegmentConfigurations as a future of AdbSegmentConfigurationResponse; pass Empty as
     * the request.
     */
    public com.google.common.util.concurrent.ListenableFuture<ADBM.agent.AdbSegmentConfigurationResponse> getAdbSegmentConfigurations(
        com.google.protobuf.Empty request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetAdbSegmentConfigurationsMethod(), getCallOptions()), request);
    }

    /**
     * getAdbInfo as a future of AdbInfoResponse.
     */
    public com.google.common.util.concurrent.ListenableFuture<ADBM.agent.AdbInfoResponse> getAdbInfo(
        ADBM.agent.AdbInfoRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetAdbInfoMethod(), getCallOptions()), request);
    }

    /**
     * getClusterInfo as a future of ClusterInfoResponse.
     */
    public com.google.common.util.concurrent.ListenableFuture<ADBM.agent.ClusterInfoResponse> getClusterInfo(
        ADBM.agent.ClusterInfoRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetClusterInfoMethod(), getCallOptions()), request);
    }

    /**
     * getDatabases as a future of GetDatabasesResponse; pass Empty as the request.
     */
    public com.google.common.util.concurrent.ListenableFuture<ADBM.agent.GetDatabasesResponse> getDatabases(
        com.google.protobuf.Empty request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetDatabasesMethod(), getCallOptions()), request);
    }

    /**
     * cleanupBackup as a future of Empty.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> cleanupBackup(
        ADBM.agent.CleanupBackupRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getCleanupBackupMethod(), getCallOptions()), request);
    }

    /**
     * checkClusterStopped as a future; a non-OK status makes the future fail instead of
     * completing.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> checkClusterStopped(
        ADBM.agent.CheckClusterStoppedRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getCheckClusterStoppedMethod(), getCallOptions()), request);
    }

    /**
     * recoverCluster as a future of Empty.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> recoverCluster(
        ADBM.agent.RecoverClusterRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getRecoverClusterMethod(), getCallOptions()), request);
    }

    /**
     * createBackupConfigFiles as a future of Empty.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> createBackupConfigFiles(
        ADBM.agent.CreateBackupConfigFilesRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getCreateBackupConfigFilesMethod(), getCallOptions()), request);
    }

    /**
     * createStreamConfigFile as a future of Empty.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> createStreamConfigFile(
        ADBM.agent.CreateStreamConfigFileRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getCreateStreamConfigFileMethod(), getCallOptions()), request);
    }

    /**
     * prepareSegmentsDataDirs as a future of Empty.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> prepareSegmentsDataDirs(
        ADBM.agent.PrepareSegmentDataDirsRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getPrepareSegmentsDataDirsMethod(), getCallOptions()), request);
    }

    /**
     * backupConfigFiles as a future of Empty.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> backupConfigFiles(
        ADBM.agent.BackupConfigFilesRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getBackupConfigFilesMethod(), getCallOptions()), request);
    }

    /**
     * restoreConfigFiles as a future of Empty.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> restoreConfigFiles(
        ADBM.agent.RestoreConfigFilesRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getRestoreConfigFilesMethod(), getCallOptions()), request);
    }

    /**
     * getConfigFilesForBackup as a future of GetConfigFilesForBackupResponse; pass Empty as the
     * request.
     */
    public com.google.common.util.concurrent.ListenableFuture<ADBM.agent.GetConfigFilesForBackupResponse> getConfigFilesForBackup(
        com.google.protobuf.Empty request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetConfigFilesForBackupMethod(), getCallOptions()), request);
    }

    /**
     * replaceWithDraftBackupConfigFile as a future of Empty.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> replaceWithDraftBackupConfigFile(
        ADBM.agent.ReplaceWithDraftBackupConfigFileRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getReplaceWithDraftBackupConfigFileMethod(), getCallOptions()), request);
    }

    /**
     * verifyStorageAccess as a future of Empty.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> verifyStorageAccess(
        ADBM.agent.VerifyStorageRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getVerifyStorageAccessMethod(), getCallOptions()), request);
    }

    /**
     * crossHostProbe as a future of Empty.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> crossHostProbe(
        ADBM.agent.CrossHostProbeRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getCrossHostProbeMethod(), getCallOptions()), request);
    }

    /**
     * actualizeRoles as a future of ActualizeRolesResponse.
     */
    public com.google.common.util.concurrent.ListenableFuture<ADBM.agent.ActualizeRolesResponse> actualizeRoles(
        com.google.protobuf.Empty request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getActualizeRolesMethod(), getCallOptions()), request);
    }

    /**
     * awaitSegmentReady as a future; a stub deadline makes it fail with DEADLINE_EXCEEDED once it
     * expires.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> awaitSegmentReady(
        ADBM.agent.AwaitSegmentReadyRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getAwaitSegmentReadyMethod(), getCallOptions()), request);
    }

    /**
     * awaitMirrorSynced as a future of Empty.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> awaitMirrorSynced(
        ADBM.agent.AwaitMirrorSyncedRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getAwaitMirrorSyncedMethod(), getCallOptions()), request);
    }

    /**
     * awaitDatabaseState as a future of Empty.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> awaitDatabaseState(
        ADBM.agent.AwaitDatabaseStateRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getAwaitDatabaseStateMethod(), getCallOptions()), request);
    }

    /**
     * awaitDatabaseTimelineId as a future of Empty.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> awaitDatabaseTimelineId(
        ADBM.agent.AwaitDatabaseTimelineIdRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getAwaitDatabaseTimelineIdMethod(), getCallOptions()), request);
    }

    /**
     * recoverSegment as a future of Empty.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> recoverSegment(
        ADBM.agent.RecoverSegmentRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getRecoverSegmentMethod(), getCallOptions()), request);
    }

    /**
     * copyS3Certificate as a future of Empty.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> copyS3Certificate(
        ADBM.agent.CopyS3CertificateRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getCopyS3CertificateMethod(), getCallOptions()), request);
    }

    /**
     * startLogicalBackup as a future of Empty.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> startLogicalBackup(
        ADBM.agent.LogicalBackupRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getStartLogicalBackupMethod(), getCallOptions()), request);
    }

    /**
     * startExport as a future of Empty.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> startExport(
        ADBM.agent.ExportRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getStartExportMethod(), getCallOptions()), request);
    }

    /**
     * deleteExportFile as a future of Empty.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> deleteExportFile(
        ADBM.agent.DeleteExportFileRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getDeleteExportFileMethod(), getCallOptions()), request);
    }

    /**
     * getDatabaseInfo as a future of DatabaseInfoResponse.
     */
    public com.google.common.util.concurrent.ListenableFuture<ADBM.agent.DatabaseInfoResponse> getDatabaseInfo(
        ADBM.agent.DatabaseInfoRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetDatabaseInfoMethod(), getCallOptions()), request);
    }

    /**
     * deleteLogicalBackup as a future of Empty.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> deleteLogicalBackup(
        ADBM.agent.DeleteLogicalBackupRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getDeleteLogicalBackupMethod(), getCallOptions()), request);
    }

    /**
     * startLogicalRestore as a future of Empty.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> startLogicalRestore(
        ADBM.agent.LogicalRestoreRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getStartLogicalRestoreMethod(), getCallOptions()), request);
    }

    /**
     * saveDDboostPluginConfig as a future of Empty.
     */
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
      // Sends a SaveS3PluginConfigRequest; the returned future yields Empty on an OK status.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getSaveS3PluginConfigMethod(), getCallOptions()), request);
    }

    /**
     * fetchDataForRestore as a future of Empty.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> fetchDataForRestore(
        ADBM.agent.FetchDataForRestoreRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getFetchDataForRestoreMethod(), getCallOptions()), request);
    }

    /**
     * restoreTable as a future of Empty.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> restoreTable(
        ADBM.agent.RestoreTableRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getRestoreTableMethod(), getCallOptions()), request);
    }

    /**
     * cleanupTempData as a future of Empty.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> cleanupTempData(
        ADBM.agent.CleanupTempDataRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getCleanupTempDataMethod(), getCallOptions()), request);
    }

    /**
     * actualizeRolesForcibly as a future of ActualizeRolesResponse.
     */
    public com.google.common.util.concurrent.ListenableFuture<ADBM.agent.ActualizeRolesResponse> actualizeRolesForcibly(
        com.google.protobuf.Empty request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getActualizeRolesForciblyMethod(), getCallOptions()), request);
    }

    /**
     * getPgSetting as a future of GetPgSettingResponse.
     */
    public com.google.common.util.concurrent.ListenableFuture<ADBM.agent.GetPgSettingResponse> getPgSetting(
        ADBM.agent.GetPgSettingRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetPgSettingMethod(), getCallOptions()), request);
    }

    /**
     * verifyBackup as a future of Empty.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> verifyBackup(
        ADBM.agent.VerifyBackupRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getVerifyBackupMethod(), getCallOptions()), request);
    }

    /**
     * checkStanzaExists as a future of Empty.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> checkStanzaExists(
        ADBM.agent.CheckStanzaExistsRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getCheckStanzaExistsMethod(), getCallOptions()), request);
    }

    /**
     * downloadAgentFile as a future of Empty.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> downloadAgentFile(
        ADBM.common.FileRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getDownloadAgentFileMethod(), getCallOptions()), request);
    }

    /**
     * getStorageInfo as a future of GetStorageInfoResponse.
     */
    public com.google.common.util.concurrent.ListenableFuture<ADBM.agent.GetStorageInfoResponse> getStorageInfo(
        ADBM.agent.GetStorageInfoRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetStorageInfoMethod(), getCallOptions()), request);
    }

    /**
     * startPostgresWithStateCheck as a future of Empty.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> startPostgresWithStateCheck(
        ADBM.common.StartPostgresRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getStartPostgresWithStateCheckMethod(), getCallOptions()), request);
    }

    /**
     * checkTimelineOfClusterAndRepositoryMatch as a future of Empty.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> checkTimelineOfClusterAndRepositoryMatch(
        ADBM.agent.CheckTimelineMatchRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getCheckTimelineOfClusterAndRepositoryMatchMethod(), getCallOptions()), request);
    }

    /**
     * getControlData as a future of Empty.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> getControlData(
        ADBM.agent.GetControlDataRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetControlDataMethod(), getCallOptions()), request);
    }

    /**
     * getArchiveStatus as a future of Empty.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> getArchiveStatus(
        ADBM.agent.ArchiveStatusRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetArchiveStatusMethod(), getCallOptions()), request);
    }

    /**
     * collectTableMetadata as a future of Empty, the last future RPC.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.google.protobuf.Empty> collectTableMetadata(
        ADBM.agent.CollectTableMetadataRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getCollectTableMetadataMethod(), getCallOptions()), request);
    }
  }

    /**
     * Cache for the gRPC ServiceDescriptor that lists all 55 methods. It is null until
     * getServiceDescriptor first runs and volatile for the same publication reason as the
     * method-descriptor fields.
     */
    private static volatile ServiceDescriptor serviceDescriptor;

    /**
     * Private and empty, so the class is never instantiated.
     */
    private AdbmAgentServiceGrpc() {
    }

    /**
     * The schema supplier attached to each MethodDescriptor. It keeps only the RPC's proto method
     * name and resolves the protobuf method descriptor on demand, so the proto file descriptor is
     * consulted only when something, such as server reflection, asks for schema.
     */
    private static final class AdbmAgentServiceMethodDescriptorSupplier
            extends AdbmAgentServiceBaseDescriptorSupplier
            implements ProtoMethodDescriptorSupplier {
        private final String methodName;

        AdbmAgentServiceMethodDescriptorSupplier(String methodName) {
            // The bare proto method name, for example "startBackup", never the full
            // "service/method" path.
            this.methodName = methodName;
        }

        @Override
        public Descriptors.MethodDescriptor getMethodDescriptor() {
            // Inside this class, getServiceDescriptor() resolves to the inherited instance method
            // that returns the protobuf Descriptors.ServiceDescriptor, not to the outer class's
            // static gRPC method of the same name. findMethodByName returns null if no method has
            // this exact, case-sensitive name.
            return getServiceDescriptor().findMethodByName(methodName);
        }
    }

    /**
     * Ids 0 to 54 name the RPCs in service order. Each equals the literal that bindService passes
     * for that RPC and the case that MethodHandlers.invoke handles; for example METHODID_TERMINATE
     * is 5, bindService pairs 5 with getTerminateMethod, and case 5 calls serviceImpl.terminate.
     * Changing one place means changing all three.
     */
    private static final int METHODID_EXECUTE_COMMAND = 0;
    private static final int METHODID_APPLY_CONFIG = 1;
    private static final int METHODID_COMPARE_AND_SET_ARCHIVE_COMMAND = 2;
    private static final int METHODID_VERIFY_RESTORE_POINT = 3;
    private static final int METHODID_START_BACKUP = 4;
    private static final int METHODID_TERMINATE = 5;
    private static final int METHODID_GET_BACKUP_INFO = 6;
    private static final int METHODID_START_RESTORE = 7;
    private static final int METHODID_SAVE_S3SSL_CERTIFICATE = 8;
    private static final int METHODID_GET_S3SSL_CERTIFICATES_DETAILS = 9;
    private static final int METHODID_GET_ADB_SEGMENT_CONFIGURATIONS = 10;
    private static final int METHODID_GET_ADB_INFO = 11;
    private static final int METHODID_GET_CLUSTER_INFO = 12;
    private static final int METHODID_GET_DATABASES = 13;
    private static final int METHODID_CLEANUP_BACKUP = 14;
    private static final int METHODID_CHECK_CLUSTER_STOPPED = 15;
    private static final int METHODID_RECOVER_CLUSTER = 16;
    private static final int METHODID_CREATE_BACKUP_CONFIG_FILES = 17;
    private static final int METHODID_CREATE_STREAM_CONFIG_FILE = 18;
    private static final int METHODID_PREPARE_SEGMENTS_DATA_DIRS = 19;
    private static final int METHODID_BACKUP_CONFIG_FILES = 20;
    private static final int METHODID_RESTORE_CONFIG_FILES = 21;
    private static final int METHODID_GET_CONFIG_FILES_FOR_BACKUP = 22;
    private static final int METHODID_REPLACE_WITH_DRAFT_BACKUP_CONFIG_FILE = 23;
    private static final int METHODID_VERIFY_STORAGE_ACCESS = 24;
    private static final int METHODID_CROSS_HOST_PROBE = 25;
    private static final int METHODID_ACTUALIZE_ROLES = 26;
    private static final int METHODID_AWAIT_SEGMENT_READY = 27;
    private static final int METHODID_AWAIT_MIRROR_SYNCED = 28;
    private static final int METHODID_AWAIT_DATABASE_STATE = 29;
    private static final int METHODID_AWAIT_DATABASE_TIMELINE_ID = 30;
    private static final int METHODID_RECOVER_SEGMENT = 31;
    private static final int METHODID_COPY_S3CERTIFICATE = 32;
    private static final int METHODID_START_LOGICAL_BACKUP = 33;
    private static final int METHODID_START_EXPORT = 34;
    private static final int METHODID_DELETE_EXPORT_FILE = 35;
    private static final int METHODID_GET_DATABASE_INFO = 36;
    private static final int METHODID_DELETE_LOGICAL_BACKUP = 37;
    private static final int METHODID_START_LOGICAL_RESTORE = 38;
    private static final int METHODID_SAVE_DDBOOST_PLUGIN_CONFIG = 39;
    private static final int METHODID_SAVE_S3PLUGIN_CONFIG = 40;
    private static final int METHODID_FETCH_DATA_FOR_RESTORE = 41;
    private static final int METHODID_RESTORE_TABLE = 42;
    private static final int METHODID_CLEANUP_TEMP_DATA = 43;
    private static final int METHODID_ACTUALIZE_ROLES_FORCIBLY = 44;
    private static final int METHODID_GET_PG_SETTING = 45;
    private static final int METHODID_VERIFY_BACKUP = 46;
    private static final int METHODID_CHECK_STANZA_EXISTS = 47;
    private static final int METHODID_DOWNLOAD_AGENT_FILE = 48;
    private static final int METHODID_GET_STORAGE_INFO = 49;
    private static final int METHODID_START_POSTGRES_WITH_STATE_CHECK = 50;
    private static final int METHODID_CHECK_TIMELINE_OF_CLUSTER_AND_REPOSITORY_MATCH = 51;
    private static final int METHODID_GET_CONTROL_DATA = 52;
    private static final int METHODID_GET_ARCHIVE_STATUS = 53;
    /**
     * The highest id; a new RPC would take 55, and that same number would be needed in bindService
     * and in a new case.
     */
    private static final int METHODID_COLLECT_TABLE_METADATA = 54;

  /**
   * Adapts gRPC's server-call interfaces to AsyncService. bindService creates one instance per RPC
   * with that RPC's id, and the instance turns the untyped invoke into a typed call on the user's
   * service. It implements all four call-shape interfaces, but bindService wraps every instance
   * with asyncUnaryCall only, so only the unary invoke ever runs.
   */
  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    /**
     * The user's implementation that receives every call routed through this handler.
     */
    private final AsyncService serviceImpl;
    /**
     * Chosen once by bindService and never changed; it picks the switch branch below.
     */
    private final int methodId;

    MethodHandlers(AsyncService serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // Dispatches on the id fixed at construction. The unchecked casts hold because bindService
      // pairs id n with the descriptor whose marshallers produce exactly the types cast to in case
      // n; for example id 12 goes with getGetClusterInfoMethod, ClusterInfoRequest in and
      // ClusterInfoResponse out.
      switch (methodId) {
        // Id 0, executeCommand; the request has already been parsed by the CommandRequest
        // marshaller.
        case 0:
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
        // Id 10; the request is an Empty, so the cast is to com.google.protobuf.Empty rather than
        // to an ADBM.agent type.
        case 10:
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
        // Id 26, actualizeRoles; compare case 44, which has the same types but calls
        // actualizeRolesForcibly.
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
        // Id 46; the cast target is the imported ADBM.agent.VerifyBackupRequest.
        case 46:
          serviceImpl.verifyBackup((VerifyBackupRequest) request,
              (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver);
          break;
        case 47:
          serviceImpl.checkStanzaExists((CheckStanzaExistsRequest) request,
              (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver);
          break;
        // Id 48; the cast target is the ADBM.common.FileRequest imported at the top.
        case 48:
          serviceImpl.downloadAgentFile((FileRequest) request,
              (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver);
          break;
        case 49:
          serviceImpl.getStorageInfo((GetStorageInfoRequest) request,
              (io.grpc.stub.StreamObserver<GetStorageInfoResponse>) responseObserver);
          break;
        // Id 50; the request is cast to the ADBM.common StartPostgresRequest.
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
        // Id 54, the last case; a new RPC needs a new case after this one.
        case 54:
          serviceImpl.collectTableMetadata((CollectTableMetadataRequest) request,
              (io.grpc.stub.StreamObserver<com.google.protobuf.Empty>) responseObserver);
          break;
        // Reached only if a handler was created with an id that has no case, which bindService as
        // written never does.
        default:
          throw new AssertionError();
      }
    }

    // No client-streaming or bidi-streaming methods exist, so every id is unexpected here.
    @Override
    @SuppressWarnings("unchecked")
    public io.grpc.stub.StreamObserver<Req> invoke(
        io.grpc.stub.StreamObserver<Resp> responseObserver) {
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }
  }

  // The numeric ids select the handler branch inside MethodHandlers.
  public static final ServerServiceDefinition bindService(AsyncService service) {
    // Builds the server definition on top of getServiceDescriptor(), adding each RPC's descriptor
    // with a unary handler. The builder checks that the bound methods and the descriptor's methods
    // are the same set, so a new RPC must be added both here and in getServiceDescriptor, or
    // build() fails. Each call to bindService creates new handler objects bound to the given
    // service.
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
   * The shared base of the schema suppliers. It locates the proto file through the outer-class
   * descriptor and the service within that file by its short name.
   */
  private static abstract class AdbmAgentServiceBaseDescriptorSupplier
          implements ProtoFileDescriptorSupplier, ProtoServiceDescriptorSupplier {
    /**
     * Package-private, so only the two supplier subclasses in this class create instances.
     */
    AdbmAgentServiceBaseDescriptorSupplier() {}

    @Override
    public Descriptors.FileDescriptor getFileDescriptor() {
      // Returns the file descriptor of the proto that declares this service; the message and
      // method descriptors used by reflection come from it.
      return AdbmAgentServiceOuterClass.getDescriptor();
    }

    @Override
    public Descriptors.ServiceDescriptor getServiceDescriptor() {
      // The lookup uses the simple name "AdbmAgentService" within the file, not
      // "ADBM.AdbmAgentService", and findServiceByName returns null if the file has no service of
      // that name.
      return getFileDescriptor().findServiceByName("AdbmAgentService");
    }
  }

  /**
   * Schema supplier for the whole service; it adds nothing to the base and exists so the
   * ServiceDescriptor gets a supplier of its own type.
   */
  private static final class AdbmAgentServiceFileDescriptorSupplier
          extends AdbmAgentServiceBaseDescriptorSupplier {
    /**
     * Used only by getServiceDescriptor when the descriptor is first built.
     */
    AdbmAgentServiceFileDescriptorSupplier() {}
  }

  /**
   * Returns the ServiceDescriptor listing all 55 RPCs, building it on first use with the same
   * double-checked pattern as the method getters.
   */
  public static ServiceDescriptor getServiceDescriptor() {
    // Reads the volatile field once; non-null means another call has already published the
    // complete descriptor.
    ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      // The same class monitor that the method getters use; they are called under this lock below,
      // and reentrancy keeps that from deadlocking.
      synchronized (AdbmAgentServiceGrpc.class) {
        // Re-read under the lock, so a thread that waited reuses the descriptor built by the
        // thread that held the lock.
        result = serviceDescriptor;
        if (result == null) {
          // The builder checks that every added method belongs to "ADBM.AdbmAgentService" and that
          // no name is added twice, so a typo in any getter's service literal fails here with an
          // exception instead of producing a mismatched service.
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
    // Returns the local copy, which is the same object now stored in the field.
    return result;
  }
}
