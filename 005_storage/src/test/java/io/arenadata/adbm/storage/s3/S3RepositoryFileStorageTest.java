/*
 * Runs the same storage contract as the file-system test against a live S3 server: a non-web
 * Spring context is started once to supply the S3Client bean, a shared S3Config is built from
 * environment variables, and each test wraps both in an S3RepositoryFileStorage. The context lives
 * in static fields for the whole class and is closed after all tests.
 */
package io.arenadata.adbm.storage.s3;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.assertj.core.api.Assertions.entry;

import io.arenadata.adbm.storage.StorageVerificationException;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Configuration;

/**
 * Runs against the S3 server that stubs/test-services.sh starts (s3rver over https with a
 * self-signed certificate); ADBM_TEST_S3_ENDPOINT and ADBM_TEST_S3_CA point elsewhere.
 */
class S3RepositoryFileStorageTest {

    private static final String BUCKET = "adbm-test";
    private static ConfigurableApplicationContext context;
    private static S3Config s3Config;

    @Configuration
    @EnableAutoConfiguration
    static class App {
    }

    @BeforeAll
    static void start() {
        // The client comes from StorageConfiguration, loaded as auto-configuration of the module.
        context = new SpringApplicationBuilder(App.class).web(WebApplicationType.NONE)
                .properties("server.storage.s3.calculate-checksum-default=WHEN_REQUIRED")
                .run();
        s3Config = S3Config.builder()
                .endpoint(env("ADBM_TEST_S3_ENDPOINT", "127.0.0.1:" + env("ADBM_TEST_S3_PORT", "4569")))
                .region("us-east-1")
                .key("S3RVER")
                .keySecret("S3RVER")
                .uriType("path")
                .caFile(env("ADBM_TEST_S3_CA", env("ADBM_TEST_DIR", "/tmp/adbm-test") + "/s3.crt"))
                .isTlsVerificationRequiredParam(true)
                .build();
    }

    @AfterAll
    static void stop() {
        context.close();
    }

    @Test
    void writesReadsListsRemovesAndVerifies() {
        // A random key prefix per run keeps leftovers from earlier runs, such as backupx/c.bin,
        // out of the listings below.
        var root = "repo-" + UUID.randomUUID();
        var storage = new S3RepositoryFileStorage(context.getBean(S3Client.class), s3Config, BUCKET, "/" + root + "/");
        storage.write("backup/a/one.bin", bytes("12345"));
        storage.write("backup/a/two.bin", bytes("123"));
        storage.write("backup/b.bin", bytes("1"));
        // backupx shares the text prefix backup, so it checks that listing and removing backup
        // stop at the directory boundary.
        storage.write("backupx/c.bin", bytes("1"));

        // A leading slash on the path, like the slashes around the root, is normalized away: keys
        // come back as root + "/backup", with no leading slash.
        assertThat(storage.read("/backup/a/one.bin")).isEqualTo(bytes("12345"));
        assertThat(storage.exists("backup/b.bin")).isTrue();
        assertThat(storage.exists("backup/none.bin")).isFalse();
        // From the root: backup/a sums 5 + 3 = 8, backup counts only b.bin's 1 byte, and backupx
        // its own 1.
        assertThat(storage.getDirectorySizes("")).containsOnly(
                entry(root + "/backup/a", 8L), entry(root + "/backup", 1L), entry(root + "/backupx", 1L));
        assertThat(storage.getDirectorySizes("backup")).containsOnly(
                entry(root + "/backup/a", 8L), entry(root + "/backup", 1L));

        // Removing a key also removes what lies under it as a directory, but not its siblings.
        storage.remove("backup");
        assertThat(storage.getDirectorySizes("")).containsOnly(entry(root + "/backupx", 1L));

        storage.verifyStorage("verify.tmp");
        assertThat(storage.exists("verify.tmp")).isFalse();
    }

    @Test
    void wrapsServerErrorsAndRefusesBlankPaths() {
        // The bucket does not exist, so server errors from write and verifyStorage surface as
        // StorageVerificationException.
        var storage = new S3RepositoryFileStorage(context.getBean(S3Client.class), s3Config, "no-such-bucket", "");
        assertThatThrownBy(() -> storage.write("a.bin", bytes("1")))
                .isInstanceOf(StorageVerificationException.class);
        assertThatThrownBy(() -> storage.verifyStorage("a.bin"))
                .isInstanceOf(StorageVerificationException.class);
        // A path made only of slashes counts as blank and is refused as an argument error rather
        // than a storage error.
        assertThatThrownBy(() -> storage.read("//")).isInstanceOf(IllegalArgumentException.class);
    }

    private static String env(String name, String defaultValue) {
        var value = System.getenv(name);
        return value == null || value.isBlank() ? defaultValue : value;
    }

    private static byte[] bytes(String value) {
        return value.getBytes(StandardCharsets.UTF_8);
    }
}
