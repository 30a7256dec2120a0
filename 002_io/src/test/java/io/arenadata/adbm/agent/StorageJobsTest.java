/*
 * Runs the agent's storage jobs end to end over gRPC: verifying storage access, cross-host probes,
 * measuring storage use, exporting a database and deleting the export, plus cluster info, role
 * detection and segment readiness. Setup puts the S3 CA certificate under the agent home and
 * creates a table holding 42 before the agent starts. Jobs that take request headers go through
 * call(), which sends a fresh request id and reads the stored response back under those headers.
 * getStorageInfo, deleteExportFile, getClusterInfo and actualizeRoles return their result
 * directly. POSIX storages live under the test home; S3 storages use a random path root in one
 * shared bucket.
 */
package io.arenadata.adbm.agent;

import ADBM.agent.AwaitSegmentReadyRequest;
import ADBM.agent.BackupRepositoryStorage;
import ADBM.agent.BackupRepositoryStorageConfigParam;
import ADBM.agent.BackupStorageType;
import ADBM.agent.ClusterInfoRequest;
import ADBM.agent.CommandType;
import ADBM.agent.CrossHostProbeOperation;
import ADBM.agent.CrossHostProbeRequest;
import ADBM.agent.DeleteExportFileRequest;
import ADBM.agent.ExportRequest;
import ADBM.agent.GetStorageInfoRequest;
import ADBM.agent.GetStorageInfoResponse;
import ADBM.agent.VerifyStorageRequest;
import ADBM.common.AdbmGrpcResponse;
import ADBM.common.Headers;
import io.arenadata.adbm.agent.storage.RepositoryFileStorageFactory;
import io.arenadata.adbm.storage.RepositoryFileStorage;

import com.google.protobuf.Empty;

import io.grpc.StatusRuntimeException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

/**
 * Storage, probe and export jobs of the agent in plain PostgreSQL mode, on folders of the test and on the
 * S3 server that stubs/test-services.sh starts.
 */
class StorageJobsTest extends AgentTestBase {
    /**
     * Both settings come from the environment so the script that starts the test services can move
     * them; without them the defaults apply.
     */
    private static final String TEST_DIR = System.getenv().getOrDefault("ADBM_TEST_DIR", "/tmp/adbm-test");
    private static final String S3_ENDPOINT = "127.0.0.1:" + System.getenv().getOrDefault("ADBM_TEST_S3_PORT", "4569");

    @BeforeAll
    static void start() throws Exception {
        // Files.copy without REPLACE_EXISTING throws if s3.crt is already there, so this setup
        // expects a fresh home; the caFile entry "s3.crt" in s3() refers to this copy by name.
        Files.copy(Path.of(TEST_DIR, "s3.crt"), Files.createDirectories(home.resolve("s3-certs")).resolve("s3.crt"));
        // The export test later looks for this table's DDL and its value 42 in the dump.
        sql(database, "create table exported(i int); insert into exported values (42)");
        startAgent();
    }

    @Test
    void verifiesStorageAccess() {
        Path repo = home.resolve("verify/repo");
        // A random root keeps objects from earlier runs in the shared bucket out of this test.
        String root = "verify-" + UUID.randomUUID();
        // One WRITE request checks four storages: two POSIX entries on the same folder, the live
        // S3 server, and an S3 endpoint on port 1 that the test expects to fail. Each result is
        // reported by its storageId in the JSON body.
        AdbmGrpcResponse written = call(h -> stub().verifyStorageAccess(VerifyStorageRequest.newBuilder().setHeaders(h)
                .setAccessType(VerifyStorageRequest.AccessType.WRITE)
                .addStorage(posix(1, repo.toString())).addStorage(posix(2, repo.toString()))
                .addStorage(s3(3, root, S3_ENDPOINT)).addStorage(s3(4, root, "127.0.0.1:1")).build()));
        assertThat(written.getJsonBody())
                .contains("{\"storageId\":1,\"success\":true", "{\"storageId\":2,\"success\":true", "{\"storageId\":3,\"success\":true")
                .contains("{\"storageId\":4,\"success\":false,\"message\":\"S3 storage verification failed");
        // isEmptyDirectory also requires the folder to exist, so the write check must create it
        // and must remove whatever it wrote.
        assertThat(repo).isEmptyDirectory();

        // READ checks are sent one storage at a time so each can be judged by the response's
        // success flag and error list.
        Function<BackupRepositoryStorage, AdbmGrpcResponse> read = storage -> call(h -> stub().verifyStorageAccess(VerifyStorageRequest.newBuilder()
                .setHeaders(h).setAccessType(VerifyStorageRequest.AccessType.READ).addStorage(storage).build()));
        assertThat(read.apply(posix(1, repo.toString())).getSuccess()).isTrue();
        assertThat(read.apply(s3(3, root, S3_ENDPOINT)).getSuccess()).isTrue();
        // A POSIX path that does not exist makes the READ check fail with entries in the error
        // list.
        assertThat(read.apply(posix(5, home.resolve("missing").toString())).getErrorList()).isNotEmpty();
    }

