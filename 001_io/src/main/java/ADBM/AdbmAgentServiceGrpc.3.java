package ADBM;

/**
 * Holds one lazily built, cached MethodDescriptor per RPC of ADBM.AdbmAgentService. Every method
 * is unary, and every getter follows the same double-checked pattern, so a change to one should be
 * mirrored in all of them.
 */
@io.grpc.stub.annotations.GrpcGenerated
public final class AdbmAgentServiceGrpc {

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<ADBM.agent.CleanupBackupRequest,
      com.google.protobuf.Empty> getCleanupBackupMethod;

  /**
   * The fullMethodName here must equal the string built below: "ADBM.AdbmAgentService" + "/" +
   * "cleanupBackup" gives "ADBM.AdbmAgentService/cleanupBackup". If the two drift apart,
   * reflection-based tooling and the actual wire name disagree.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ADBM.AdbmAgentService/cleanupBackup",
      requestType = ADBM.agent.CleanupBackupRequest.class,
      responseType = com.google.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ADBM.agent.CleanupBackupRequest,
      com.google.protobuf.Empty> getCleanupBackupMethod() {
    // The volatile field is copied into this local so the fast path reads it only once. The method
    // then returns the local, so it never needs a second volatile read.
    io.grpc.MethodDescriptor<ADBM.agent.CleanupBackupRequest, com.google.protobuf.Empty> getCleanupBackupMethod;
    // After the first successful build, every call takes this branch and returns without locking.
    if ((getCleanupBackupMethod = AdbmAgentServiceGrpc.getCleanupBackupMethod) == null) {
      // The lock is the class object, shared by every descriptor getter here. Only first-time
      // builds contend, and they wait for each other even when they build different methods.
      synchronized (AdbmAgentServiceGrpc.class) {
        // This re-check is required. Another thread may have published the descriptor between the
        // unlocked check and getting the lock. Without it, two distinct descriptor instances for
        // the same method could be handed out.
        if ((getCleanupBackupMethod = AdbmAgentServiceGrpc.getCleanupBackupMethod) == null) {
          // The chained assignment fills both the field and the local. The volatile write happens
          // only after build() returns, so a thread that sees a non-null field also sees a fully
          // built descriptor.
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
    // This is never null. It either came from the field as non-null or was just assigned from
    // build().
    return getCleanupBackupMethod;
  }

  private static volatile io.grpc.MethodDescriptor<ADBM.agent.CheckClusterStoppedRequest,
      com.google.protobuf.Empty> getCheckClusterStoppedMethod;

  /**
   * The response is Empty, so the only outcome the caller gets is the call status. Any "not
   * stopped" answer has to arrive as a failed status, not as data.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ADBM.AdbmAgentService/checkClusterStopped",
      requestType = ADBM.agent.CheckClusterStoppedRequest.class,
      responseType = com.google.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ADBM.agent.CheckClusterStoppedRequest,
      com.google.protobuf.Empty> getCheckClusterStoppedMethod() {
    // This uses the same read-once local as the other getters, for the same reason.
    io.grpc.MethodDescriptor<ADBM.agent.CheckClusterStoppedRequest, com.google.protobuf.Empty> getCheckClusterStoppedMethod;
    if ((getCheckClusterStoppedMethod = AdbmAgentServiceGrpc.getCheckClusterStoppedMethod) == null) {
      synchronized (AdbmAgentServiceGrpc.class) {
        // This re-check under the lock keeps the descriptor unique if two threads race on the
        // first call.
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

  private static volatile io.grpc.MethodDescriptor<ADBM.agent.RecoverClusterRequest,
      com.google.protobuf.Empty> getRecoverClusterMethod;

  /**
   * The request type name and the method name share the stem "recoverCluster". The wire path is
   * "ADBM.AdbmAgentService/recoverCluster".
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

  private static volatile io.grpc.MethodDescriptor<ADBM.agent.CreateBackupConfigFilesRequest,
      com.google.protobuf.Empty> getCreateBackupConfigFilesMethod;

  /**
   * Both this and backupConfigFiles take their own request types but return Empty. Keep the two
   * request classes distinct when editing the marshallers below.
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

  private static volatile io.grpc.MethodDescriptor<ADBM.agent.CreateStreamConfigFileRequest,
      com.google.protobuf.Empty> getCreateStreamConfigFileMethod;

  /**
   * The method name is singular ("File"), unlike the plural config-file methods around it. The
   * string must match the proto exactly.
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

  private static volatile io.grpc.MethodDescriptor<ADBM.agent.PrepareSegmentDataDirsRequest,
      com.google.protobuf.Empty> getPrepareSegmentsDataDirsMethod;

  /**
   * The wire name "prepareSegmentsDataDirs" and the request type PrepareSegmentDataDirsRequest do
   * not share the same stem. The string in the annotation, in generateFullMethodName and in the
   * supplier is what must match the server, not the class name.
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
          // The request marshaller uses PrepareSegmentDataDirsRequest's default instance as its
          // parse prototype. If a different message type were passed, requests would parse into
          // the wrong type.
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

  private static volatile io.grpc.MethodDescriptor<ADBM.agent.BackupConfigFilesRequest,
      com.google.protobuf.Empty> getBackupConfigFilesMethod;

  /**
   * This is the wire name for backing up config files. Do not confuse it with
   * createBackupConfigFiles or getConfigFilesForBackup, which have different request and response
   * types.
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

  private static volatile io.grpc.MethodDescriptor<ADBM.agent.RestoreConfigFilesRequest,
      com.google.protobuf.Empty> getRestoreConfigFilesMethod;

  /**
   * Restore takes its own request type and returns Empty, so success is signalled only by an OK
   * status.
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

  private static volatile io.grpc.MethodDescriptor<com.google.protobuf.Empty,
      ADBM.agent.GetConfigFilesForBackupResponse> getGetConfigFilesForBackupMethod;

  /**
   * This is the only method here whose request is Empty and whose response carries data. The type
   * parameters are therefore reversed relative to the others: <Empty,
   * GetConfigFilesForBackupResponse>.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ADBM.AdbmAgentService/getConfigFilesForBackup",
      requestType = com.google.protobuf.Empty.class,
      responseType = ADBM.agent.GetConfigFilesForBackupResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.google.protobuf.Empty,
      ADBM.agent.GetConfigFilesForBackupResponse> getGetConfigFilesForBackupMethod() {
    // Keep the generic order <request, response>. Swapping it here would still compile in places
    // that use raw types, but it would marshal the wrong messages.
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

  private static volatile io.grpc.MethodDescriptor<ADBM.agent.ReplaceWithDraftBackupConfigFileRequest,
      com.google.protobuf.Empty> getReplaceWithDraftBackupConfigFileMethod;

  /**
   * The wire path is "ADBM.AdbmAgentService/replaceWithDraftBackupConfigFile". It must stay
   * identical in the annotation, the builder and the supplier below.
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

  /**
   * Supplies the protobuf MethodDescriptor for one method by name. The lookup is deferred until a
   * caller asks for it, so building a gRPC descriptor does not force it.
   */
  private static final class AdbmAgentServiceMethodDescriptorSupplier
      extends AdbmAgentServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoMethodDescriptorSupplier {
    /**
     * This is the short method name only, without the service prefix, e.g. "cleanupBackup" rather
     * than "ADBM.AdbmAgentService/cleanupBackup".
     */
    private final java.lang.String methodName;

    /**
     * Each getter above passes the same literal it used in generateFullMethodName. A mismatch only
     * surfaces when getMethodDescriptor is called.
     */
    AdbmAgentServiceMethodDescriptorSupplier(java.lang.String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      // findMethodByName returns null when the service has no method with this exact name. A
      // misspelled or renamed methodName therefore yields null here, not an exception.
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

}
