package ADBM;

/**
 * Holds one lazily built, process-wide MethodDescriptor for each RPC of ADBM.AdbmAgentService. All
 * ten are unary, so each call carries exactly one request message and one response message.
 */
@io.grpc.stub.annotations.GrpcGenerated
public final class AdbmAgentServiceGrpc {

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<ADBM.agent.DeleteExportFileRequest,
      com.google.protobuf.Empty> getDeleteExportFileMethod;

  /**
   * fullMethodName must equal the name built below, "ADBM.AdbmAgentService" + "/" +
   * "deleteExportFile". A difference in spelling or case sends the call to a method the server
   * does not route.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ADBM.AdbmAgentService/deleteExportFile",
      requestType = ADBM.agent.DeleteExportFileRequest.class,
      responseType = com.google.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ADBM.agent.DeleteExportFileRequest,
      com.google.protobuf.Empty> getDeleteExportFileMethod() {
    // This local has the same name as the static field. Class-qualified names below refer to the
    // field, and bare names refer to the local.
    io.grpc.MethodDescriptor<ADBM.agent.DeleteExportFileRequest, com.google.protobuf.Empty> getDeleteExportFileMethod;
    // The volatile field is read once into the local. Once the descriptor exists, the fast path
    // costs a single volatile read and takes no lock.
    if ((getDeleteExportFileMethod = AdbmAgentServiceGrpc.getDeleteExportFileMethod) == null) {
      // Every getter locks on the class object, so first-time builds of different descriptors wait
      // on each other. After all of them exist, the lock is never taken again.
      synchronized (AdbmAgentServiceGrpc.class) {
        // The second check runs under the lock. Two threads may both pass the first check, so only
        // the first one to enter builds, and every caller gets the same instance.
        if ((getDeleteExportFileMethod = AdbmAgentServiceGrpc.getDeleteExportFileMethod) == null) {
          // The field is written only after build() has returned. Because the field is volatile, a
          // thread that reads it as non-null on the unlocked path also sees the fully built
          // descriptor. Without volatile, a partly published object could be seen.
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
    // Every call after the first returns the same instance.
    return getDeleteExportFileMethod;
  }

  /**
   * Unlike the delete methods, this RPC returns data, a DatabaseInfoResponse, rather than Empty.
   */
  private static volatile io.grpc.MethodDescriptor<ADBM.agent.DatabaseInfoRequest,
      ADBM.agent.DatabaseInfoResponse> getGetDatabaseInfoMethod;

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
          // Same pattern as deleteExportFile. This method is marked for local trace sampling. Its
          // marshallers parse with the default instance's parser, so the request and response
          // types here must agree with the annotation and with the field's type arguments.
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
   * Same lazy, double-checked publication as deleteExportFile. The request is a
   * DeleteLogicalBackupRequest and the reply is Empty, so success carries no payload.
   */
  private static volatile io.grpc.MethodDescriptor<ADBM.agent.DeleteLogicalBackupRequest,
      com.google.protobuf.Empty> getDeleteLogicalBackupMethod;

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
   * The reply is Empty, so a caller learns only whether the call itself succeeded or failed with a
   * status.
   */
  private static volatile io.grpc.MethodDescriptor<ADBM.agent.LogicalRestoreRequest,
      com.google.protobuf.Empty> getStartLogicalRestoreMethod;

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
   * Request and reply types, the annotation, and the method name string "saveDDboostPluginConfig"
   * must all change together. The name also feeds the schema supplier lookup.
   */
  private static volatile io.grpc.MethodDescriptor<ADBM.agent.SaveDDboostPluginConfigRequest,
      com.google.protobuf.Empty> getSaveDDboostPluginConfigMethod;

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
   * Same pattern as the DDboost config method, with its own field and its own descriptor. The two
   * never share an instance.
   */
  private static volatile io.grpc.MethodDescriptor<ADBM.agent.SaveS3PluginConfigRequest,
      com.google.protobuf.Empty> getSaveS3PluginConfigMethod;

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
   * The reply is Empty, so nothing fetched is returned in the response message itself.
   */
  private static volatile io.grpc.MethodDescriptor<ADBM.agent.FetchDataForRestoreRequest,
      com.google.protobuf.Empty> getFetchDataForRestoreMethod;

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
   * The name "restoreTable" appears three times, in the annotation, in the full name and in the
   * supplier, and all three must stay identical.
   */
  private static volatile io.grpc.MethodDescriptor<ADBM.agent.RestoreTableRequest,
      com.google.protobuf.Empty> getRestoreTableMethod;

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
   * Same double-checked build. The request type is CleanupTempDataRequest and the reply is Empty.
   */
  private static volatile io.grpc.MethodDescriptor<ADBM.agent.CleanupTempDataRequest,
      com.google.protobuf.Empty> getCleanupTempDataMethod;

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
   * The request type is Empty, so the call carries no fields. Only the response, an
   * ActualizeRolesResponse, holds data.
   */
  private static volatile io.grpc.MethodDescriptor<com.google.protobuf.Empty,
      ADBM.agent.ActualizeRolesResponse> getActualizeRolesForciblyMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = "ADBM.AdbmAgentService/actualizeRolesForcibly",
      requestType = com.google.protobuf.Empty.class,
      responseType = ADBM.agent.ActualizeRolesResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.google.protobuf.Empty,
      ADBM.agent.ActualizeRolesResponse> getActualizeRolesForciblyMethod() {
    // The type arguments run the other way from the delete methods: Empty comes first as the
    // request and the typed message second as the response.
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
   * Same pattern. The request and response are both typed messages, GetPgSettingRequest and
   * GetPgSettingResponse.
   */
  private static volatile io.grpc.MethodDescriptor<ADBM.agent.GetPgSettingRequest,
      ADBM.agent.GetPgSettingResponse> getGetPgSettingMethod;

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
    // Returns the shared descriptor. It is built at most once per class loader.
    return getGetPgSettingMethod;
  }

  /**
   * Lets reflection-based tools map an RPC back to its proto method descriptor. The lookup uses
   * the plain method name, such as "restoreTable", not the full "Service/method" form.
   */
  private static final class AdbmAgentServiceMethodDescriptorSupplier
      extends AdbmAgentServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoMethodDescriptorSupplier {
    /**
     * Set once in the constructor and never changed, so one supplier always resolves the same
     * method.
     */
    private final java.lang.String methodName;

    AdbmAgentServiceMethodDescriptorSupplier(java.lang.String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      // findMethodByName returns null when the service has no method of that name. The string each
      // getter passes must therefore match the proto method name exactly, including its lower-case
      // first letter.
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }
}