    @Test
    void probesAndMeasuresStorages() throws Exception {
        Path repo = home.resolve("probe");
        BackupRepositoryStorage s3 = s3(1, "probe-" + UUID.randomUUID(), S3_ENDPOINT);
        // This client is built by the agent's own factory from the same config, so the test can
        // see the bucket through the same path root the agent uses.
        RepositoryFileStorage s3Files = agent.getBean(RepositoryFileStorageFactory.class).create(s3);
        // Both storages share id 1 and run the same sequence: WRITE creates probe-1, READ
        // succeeds, CLEANUP removes it, and a second READ must then fail.
        for (BackupRepositoryStorage storage : new BackupRepositoryStorage[]{posix(1, repo.toString()), s3}) {
            Function<CrossHostProbeOperation, AdbmGrpcResponse> probe = operation -> call(h -> stub().crossHostProbe(CrossHostProbeRequest.newBuilder()
                    .setHeaders(h).setOperation(operation).setRepositoryPath(repo.toString()).addProbeFileNames("probe-1")
                    .setTimeoutSec(10).setStorage(storage).build()));
            // A reference comparison is enough because s3 is the same object placed in the array.
            boolean onS3 = storage == s3;
            assertThat(probe.apply(CrossHostProbeOperation.WRITE).getJsonBody()).contains("\"success\":true");
            // On S3, probe-1 is looked up at the storage's path root, not under repositoryPath.
            assertThat(onS3 ? s3Files.exists("probe-1") : Files.exists(repo.resolve("probe-1"))).isTrue();
            assertThat(probe.apply(CrossHostProbeOperation.READ).getJsonBody()).contains("\"success\":true");
            assertThat(probe.apply(CrossHostProbeOperation.CLEANUP).getJsonBody()).contains("\"success\":true");
            assertThat(onS3 ? s3Files.exists("probe-1") : Files.exists(repo.resolve("probe-1"))).isFalse();
            assertThat(probe.apply(CrossHostProbeOperation.READ).getJsonBody()).contains("\"success\":false");
        }

        // The backup and archive folders get 10,000 and 20,000 bytes so their measured sizes can
        // be checked per category.
        Files.createDirectories(repo.resolve("backup/stanza"));
        Files.write(repo.resolve("backup/stanza/file"), new byte[10_000]);
        Files.createDirectories(repo.resolve("archive"));
        Files.write(repo.resolve("archive/wal"), new byte[20_000]);
        GetStorageInfoResponse posixInfo = stub().getStorageInfo(GetStorageInfoRequest.newBuilder().setStorageType(BackupStorageType.POSIX)
                .addStorageConfig(param("path", repo.toString())).build());
        assertThat(posixInfo.getAvailable()).isTrue();
        assertThat(posixInfo.getTotalSize()).isGreaterThan(posixInfo.getUsedSize()).isPositive();
        // Only lower bounds are checked here, so anything beyond the written bytes does not break
        // the test.
        assertThat(posixInfo.getBackup()).isGreaterThanOrEqualTo(10_000);
        assertThat(posixInfo.getArchive()).isGreaterThanOrEqualTo(20_000);

        // Unlike the POSIX case, the S3 sizes are compared exactly: the random root holds only
        // these two objects, 100 and 200 bytes.
        s3Files.write("backup/stanza/file", new byte[100]);
        s3Files.write("archive/stanza/wal", new byte[200]);
        GetStorageInfoResponse s3Info = stub().getStorageInfo(GetStorageInfoRequest.newBuilder().setStorageType(BackupStorageType.S3)
                .addAllStorageConfig(s3.getStorageConfigList()).build());
        assertThat(s3Info.getAvailable()).isTrue();
        assertThat(s3Info.getBackup()).isEqualTo(100);
        assertThat(s3Info.getArchive()).isEqualTo(200);
    }

