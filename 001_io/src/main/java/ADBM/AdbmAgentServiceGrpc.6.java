package ADBM;

/**
 * Holds one lazily built descriptor per RPC of the service ADBM.AdbmAgentService, plus factories
 * for the four stub styles. All eight methods are unary, so every stub style can call each of
 * them.
 */
@io.grpc.stub.annotations.GrpcGenerated
public final class AdbmAgentServiceGrpc {

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<ADBM.agent.VerifyBackupRequest,
      com.google.protobuf.Empty> getVerifyBackupMethod;

  /**
   * Gives protobuf reflection the method-level descriptor for one RPC. One instance is created per
   * method, keyed only by its name string.
   */
  private static final class AdbmAgentServiceMethodDescriptorSupplier extends AdbmAgentServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoMethodDescriptorSupplier {
    /**
     * Must match the method name in the service definition exactly, including case
     * ("verifyBackup", not "VerifyBackup"). Otherwise the lookup below finds nothing.
     */
    private final java.lang.String methodName;

    AdbmAgentServiceMethodDescriptorSupplier(java.lang.String methodName) {
      this.methodName = methodName;
    }

    @Override
    public com.google.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      // Looked up by name on every call rather than cached. findMethodByName returns null when the
      // service descriptor has no method with that name.
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * These annotation values repeat what the builder below sets. If the method name, request or
   * response type, or call type changes in one place, change the other to match.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ADBM.AdbmAgentService" + '/' + "verifyBackup",
      requestType = ADBM.agent.VerifyBackupRequest.class,
      responseType = com.google.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ADBM.agent.VerifyBackupRequest,
      com.google.protobuf.Empty> getVerifyBackupMethod() {
    io.grpc.MethodDescriptor<ADBM.agent.VerifyBackupRequest, com.google.protobuf.Empty> getVerifyBackupMethod;
    // Copy the volatile field into a local first. The common path then costs one volatile read and
    // returns exactly the instance it tested.
    if ((getVerifyBackupMethod = AdbmAgentServiceGrpc.getVerifyBackupMethod) == null) {
      // The lock is the class object, shared by all eight descriptor getters, so first-time builds
      // of different methods wait on each other. It is only taken while the field is still null.
      synchronized (AdbmAgentServiceGrpc.class) {
        // Check again under the lock, because another thread may have built the descriptor between
        // the first check and acquiring the lock. Without this, two distinct descriptors for one
        // method could be handed out.
        if ((getVerifyBackupMethod = AdbmAgentServiceGrpc.getVerifyBackupMethod) == null) {
          // The builder finishes before the volatile write, so a reader that sees a non-null field
          // always gets a fully configured descriptor. generateFullMethodName joins with '/',
          // giving "ADBM.AdbmAgentService/verifyBackup". That must equal the annotation's
          // fullMethodName and the name the server registers, or calls fail as unimplemented. The
          // default instances act only as parsing prototypes. An Empty response means the caller
          // learns the outcome solely from the call status.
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
    // Always non-null here: either the already published descriptor or the one just built.
    return getVerifyBackupMethod;
  }

  /**
   * Null until getCheckStanzaExistsMethod first runs; written only inside the locked block there.
   */
  private static volatile io.grpc.MethodDescriptor<ADBM.agent.CheckStanzaExistsRequest,
      com.google.protobuf.Empty> getCheckStanzaExistsMethod;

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
   * Despite the name, the response is Empty, so no file content comes back through this call. Only
   * the status reports the result.
   */
  private static volatile io.grpc.MethodDescriptor<ADBM.common.FileRequest,
      com.google.protobuf.Empty> getDownloadAgentFileMethod;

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
   * The only descriptor here whose response carries data, a GetStorageInfoResponse, instead of
   * Empty.
   */
  private static volatile io.grpc.MethodDescriptor<ADBM.agent.GetStorageInfoRequest,
      ADBM.agent.GetStorageInfoResponse> getGetStorageInfoMethod;

  /**
   * Same lazy pattern as verifyBackup. The response marshaller must use GetStorageInfoResponse, or
   * replies will not parse.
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
   * The request type comes from ADBM.common rather than ADBM.agent, so changes to that shared
   * message affect this call too.
   */
  private static volatile io.grpc.MethodDescriptor<ADBM.common.StartPostgresRequest,
      com.google.protobuf.Empty> getStartPostgresWithStateCheckMethod;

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
   * The field name is long because it mirrors the RPC name
   * "checkTimelineOfClusterAndRepositoryMatch". The string in the builder and the annotation must
   * stay spelled the same.
   */
  private static volatile io.grpc.MethodDescriptor<ADBM.agent.CheckTimelineMatchRequest,
      com.google.protobuf.Empty> getCheckTimelineOfClusterAndRepositoryMatchMethod;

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
   * Null until first use. Like most methods here, it returns Empty despite the "get" prefix.
   */
  private static volatile io.grpc.MethodDescriptor<ADBM.agent.GetControlDataRequest,
      com.google.protobuf.Empty> getGetControlDataMethod;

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
   * The request is ArchiveStatusRequest, not a Get…Request like its neighbours; keep the
   * marshaller and annotation on that type.
   */
  private static volatile io.grpc.MethodDescriptor<ADBM.agent.ArchiveStatusRequest,
      com.google.protobuf.Empty> getGetArchiveStatusMethod;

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

  private static volatile io.grpc.MethodDescriptor<ADBM.agent.CollectTableMetadataRequest,
      com.google.protobuf.Empty> getCollectTableMetadataMethod;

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
    // The factory is how the stub base creates the initial instance for this channel with default
    // call options. Returning a different stub class here would break the declared return type.
    io.grpc.stub.AbstractStub.StubFactory<AdbmAgentServiceStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<AdbmAgentServiceStub>() {
        @java.lang.Override
        public AdbmAgentServiceStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          // A fresh stub for every request from the base. Stub instances are not reused across
          // different call options.
          return new AdbmAgentServiceStub(channel, callOptions);
        }
      };
    // No call options are set yet; deadlines and similar settings are applied afterward on the
    // returned stub.
    return AdbmAgentServiceStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking v2-style stub that supports all types of calls on the service
   */
  public static AdbmAgentServiceBlockingV2Stub newBlockingV2Stub(
      io.grpc.Channel channel) {
    // The v2 blocking stub gets its own factory so the base produces
    // AdbmAgentServiceBlockingV2Stub instances and not the older blocking type.
    io.grpc.stub.AbstractStub.StubFactory<AdbmAgentServiceBlockingV2Stub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<AdbmAgentServiceBlockingV2Stub>() {
        @java.lang.Override
        public AdbmAgentServiceBlockingV2Stub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new AdbmAgentServiceBlockingV2Stub(channel, callOptions);
        }
      };
    return AdbmAgentServiceBlockingV2Stub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static AdbmAgentServiceBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    // Calls made through this stub block the calling thread until the server replies or the call
    // fails.
    io.grpc.stub.AbstractStub.StubFactory<AdbmAgentServiceBlockingStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<AdbmAgentServiceBlockingStub>() {
        @java.lang.Override
        public AdbmAgentServiceBlockingStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new AdbmAgentServiceBlockingStub(channel, callOptions);
        }
      };
    return AdbmAgentServiceBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static AdbmAgentServiceFutureStub newFutureStub(
      io.grpc.Channel channel) {
    // The future stub only supports unary calls. That covers every method here, but a streaming
    // method added later would not be reachable through it.
    io.grpc.stub.AbstractStub.StubFactory<AdbmAgentServiceFutureStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<AdbmAgentServiceFutureStub>() {
        @java.lang.Override
        public AdbmAgentServiceFutureStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new AdbmAgentServiceFutureStub(channel, callOptions);
        }
      };
    return AdbmAgentServiceFutureStub.newStub(factory, channel);
  }

}
