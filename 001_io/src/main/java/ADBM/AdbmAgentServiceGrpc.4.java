package ADBM;

import ADBM.agent.ActualizeRolesResponse;
import ADBM.agent.AwaitDatabaseStateRequest;
import ADBM.agent.AwaitDatabaseTimelineIdRequest;
import ADBM.agent.AwaitMirrorSyncedRequest;
import ADBM.agent.AwaitSegmentReadyRequest;
import ADBM.agent.CopyS3CertificateRequest;
import ADBM.agent.CrossHostProbeRequest;
import ADBM.agent.ExportRequest;
import ADBM.agent.LogicalBackupRequest;
import ADBM.agent.RecoverSegmentRequest;
import ADBM.agent.VerifyStorageRequest;

/**
 * This class holds the method descriptors of the ADBM.AdbmAgentService service, with one static
 * getter per call. All eleven calls are unary. Ten of them return com.google.protobuf.Empty, so
 * for those a caller learns only from the call's status whether it worked.
 */
@io.grpc.stub.annotations.GrpcGenerated
public final class AdbmAgentServiceGrpc {

  /**
   * This field must stay volatile. The double-checked locking below reads it without holding the
   * lock. Without volatile, another thread could see the reference before the builder's writes to
   * the descriptor are visible to it.
   */
  private static volatile io.grpc.MethodDescriptor<VerifyStorageRequest,
      com.google.protobuf.Empty> getVerifyStorageAccessMethod;

  /**
   * This class ties each method descriptor back to its protobuf schema by method name, so tools
   * that inspect the service can reach the proto definition of each call.
   */
  private static final class AdbmAgentServiceMethodDescriptorSupplier
      extends AdbmAgentServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoMethodDescriptorSupplier {
    private final java.lang.String methodName;

    /**
     * methodName must equal the proto method name exactly, including case, as in
     * "verifyStorageAccess". It is the same string passed as the second argument of
     * generateFullMethodName in each getter.
     */
    AdbmAgentServiceMethodDescriptorSupplier(java.lang.String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      // The lookup runs on every call and is not cached. findMethodByName returns null when the
      // service has no method of that name, so a misspelt name surfaces here, not when the
      // descriptor is built.
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  // Each descriptor getter below builds its descriptor lazily with double-checked locking.
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ADBM.AdbmAgentService/verifyStorageAccess",
      requestType = VerifyStorageRequest.class,
      responseType = com.google.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<VerifyStorageRequest,
      com.google.protobuf.Empty> getVerifyStorageAccessMethod() {
    // The volatile field is read once into a local, so the fast path costs a single volatile read
    // once the descriptor exists.
    io.grpc.MethodDescriptor<VerifyStorageRequest, com.google.protobuf.Empty> getVerifyStorageAccessMethod;
    if ((getVerifyStorageAccessMethod = AdbmAgentServiceGrpc.getVerifyStorageAccessMethod) == null) {
      // Every getter locks the same class object, so first builds of different descriptors run one
      // at a time. The lock is taken only while a field is still null, so after the first build a
      // call never waits on it.
      synchronized (AdbmAgentServiceGrpc.class) {
        // The field is checked again under the lock because another thread may have built the
        // descriptor between the first check and taking the lock. This keeps exactly one instance,
        // so every later call returns the same object.
        if ((getVerifyStorageAccessMethod = AdbmAgentServiceGrpc.getVerifyStorageAccessMethod) == null) {
          // The chained assignment evaluates build() before either variable is written, so the
          // static field never holds a half-built descriptor. The default instances serve only as
          // prototypes from which the marshallers parse incoming bytes.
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
    // This returns the local, not the field, which avoids a second volatile read and returns
    // exactly the instance this call checked or built.
    return getVerifyStorageAccessMethod;
  }

  /**
   * Each remaining field follows the same rule as the first. It is volatile, stays null until its
   * getter first runs, and is written only while the class lock is held.
   */
  private static volatile io.grpc.MethodDescriptor<CrossHostProbeRequest,
      com.google.protobuf.Empty> getCrossHostProbeMethod;

  /**
   * The method name appears three times in each getter: in fullMethodName here, in
   * generateFullMethodName, and in the schema supplier. All three must stay the same string, or
   * the annotation and schema describe a method the descriptor does not call.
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
   * This is the only call whose request is Empty and whose response carries data. Swapping the two
   * type parameters would make the marshallers parse each message as the wrong type.
   */
  private static volatile io.grpc.MethodDescriptor<com.google.protobuf.Empty,
      ActualizeRolesResponse> getActualizeRolesMethod;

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

  private static volatile io.grpc.MethodDescriptor<AwaitSegmentReadyRequest,
      com.google.protobuf.Empty> getAwaitSegmentReadyMethod;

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

  private static volatile io.grpc.MethodDescriptor<AwaitMirrorSyncedRequest,
      com.google.protobuf.Empty> getAwaitMirrorSyncedMethod;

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

  private static volatile io.grpc.MethodDescriptor<AwaitDatabaseStateRequest,
      com.google.protobuf.Empty> getAwaitDatabaseStateMethod;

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

  private static volatile io.grpc.MethodDescriptor<AwaitDatabaseTimelineIdRequest,
      com.google.protobuf.Empty> getAwaitDatabaseTimelineIdMethod;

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

  private static volatile io.grpc.MethodDescriptor<RecoverSegmentRequest,
      com.google.protobuf.Empty> getRecoverSegmentMethod;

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

  private static volatile io.grpc.MethodDescriptor<CopyS3CertificateRequest,
      com.google.protobuf.Empty> getCopyS3CertificateMethod;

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
   * The Java names here say StartLogicalBackup while the request type is LogicalBackupRequest.
   * Only the string "startLogicalBackup" reaches the wire, so renaming the field or getter changes
   * nothing for peers.
   */
  private static volatile io.grpc.MethodDescriptor<LogicalBackupRequest,
      com.google.protobuf.Empty> getStartLogicalBackupMethod;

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

  private static volatile io.grpc.MethodDescriptor<ExportRequest,
      com.google.protobuf.Empty> getStartExportMethod;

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
          // The service name "ADBM.AdbmAgentService" is repeated in every getter and has to match
          // the proto package and service. generateFullMethodName joins it to the method name with
          // a slash, giving "ADBM.AdbmAgentService/startExport".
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

}
