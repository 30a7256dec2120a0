/*
 * Writes a pgBackRest INI-style configuration file from an ApplyBackupConfigRequest. create opens
 * a UTF-8 writer on the given path and calls the section writers in a fixed order: storage,
 * retention, bundle and lock settings under a [global] header, then exclusions, timeouts,
 * compression, logging, run and fixed options, and finally one section per stanza. The order
 * matters because every key printed after a "[name]" header belongs to that stanza, so all global
 * keys must come before the first stanza. Any exception is logged and rethrown as
 * IllegalStateException.
 */
package io.arenadata.adbm.agent.factory.impl;

import ADBM.agent.ApplyBackupConfigRequest;
import ADBM.agent.BackupGeneralOption;
import ADBM.agent.BackupRepositoryStorage;
import ADBM.agent.BackupRepositoryStorageConfigParam;
import ADBM.agent.BackupTimeoutOption;
import ADBM.agent.Stanza;

import io.arenadata.adbm.agent.factory.PgBackRestConfigFileGenerator;
import io.arenadata.adbm.agent.factory.dto.PgBackRestConfigParameter;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

@Component
@Slf4j
public class PgBackRestConfigFileGeneratorImpl implements PgBackRestConfigFileGenerator {
    /**
     * A double divisor keeps the division in floating point, so 1500 ms gives 1.5 rather than an
     * integer 1.
     */
    private static final double MILLISECONDS_IN_SECOND = 1_000d;
    private static final String EXCLUDE_PATH_DELIMITER = ";";
    /**
     * The %d placeholder needs an integral cluster id; each cluster and repository hash pair gets
     * its own lock directory.
     */
    private static final String LOCK_PATH_TEMPLATE = "/tmp/adbm/%d/%s";


    @Override
    public void create(PgBackRestConfigParameter configParameter) {
        ApplyBackupConfigRequest request = configParameter.getRequest();

        // FileWriter opened without the append flag truncates any existing file. PrintWriter
        // records write errors instead of throwing, so the catch mainly sees failures opening the
        // file and runtime exceptions from reading the request.
        try (PrintWriter writer = getPrintWriter(configParameter.getConfigPath())) {
            writeBackupStorageOption(configParameter, writer);
            writeBackupRepositoryOption(request, writer);
            writeBackupTimeoutOption(request, writer);
            writeBackupCompressionOption(request, writer);
            writeBackupGeneralOption(request, writer);
            writeRunOption(request, writer);
            writeExpire(writer);
            writeFork(writer);
            writeCheckSum(writer);
            // Stanza sections must come last so that none of the preceding keys fall under a
            // stanza header; isTemp chooses which stanza list is written.
            writeBackupStanza(request, configParameter.isTemp(), writer);

            log.debug("Pgbackrest configuration file has been created successfully");
        } catch (Exception e) {
            log.error("Failed to write data to the pgbackrest configuration file: " + e.getMessage(), e);
            throw new IllegalStateException(e);
        }
    }

    private PrintWriter getPrintWriter(String configFilePath) throws IOException {
        return new PrintWriter(new FileWriter(configFilePath, StandardCharsets.UTF_8));
    }

