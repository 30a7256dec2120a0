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
import com.google.protobuf.Descriptors;
import com.google.protobuf.Empty;
import io.grpc.MethodDescriptor;
import io.grpc.ServiceDescriptor;
import io.grpc.protobuf.ProtoMethodDescriptorSupplier;
import io.grpc.protobuf.ProtoUtils;
import io.grpc.stub.annotations.GrpcGenerated;
import io.grpc.stub.annotations.RpcMethod;

/**
 * Holds the method descriptors for the agent RPCs. Each descriptor is built lazily on first
 * request and then shared by every caller.
 */
@GrpcGenerated
public final class AdbmAgentServiceGrpc {

    /**
     * Must equal the proto package plus service name. Every full method name is built from it,
     * e.g. "ADBM.AdbmAgentService/executeCommand", and a mismatch makes calls fail to resolve on
     * the server.
     */
    public static final String SERVICE_NAME = "ADBM.AdbmAgentService";

    // Static method descriptors that strictly reflect the proto.
    private static volatile MethodDescriptor<CommandRequest,
            Empty> getExecuteCommandMethod;

    /**
     * The annotation repeats the name, types and UNARY kind given to the builder below. Both must
     * change together, or tooling that reads the annotation will disagree with the runtime
     * descriptor.
     */
    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "executeCommand",
            requestType = CommandRequest.class,
            responseType = Empty.class,
            methodType = MethodDescriptor.MethodType.UNARY)
    public static MethodDescriptor<CommandRequest,
            Empty> getExecuteCommandMethod() {
        // The volatile field is read once into this local. The fast path then costs a single
        // volatile read and returns exactly the instance it checked for null.
        MethodDescriptor<CommandRequest, Empty> getExecuteCommandMethod;
        if ((getExecuteCommandMethod = AdbmAgentServiceGrpc.getExecuteCommandMethod) == null) {
            // Locking on the class object serialises first-time construction across all
            // descriptors in this class. At most one builder runs at a time.
            synchronized (AdbmAgentServiceGrpc.class) {
                // This second check inside the lock stops a thread that waited on the monitor from
                // building a duplicate. Another thread may already have published one.
                if ((getExecuteCommandMethod = AdbmAgentServiceGrpc.getExecuteCommandMethod) == null) {
                    // The chained assignment writes the volatile field only after build() has
                    // returned. Any thread that sees a non-null field therefore sees a fully built
                    // descriptor.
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
        // Returns the local rather than re-reading the field. That avoids a second volatile read.
        return getExecuteCommandMethod;
    }

    private static volatile MethodDescriptor<ApplyBackupConfigRequest,
            Empty> getApplyConfigMethod;

    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "applyConfig",
            requestType = ApplyBackupConfigRequest.class,
            responseType = Empty.class,
            methodType = MethodDescriptor.MethodType.UNARY)
    public static MethodDescriptor<ApplyBackupConfigRequest,
            Empty> getApplyConfigMethod() {
        // Same double-checked pattern as executeCommand. The request type is
        // ApplyBackupConfigRequest and the reply is Empty.
        MethodDescriptor<ApplyBackupConfigRequest, Empty> getApplyConfigMethod;
        // A null field means no thread has built this descriptor yet.
        if ((getApplyConfigMethod = AdbmAgentServiceGrpc.getApplyConfigMethod) == null) {
            synchronized (AdbmAgentServiceGrpc.class) {
                if ((getApplyConfigMethod = AdbmAgentServiceGrpc.getApplyConfigMethod) == null) {
                    // The proto method name "applyConfig" is passed both to the full name and to
                    // the schema supplier. A rename must change both strings and the annotation
                    // above.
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

    private static volatile MethodDescriptor<CASArchiveCommand,
            Empty> getCompareAndSetArchiveCommandMethod;

    @RpcMethod(
            fullMethodName = SERVICE_NAME + '/' + "compareAndSetArchiveCommand",
            requestType = CASArchiveCommand.class,
            responseType = Empty.class,
            methodType = MethodDescriptor.MethodType.UNARY)
    public static MethodDescriptor<CASArchiveCommand,
            Empty> getCompareAndSetArchiveCommandMethod() {
        // Same double-checked pattern. The request type is CASArchiveCommand and the reply is
        // Empty.
        MethodDescriptor<CASArchiveCommand, Empty> getCompareAndSetArchiveCommandMethod;
        if ((getCompareAndSetArchiveCommandMethod = AdbmAgentServiceGrpc.getCompareAndSetArchiveCommandMethod) == null) {
            synchronized (AdbmAgentServiceGrpc.class) {
                if ((getCompareAndSetArchiveCommandMethod = AdbmAgentServiceGrpc.getCompareAndSetArchiveCommandMethod) == null) {
                    // The string "compareAndSetArchiveCommand" must match the proto method name
                    // exactly, both here and in the supplier. Otherwise the schema lookup finds no
                    // method.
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
     * One cached descriptor per remaining RPC. Each stays null until first built. The generic
     * request and response types must match the proto message types for that method, since
     * marshallers are derived from them.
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
    private static volatile MethodDescriptor<GetS3SslCertificatesDetailsRequest,
            GetS3CaCertResponse> getGetS3SslCertificatesDetailsMethod;
    /**
     * This RPC takes no arguments, so its request type is Empty.
     */
    private static volatile MethodDescriptor<Empty,
            AdbSegmentConfigurationResponse> getGetAdbSegmentConfigurationsMethod;
    private static volatile MethodDescriptor<AdbInfoRequest,
            AdbInfoResponse> getGetAdbInfoMethod;
    private static volatile MethodDescriptor<ClusterInfoRequest,
            ClusterInfoResponse> getGetClusterInfoMethod;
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
    private static volatile MethodDescriptor<Empty,
            GetConfigFilesForBackupResponse> getGetConfigFilesForBackupMethod;
    private static volatile MethodDescriptor<ReplaceWithDraftBackupConfigFileRequest,
            Empty> getReplaceWithDraftBackupConfigFileMethod;
    private static volatile MethodDescriptor<VerifyStorageRequest,
            Empty> getVerifyStorageAccessMethod;
    private static volatile MethodDescriptor<CrossHostProbeRequest,
            Empty> getCrossHostProbeMethod;
    /**
     * Shares ActualizeRolesResponse with the forcible variant further down. The two are still
     * separate RPCs with separate ids.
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
    private static volatile MethodDescriptor<Empty,
            ActualizeRolesResponse> getActualizeRolesForciblyMethod;
    private static volatile MethodDescriptor<GetPgSettingRequest,
            GetPgSettingResponse> getGetPgSettingMethod;
    private static volatile MethodDescriptor<VerifyBackupRequest,
            Empty> getVerifyBackupMethod;
    private static volatile MethodDescriptor<CheckStanzaExistsRequest,
            Empty> getCheckStanzaExistsMethod;
    /**
     * FileRequest comes from the common package, not the agent package. The same holds for
     * StartPostgresRequest below.
     */
    private static volatile MethodDescriptor<FileRequest,
            Empty> getDownloadAgentFileMethod;
    private static volatile MethodDescriptor<GetStorageInfoRequest,
            GetStorageInfoResponse> getGetStorageInfoMethod;
    private static volatile MethodDescriptor<StartPostgresRequest,
            Empty> getStartPostgresWithStateCheckMethod;
    private static volatile MethodDescriptor<CheckTimelineMatchRequest,
            Empty> getCheckTimelineOfClusterAndRepositoryMatchMethod;
    private static volatile MethodDescriptor<GetControlDataRequest,
            Empty> getGetControlDataMethod;
    private static volatile MethodDescriptor<ArchiveStatusRequest,
            Empty> getGetArchiveStatusMethod;
    private static volatile MethodDescriptor<CollectTableMetadataRequest,
            Empty> getCollectTableMetadataMethod;

    /**
     * Cached descriptor for the whole service. It is volatile so it can be published safely
     * without a lock on reads.
     */
    private static volatile ServiceDescriptor serviceDescriptor;

    /**
     * Holder for static members only, so it is never instantiated.
     */
    private AdbmAgentServiceGrpc() {
    }

    /**
     * Gives each method descriptor a link back to its protobuf schema. It does this by name rather
     * than holding the descriptor itself.
     */
    private static final class AdbmAgentServiceMethodDescriptorSupplier
            extends AdbmAgentServiceBaseDescriptorSupplier
            implements ProtoMethodDescriptorSupplier {
        /**
         * Must be the bare proto method name, e.g. "applyConfig", not the full "service/method"
         * form.
         */
        private final String methodName;

        /**
         * Stores only the name, so creating a supplier does not force the service schema to be
         * resolved.
         */
        AdbmAgentServiceMethodDescriptorSupplier(String methodName) {
            this.methodName = methodName;
        }

        /**
         * The lookup runs on each call, against the service descriptor provided by the base
         * supplier.
         */
        @Override
        public Descriptors.MethodDescriptor getMethodDescriptor() {
            // Protobuf's findMethodByName returns null when no method has this name. A typo in
            // methodName surfaces here as null, not as an exception.
            return getServiceDescriptor().findMethodByName(methodName);
        }
    }

    /**
     * Method ids run densely from 0 to 54, giving 55 values for 55 descriptor fields, in the same
     * order as the fields above. Keep ids unique and contiguous when adding an RPC, and append new
     * ones at the end rather than renumbering.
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
    /**
     * Numbering continues unbroken even though this RPC uses a request type from the common
     * package.
     */
    private static final int METHODID_DOWNLOAD_AGENT_FILE = 48;
    private static final int METHODID_GET_STORAGE_INFO = 49;
    private static final int METHODID_START_POSTGRES_WITH_STATE_CHECK = 50;
    private static final int METHODID_CHECK_TIMELINE_OF_CLUSTER_AND_REPOSITORY_MATCH = 51;
    private static final int METHODID_GET_CONTROL_DATA = 52;
    private static final int METHODID_GET_ARCHIVE_STATUS = 53;
    /**
     * The highest id, 54. A new method takes 55.
     */
    private static final int METHODID_COLLECT_TABLE_METADATA = 54;
}
