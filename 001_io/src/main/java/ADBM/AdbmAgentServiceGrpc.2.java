package ADBM;

/**
 * Holds one lazily built MethodDescriptor for each RPC of the ADBM.AdbmAgentService service. All
 * eleven are unary: each takes one request message and returns one response.
 */
@io.grpc.stub.annotations.GrpcGenerated
public final class AdbmAgentServiceGrpc {

  // Cached method descriptors — populated lazily on first call, double-checked under the lock.
  private static volatile io.grpc.MethodDescriptor<ADBM.agent.VerifyRestorePointRequest, com.google.protobuf.Empty> getVerifyRestorePointMethod;
  private static volatile io.grpc.MethodDescriptor<ADBM.agent.StartBackupRequest, com.google.protobuf.Empty> getStartBackupMethod;
  private static volatile io.grpc.MethodDescriptor<ADBM.agent.TerminateRequest, com.google.protobuf.Empty> getTerminateMethod;
  private static volatile io.grpc.MethodDescriptor<ADBM.agent.GetBackupInfoRequest, com.google.protobuf.Empty> getGetBackupInfoMethod;
  private static volatile io.grpc.MethodDescriptor<ADBM.agent.StartRestoreRequest, com.google.protobuf.Empty> getStartRestoreMethod;
  private static volatile io.grpc.MethodDescriptor<ADBM.agent.SaveS3SslCertificateRequest, com.google.protobuf.Empty> getSaveS3SslCertificateMethod;
  private static volatile io.grpc.MethodDescriptor<ADBM.agent.GetS3SslCertificatesDetailsRequest, ADBM.agent.GetS3CaCertResponse> getGetS3SslCertificatesDetailsMethod;
  private static volatile io.grpc.MethodDescriptor<com.google.protobuf.Empty, ADBM.agent.AdbSegmentConfigurationResponse> getGetAdbSegmentConfigurationsMethod;
  private static volatile io.grpc.MethodDescriptor<ADBM.agent.AdbInfoRequest, ADBM.agent.AdbInfoResponse> getGetAdbInfoMethod;
  private static volatile io.grpc.MethodDescriptor<ADBM.agent.ClusterInfoRequest, ADBM.agent.ClusterInfoResponse> getGetClusterInfoMethod;
  private static volatile io.grpc.MethodDescriptor<com.google.protobuf.Empty, ADBM.agent.GetDatabasesResponse> getGetDatabasesMethod;

  /**
   * Three names must agree: the annotation's fullMethodName, the method name passed to
   * generateFullMethodName, and the name given to the supplier. generateFullMethodName joins
   * service and method with a slash, so "ADBM.AdbmAgentService" and "verifyRestorePoint" give
   * "ADBM.AdbmAgentService/verifyRestorePoint", the string in the annotation. The method part is
   * case-sensitive.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ADBM.AdbmAgentService/verifyRestorePoint",
      requestType = ADBM.agent.VerifyRestorePointRequest.class,
      responseType = com.google.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ADBM.agent.VerifyRestorePointRequest,
      com.google.protobuf.Empty> getVerifyRestorePointMethod() {
    // Local copy so the volatile field is read only once on the fast path, and the value checked
    // against null is the same one that is returned.
    io.grpc.MethodDescriptor<ADBM.agent.VerifyRestorePointRequest, com.google.protobuf.Empty> getVerifyRestorePointMethod;
    if ((getVerifyRestorePointMethod = AdbmAgentServiceGrpc.getVerifyRestorePointMethod) == null) {
      // Every getter in this class locks the same Class object, so first-time builds of different
      // descriptors wait on each other. Any other code that synchronizes on
      // AdbmAgentServiceGrpc.class shares this monitor too.
      synchronized (AdbmAgentServiceGrpc.class) {
        // Re-read under the lock because another thread may have built and stored the descriptor
        // while this one waited. Without this check a second descriptor would be built, and
        // different callers could end up holding different instances.
        if ((getVerifyRestorePointMethod = AdbmAgentServiceGrpc.getVerifyRestorePointMethod) == null) {
          // The field is written only after build() has returned, and the write is volatile, so
          // any thread that later reads a non-null field sees a fully built descriptor. The same
          // object is kept in the local so the method returns exactly what it stored.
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
    // Never null here. Either the fast-path read found a built descriptor, or this call built one
    // or re-read one under the lock.
    return getVerifyRestorePointMethod;
  }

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
          // ProtoUtils.marshaller takes the default instance as the prototype it parses into, and
          // its result is typed by that message class. The request and response classes given here
          // must therefore match the generic parameters; the compiler rejects a mismatch.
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
   * The response type here is Empty, so this call hands the caller no fields back. Changing it
   * means changing the generic parameters, the annotation's responseType and the response
   * marshaller together.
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
   * Like the other calls that return Empty, success is signalled only by the call completing
   * without an error status.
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
   * The response class name does not follow the request name (GetS3SslCertificatesDetailsRequest
   * pairs with GetS3CaCertResponse). Take the pairing from here rather than deriving one name from
   * the other.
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
   * Takes Empty as its request, so callers pass Empty.getDefaultInstance() and there are no
   * request fields to set. getDatabases below has the same shape.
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
   * Attached to each descriptor as its schema descriptor, so code holding a MethodDescriptor can
   * reach the protobuf method definition. getServiceDescriptor is inherited from
   * AdbmAgentServiceBaseDescriptorSupplier.
   */
  private static final class AdbmAgentServiceMethodDescriptorSupplier
      extends AdbmAgentServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoMethodDescriptorSupplier {
    private final java.lang.String methodName;

    /**
     * The name is stored as given, with no check. A wrong or null name only shows up when
     * getMethodDescriptor is called.
     */
    AdbmAgentServiceMethodDescriptorSupplier(java.lang.String methodName) {
      this.methodName = methodName;
    }

    /**
     * Looked up again on every call rather than cached in a field.
     */
    @java.lang.Override
    public com.google.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      // findMethodByName returns null when no method in the service descriptor has exactly this
      // name. A supplier built with a misspelled or renamed method name therefore yields null
      // rather than throwing.
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

}