    /**
     * Opens the [global] section that all following writers up to the stanza sections add to, and
     * this method must therefore run first.
     */
    private void writeBackupStorageOption(PgBackRestConfigParameter configParameter, PrintWriter writer) {
        ApplyBackupConfigRequest request = configParameter.getRequest();

        writer.println("[global]");
        BackupRepositoryStorage storage = request.getRepositoryOps().getStorage();
        writer.println("repo1-type=" + storage.getStorageType().name().toLowerCase(Locale.ROOT));
        for (BackupRepositoryStorageConfigParam param : storage.getStorageConfigList()) {
            // Maps each request parameter name to a repo1 key. An unrecognised name writes only a
            // blank line instead of failing, and a repeated name writes its key more than once.
            switch (param.getName()) {
                case "path":
                    writer.println("repo1-path=" + param.getValue());
                    break;
                case "bucket":
                    writer.println("repo1-s3-bucket=" + param.getValue());
                    break;
                case "endpoint":
                    writer.println("repo1-s3-endpoint=" + param.getValue());
                    break;
                case "region":
                    writer.println("repo1-s3-region=" + param.getValue());
                    break;
                case "keyType":
                    writer.println("repo1-s3-key-type=" + param.getValue().toLowerCase(Locale.ROOT));
                    break;
                case "key":
                    writer.println("repo1-s3-key=" + param.getValue());
                    break;
                case "keySecret":
                    writer.println("repo1-s3-key-secret=" + param.getValue());
                    break;
                case "caFile":
                    String filename = param.getValue();
                    String absolutePath = getS3CaCertificateAbsolutePath(configParameter.getS3CertPath(), filename);
                    writer.println("repo1-storage-ca-file=" + absolutePath);
                    break;
                case "uriType":
                    writer.println("repo1-s3-uri-style=" + param.getValue().toLowerCase(Locale.ROOT));
                    break;
                case "uploadChunkSize":
                    writer.println("repo1-storage-upload-chunk-size=" + param.getValue());
                    break;
                case "isTlsVerificationRequired":
                    // Boolean.parseBoolean gives true only for "true" in any letter case, so any
                    // other value, including null, writes n.
                    writer.println("repo1-storage-verify-tls=" + (Boolean.parseBoolean(param.getValue()) ? 'y' : 'n'));
                    break;
                default:
                    writer.println();
            }
        }

        BackupGeneralOption generalOps = request.getGeneralOps();
        writer.println("repo1-retention-full=" + generalOps.getFullNum());
        // Archive retention is counted in full backups, so it reuses the full-backup count written
        // just above.
        writer.println("repo1-retention-archive-type=full");
        writer.println("repo1-retention-archive=" + generalOps.getFullNum());
        writer.println("repo1-retention-diff=" + generalOps.getDiffNum());

        // bundle options
        writer.println("repo1-bundle=y");
        // substring(1) drops the first character of the limit unit's enum name, while bundle-size
        // below appends the unit name unchanged.
        writer.println("repo1-bundle-limit=" + generalOps.getBundleLimit() +
                generalOps.getBundleLimitUnit().name().substring(1));
        writer.println("repo1-bundle-size=" + generalOps.getBundleSize() +
                generalOps.getBundleSizeUnit().name());
        // block
        writer.println("repo1-block=" + (generalOps.getUseBlockIncrementalBackup() ? "y" : "n"));
        // Both the cluster id and the repository hash come from the request, so each repository
        // gets its own lock path.
        writer.println("lock-path=" +
                String.format(LOCK_PATH_TEMPLATE, request.getHeaders().getClusterId(),
                        request.getBackupConfigParam().getRepoHash()));

        writer.println();
    }

    /**
     * Joins with exactly one slash: "/certs" or "/certs/" plus "ca.pem" both give "/certs/ca.pem".
     * A null directoryPath throws NullPointerException.
     */
    public String getS3CaCertificateAbsolutePath(String directoryPath, String certFileName) {
        return directoryPath.endsWith("/") ? directoryPath + certFileName : directoryPath + "/" + certFileName;
    }

    private void writeBackupRepositoryOption(ApplyBackupConfigRequest request, PrintWriter writer) {
        // Exclusions and their trailing blank line are written only when the path string is
        // neither null nor empty.
        if (StringUtils.isNotEmpty(request.getRepositoryOps().getExcludePath())) {
            writeExcludeOption(request.getRepositoryOps().getExcludePath(), writer);

            writer.println();
        }
        // A zero or negative timeout leaves archive-timeout out of the file.
        if (request.getRepositoryOps().getArchiveTimeout() > 0) {
            writer.println("archive-timeout=" + msToDblSec(request.getRepositoryOps().getArchiveTimeout()));
        }
    }

    private void writeExcludeOption(String excludePath, PrintWriter writer) {
        // "a;b" gives two exclude lines. String.split drops trailing empty pieces, so a trailing
        // ";" adds no line.
        Stream.of(excludePath.split(EXCLUDE_PATH_DELIMITER)).forEach(path ->
                writer.println("exclude=" + path));
    }