    @Test
    void exportsDatabaseAndDeletesTheExport() throws Exception {
        Path exports = home.resolve("exports");
        // The export is written as dump.sql into the POSIX storage's path.
        AdbmGrpcResponse exported = call(h -> stub().startExport(ExportRequest.newBuilder().setHeaders(h).setName("dump.sql")
                .setDatabase(database).setStorage(posix(1, exports.toString())).build()));
        assertThat(exported.getSuccess()).isTrue();
        assertThat(Files.readString(exports.resolve("dump.sql"))).contains("CREATE TABLE public.exported", "42");

        stub().deleteExportFile(DeleteExportFileRequest.newBuilder().setPath(exports.resolve("dump.sql").toString()).build());
        assertThat(exports.resolve("dump.sql")).doesNotExist();
        // Both the filesystem root and a relative path must be rejected, and the rejection
        // surfaces as a gRPC StatusRuntimeException.
        for (String outside : new String[]{"/", "exports/dump.sql"}) {
            assertThatThrownBy(() -> stub().deleteExportFile(DeleteExportFileRequest.newBuilder().setPath(outside).build()))
                    .isInstanceOf(StatusRuntimeException.class);
        }
    }

    @Test
    void checksPlainPostgresql() throws Exception {
        // The version must start with "15.", so the test expects a PostgreSQL 15 server.
        assertThat(stub().getClusterInfo(ClusterInfoRequest.newBuilder().setType(CommandType.BASH).build()).getVersion()).startsWith("15.");
        // no coordinator data directory in this shell's environment: a host with segments only
        assertThat(stub().actualizeRoles(Empty.getDefaultInstance()).getRolesList()).containsExactly("EXECUTOR");
        Path data = Files.createDirectories(home.resolve("pg-ready"));
        // Readiness is checked against a fresh folder holding only an empty postmaster.pid and the
        // test server's port.
        Files.writeString(data.resolve("postmaster.pid"), "");
        assertThat(call(h -> stub().awaitSegmentReady(AwaitSegmentReadyRequest.newBuilder().setHeaders(h).setPort(PG_PORT)
                .setPostgresPath(data.toString()).build())).getSuccess()).isTrue();
    }

    /**
     * The return value of the gRPC call is ignored; the job's outcome is read back by the same
     * headers.
     */
    private static AdbmGrpcResponse call(Function<Headers, ?> call) {
        Headers headers = headers(UUID.randomUUID().toString(), -1);
        call.apply(headers);
        return response(headers);
    }

    private static BackupRepositoryStorage posix(int id, String path) {
        return BackupRepositoryStorage.newBuilder().setStorageId(id).setStorageType(BackupStorageType.POSIX).addStorageConfig(param("path", path)).build();
    }

    private static BackupRepositoryStorage s3(int id, String path, String endpoint) {
        BackupRepositoryStorage.Builder storage = BackupRepositoryStorage.newBuilder().setStorageId(id).setStorageType(BackupStorageType.S3);
        // The path gets a leading slash, and the credentials and CA file are the fixed test values
        // of the local S3 server.
        Map.of("path", "/" + path, "endpoint", endpoint, "bucket", "adbm-test", "region", "us-east-1", "key", "S3RVER",
                "keySecret", "S3RVER", "uriType", "path", "caFile", "s3.crt").forEach((name, value) -> storage.addStorageConfig(param(name, value)));
        return storage.build();
    }

    private static BackupRepositoryStorageConfigParam param(String name, String value) {
        return BackupRepositoryStorageConfigParam.newBuilder().setName(name).setValue(value).build();
    }
}
