/*
 * Starts the real application once per command line and checks the exit code that
 * SpringApplication.exit returns, together with the text captured from stdout and stderr. Each run
 * adds a --log-path under the JUnit temp directory and points Eureka at a freshly found free
 * loopback port. Failures in parsing, file reading or validation must therefore appear before any
 * core is needed, and a command that does reach for the core must end with CORE_ERROR_EXIT_CODE.
 */
package io.arenadata.adbm.cli;

import static org.assertj.core.api.Assertions.assertThat;

import io.arenadata.adbm.cli.model.ExitCode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;

/**
 * Runs the cli as Application does, one Spring context per command line, with Eureka pointed at a
 * loopback port where nothing listens, so no core can be found.
 */
class ApplicationTest {
    /**
     * JUnit creates and deletes this directory for each test, so files and logs from one test
     * never leak into another.
     */
    @TempDir
    Path tempDir;

    /**
     * Receive everything the cli prints while System.out is replaced.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final ByteArrayOutputStream err = new ByteArrayOutputStream();
    private PrintStream originalOut;
    private PrintStream originalErr;

    /**
     * Must run before run() so that usage text and error messages land in the buffers; autoflush
     * makes each println visible at once.
     */
    @BeforeEach
    void captureOutput() {
        originalOut = System.out;
        originalErr = System.err;
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        System.setErr(new PrintStream(err, true, StandardCharsets.UTF_8));
    }

    @AfterEach
    void restoreOutput() {
        System.setOut(originalOut);
        System.setErr(originalErr);
    }

    @Test
    void groupWithoutSubcommandPrintsItsUsage() throws IOException {
        // A group given no subcommand exits with 0 and prints its usage, listing every subcommand,
        // to stdout.
        assertThat(run("backup")).isZero();
        assertThat(out.toString(StandardCharsets.UTF_8))
                .contains("Usage: adbm backup")
                .contains("create", "ls", "report", "delete", "restore", "status");
    }

    /**
     * JUnit converts the second column to an ExitCode constant by its name. "backup ls" lacks
     * --backup-format; the second row gives --action-id no id.
     */
    @ParameterizedTest
    @CsvSource({
            "backup ls, SPECIFY_BACKUP_FORMAT_EXIT_CODE",
            "backup status --backup-format logical --action-id --all, SPECIFY_ACTION_ID_EXIT_CODE"
    })
    void missingRequiredOptionEndsWithItsExitCode(String args, ExitCode exitCode) throws IOException {
        // split(" ") splits on single spaces, so every row must use exactly one space between
        // tokens.
        assertThat(run(args.split(" "))).isEqualTo(exitCode.getValue());
    }

    /**
     * Each row gives one of the converters an unknown value; picocli's "Invalid value for option"
     * message must reach stderr.
     */
    @ParameterizedTest
    @CsvSource({
            "backup ls --backup-format logical --backup-type weekly",
            "backup ls --backup-format logical --backup-status lost",
            "repo-config create --backup-format logical --repo-type ftp"
    })
    void badOptionValueEndsWithWrongOptionExitCode(String args) throws IOException {
        assertThat(run(args.split(" "))).isEqualTo(ExitCode.WRONG_COMMAND_OPTION_EXIT_CODE.getValue());
        assertThat(err.toString(StandardCharsets.UTF_8)).contains("Invalid value for option");
    }

    @Test
    void fileThatDoesNotExistEndsWithFileNotFound() throws IOException {
        // Resolved but never created, so the file is certain to be absent.
        Path missing = tempDir.resolve("missing.json");

        assertThat(run("repo-config", "create", "--backup-format", "logical", "--repo-type", "s3",
                "--file", missing.toString()))
                .isEqualTo(ExitCode.FILE_NOT_FOUND_EXIT_CODE.getValue());
        // The message includes the full missing path.
        assertThat(err.toString(StandardCharsets.UTF_8)).contains("File not found at " + missing);
    }

    @Test
    void fileThatDoesNotParseEndsWithIncorrectData() throws IOException {
        // A value of the wrong type for jobs must be reported by field name and end with
        // INCORRECT_DATA_EXIT_CODE.
        Path file = Files.writeString(tempDir.resolve("config.json"), "{\"jobs\": \"many\"}");

        assertThat(run("backup-config", "create", "--backup-format", "logical", "--repo-config-id", "1",
                "--file", file.toString()))
                .isEqualTo(ExitCode.INCORRECT_DATA_EXIT_CODE.getValue());
        assertThat(err.toString(StandardCharsets.UTF_8)).contains("Wrong format of field \"jobs\"");
    }

    @Test
    void restoreFileWithConflictingFlagsFailsValidation() throws IOException {
        // Setting both flags breaks the rule of RestoreParamsAnnotation.
        Path file = Files.writeString(tempDir.resolve("restore.json"), "{\"isQuiet\": true, \"isVerbose\": true}");

        assertThat(run("backup", "restore", "--backup-format", "logical", "--backup-name", "b1",
                "--file", file.toString()))
                .isEqualTo(ExitCode.INCORRECT_DATA_EXIT_CODE.getValue());
        assertThat(err.toString(StandardCharsets.UTF_8)).contains("violates constraint");
    }

    /**
     * A restore file that leaves the flags out passes validation; the command then needs the core,
     * which Eureka does not know.
     */
    @Test
    void noReachableCoreEndsWithCoreError() throws IOException {
        // A valid restore file, so the only failure left is the missing core.
        Path file = Files.writeString(tempDir.resolve("restore.json"), "{\"jobs\": 2}");

        assertThat(run("backup", "restore", "--backup-format", "logical", "--backup-name", "b1",
                "--file", file.toString()))
                .isEqualTo(ExitCode.CORE_ERROR_EXIT_CODE.getValue());
        // The lookup message reaches stderr through CoreApiHandler's CORE_ERROR path.
        assertThat(err.toString(StandardCharsets.UTF_8)).contains("No available adbm-core services found");
    }

    /**
     * Returns the exit code; the log directory is placed under tempDir so nothing is written
     * outside it.
     */
    private int run(String... args) throws IOException {
        List<String> commandLine = new ArrayList<>(List.of(args));
        commandLine.add("--log-path=" + tempDir.resolve("logs"));
        // A fresh context per call keeps bean state from leaking between command lines; the
        // cluster guid is fixed so that adb properties bind.
        return SpringApplication.exit(new SpringApplicationBuilder(Application.class)
                .properties("eureka.client.service-url.defaultZone=http://127.0.0.1:" + freePort() + "/eureka/",
                        "adb.cluster-guid=00000000-0000-0000-0000-000000000001")
                .run(commandLine.toArray(String[]::new)));
    }

    /**
     * The socket is closed before the method returns, so nothing is listening on that port when
     * the cli contacts Eureka.
     */
    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