    private void writeBackupTimeoutOption(ApplyBackupConfigRequest request, PrintWriter writer) {
        // Writes one line per timeout option. A type not listed writes only a blank line, and a
        // repeated type writes its key twice.
        for (BackupTimeoutOption timeoutOption : request.getTimeoutOpsList()) {
            switch (timeoutOption.getTimeoutType()) {
                case DB:
                    writer.println("db-timeout=" + msToDblSec(timeoutOption.getTimeoutMs()));
                    break;
                case PROTOCOL:
                    writer.println("protocol-timeout=" + msToDblSec(timeoutOption.getTimeoutMs()));
                    break;
                case IO:
                    writer.println("io-timeout=" + msToDblSec(timeoutOption.getTimeoutMs()));
                    break;
                default:
                    writer.println();
            }
        }

        writer.println();
    }

    /**
     * Converts milliseconds to seconds rounded to one decimal: 1250 becomes 1.25, and HALF_UP
     * makes it "1.3"; 0 gives "0.0". toPlainString avoids exponent notation.
     */
    private String msToDblSec(long ms) {
        return BigDecimal.valueOf(ms / MILLISECONDS_IN_SECOND).setScale(1, RoundingMode.HALF_UP).toPlainString();
    }

    private void writeBackupCompressionOption(ApplyBackupConfigRequest request, PrintWriter writer) {
        // Takes the lowercased enum name as the compression type, while level and process-max are
        // written as given.
        writer.println("compress-type=" + request.getCompressionOps().getCompressionType().name().toLowerCase(Locale.ROOT));
        writer.println("compress-level=" + request.getCompressionOps().getLevel());
        // The buffer size and the full name of its unit are concatenated with no separator.
        writer.println("buffer-size=" + request.getCompressionOps().getBufferSize() +
                request.getCompressionOps().getBufferSizeUnit().name());
        writer.println("process-max=" + request.getCompressionOps().getProcessMax());

        writer.println();
    }

    private void writeBackupGeneralOption(ApplyBackupConfigRequest request, PrintWriter writer) {
        // Both log levels are written as lowercased enum names taken from the nested level
        // objects.
        writer.println("log-level-console=" + request.getGeneralOps().getConsoleLogLevel().getLogLevel().name().toLowerCase(Locale.ROOT));
        writer.println("log-level-file=" + request.getGeneralOps().getFileLogLevel().getLogLevel().name().toLowerCase(Locale.ROOT));
        writer.println("log-path=" + request.getGeneralOps().getFileLogPath());

        writer.println();
    }

    private void writeRunOption(ApplyBackupConfigRequest request, PrintWriter writer) {
        // Writes y or n from the fast-start flag.
        writer.println("start-fast=" + (request.getRunOps().getFastStart() ? "y" : "n"));

        writer.println();
    }

    private void writeBackupStanza(ApplyBackupConfigRequest request, boolean isTemp, PrintWriter writer) {
        // Chooses the temporary stanza list or the regular one from the isTemp flag passed to
        // create.
        List<Stanza> stanzaList = isTemp ? request.getTempStanzaList() : request.getStanzaList();
        for (Stanza stanza : stanzaList) {
            // Each stanza gets its own header followed by the pg1 data path and port, separated by
            // a blank line.
            writer.println("[" + stanza.getName() + "]");
            writer.println("pg1-path=" + stanza.getDataPath());
            writer.println("pg1-port=" + stanza.getPort());
            writer.println();
        }
    }

    /**
     * Writes automatic expiry as disabled on every call, whatever the request says.
     */
    private void writeExpire(final PrintWriter writer) {
        writer.println("expire-auto=n");
        writer.println();
    }

    private void writeFork(final PrintWriter writer) {
        // Writes the fork value as a constant that does not depend on the request.
        writer.println("fork=GPDB");
        writer.println();
    }

    private void writeCheckSum(final PrintWriter writer) {
        // Writes page checksums as disabled, whatever the request contains.
        writer.println("checksum-page=n");
        writer.println();
    }
}
