/*
 * Runs gpbackup and gprestore requests by handing each one to the injected executor whose command
 * type matches, then turns the executor's raw result into a typed response. For a backup, the
 * standard output of the run is scanned for the backup timestamp and the tool version. Those
 * values feed a report lookup that depends on the repository type: a local path for posix and
 * cifs, and the plugin configuration for s3 and dds. An error keeps the exit code and error text
 * in a LogicalBackupError. Nothing is kept between calls, since the only fields are the injected
 * collaborators.
 */
package io.arenadata.adbm.agent.gpbackup.client.impl;

import io.arenadata.adbm.agent.dto.DDboostPluginConfig;
import io.arenadata.adbm.agent.dto.S3PluginConfig;
import io.arenadata.adbm.agent.gpbackup.client.GpbackupClient;
import io.arenadata.adbm.agent.gpbackup.dto.LogicalBackupError;
import io.arenadata.adbm.agent.gpbackup.dto.request.GpbackupRequest;
import io.arenadata.adbm.agent.gpbackup.dto.request.GprestoreRequest;
import io.arenadata.adbm.agent.gpbackup.dto.request.LogicalBackupRequest;
import io.arenadata.adbm.agent.gpbackup.dto.response.GpbackupResponse;
import io.arenadata.adbm.agent.gpbackup.dto.response.GprestoreResponse;
import io.arenadata.adbm.agent.gpbackup.dto.response.LogicalBackupResponse;
import io.arenadata.adbm.agent.gpbackup.executor.LogicalBackupExecutor;
import io.arenadata.adbm.agent.gpbackup.model.LogicalBackupCommandType;
import io.arenadata.adbm.agent.gpbackup.process.GpbackupService;
import io.arenadata.adbm.agent.service.operation.DDboostPluginConfigService;
import io.arenadata.adbm.agent.service.operation.S3PluginConfigService;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Scanner;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class GpbackupClientImpl implements GpbackupClient {
    private static final Logger log = LoggerFactory.getLogger(GpbackupClientImpl.class);
    private final GpbackupService gpbackupService;
    /**
     * Candidate executors are searched by command type on every call, and no match is cached.
     */
    private final List<LogicalBackupExecutor> executors;
    private final S3PluginConfigService s3PluginConfigService;
    private final DDboostPluginConfigService dDboostPluginConfigService;

    @Override
    public GpbackupResponse backup(GpbackupRequest request) {
        LogicalBackupResponse response = executeRequest(request, LogicalBackupCommandType.GPBACKUP);
        return getGpbackupResponse(request, response);
    }

    /**
     * Both the OK and ERROR branches parse the standard output (the success message), so an ERROR
     * response can still carry a backup name and version when the output contained them. Any other
     * status is rejected.
     */
    private GpbackupResponse getGpbackupResponse(GpbackupRequest request, LogicalBackupResponse response) {
        switch (response.getStatus()) {
            case OK:
                // Only the OK branch fetches a report, so a failed report lookup, such as an
                // unsupported repo type, surfaces as an exception from backup() even though the
                // command itself succeeded.
                return getGpbackupInfo(response.getSuccessMessage())
                    .map(info ->
                        new GpbackupResponse(request.getSegmentId(),
                            response.getStatus(),
                            Collections.singletonList(response.getCommand()),
                            info.getBackupName(),
                            info.getVersion(),
                            getGpbackupReport(request, info))
                    )
                    .orElseThrow(() -> new IllegalStateException("Gpbackup output message is empty"));
            case ERROR:
                return getGpbackupInfo(response.getSuccessMessage())
                    .map(info ->
                        new GpbackupResponse(request.getSegmentId(),
                            response.getStatus(),
                            new LogicalBackupError(response.getExitCode(), response.getErrorMessage()),
                            Collections.singletonList(response.getCommand()),
                            info.getBackupName(),
                            info.getVersion()))
                    .orElse(
                        new GpbackupResponse(request.getSegmentId(),
                            response.getStatus(),
                            new LogicalBackupError(response.getExitCode(), response.getErrorMessage()),
                            Collections.singletonList(response.getCommand())));
            default:
                throw new IllegalArgumentException(
                    String.format("Unknown logical backup command status %s", response.getStatus()));
        }
    }

    /**
     * Locates the report for the finished backup by repository type. posix and cifs share a
     * filesystem path built from the segment id, data dir, repo path and backup name. s3 and dds
     * first parse the request's plugin config, then pass both the parsed and raw forms along with
     * the backup name.
     */
    private String getGpbackupReport(GpbackupRequest request, GpbackupInfo info) {
        switch (request.getRepoType()) {
            case posix:
            case cifs:
                String gpbackupPath = gpbackupService.getLocalBackupsPath(request.getSegmentId(),
                    request.getDataDir(),
                    request.getRepoPath(),
                    info.getBackupName());
                return gpbackupService.getBackupReport(gpbackupPath, info.getBackupName());
            case s3:
                S3PluginConfig s3PluginConfig = s3PluginConfigService.getPluginConfig(request.getPluginConfig());
                return gpbackupService.getPluginBackupReport(s3PluginConfig, request.getPluginConfig(), info.getBackupName());
            case dds:
                DDboostPluginConfig dDboostPluginConfig = dDboostPluginConfigService.getPluginConfig(request.getPluginConfig());
                return gpbackupService.getPluginBackupReport(dDboostPluginConfig, request.getPluginConfig(), info.getBackupName());
            default:
                throw new UnsupportedOperationException("Getting gpbackup report for repo type " + request.getRepoType() + " not implemented");
        }
    }

    /**
     * Scans the output line by line for the two marker phrases and takes the text after the last
     * space on each matching line. If a marker appears several times, the last matching line wins,
     * and a missing marker leaves its field null.
     */
    private Optional<GpbackupInfo> getGpbackupInfo(String message) {
        if (StringUtils.isEmpty(message)) {
            return Optional.empty();
        }

        String gpbackupName = null;
        String gpbackupVersion = null;
        try (Scanner scanner = new Scanner(message)) {
            while (scanner.hasNextLine()) {
                String line = scanner.nextLine();
                if (line.contains("Backup Timestamp =")) {
                    // For a line ending in "Backup Timestamp = X1" this yields "X1"; a line ending
                    // in a space would yield an empty string.
                    gpbackupName = line.substring(line.lastIndexOf(' ') + 1);
                }
                if (line.contains("gpbackup version =")) {
                    gpbackupVersion = line.substring(line.lastIndexOf(' ') + 1);
                }
            }
        }
        // Present for any non-empty message, even when no marker line matched.
        return Optional.of(new GpbackupInfo(gpbackupName, gpbackupVersion));
    }

    @Override
    public GprestoreResponse restore(GprestoreRequest request) {
        LogicalBackupResponse response = executeRequest(request, LogicalBackupCommandType.GPRESTORE);
        return createGprestoreResponse(request, response);
    }

    /**
     * Restore responses carry no parsed output: OK gives the status and command, ERROR adds the
     * exit code and error text, and any other status throws.
     */
    private GprestoreResponse createGprestoreResponse(GprestoreRequest request, LogicalBackupResponse response) {
        switch (response.getStatus()) {
            case OK:
                return new GprestoreResponse(request.getSegmentId(), response.getStatus(), Collections.singletonList(response.getCommand()));
            case ERROR:
                return new GprestoreResponse(request.getSegmentId(), response.getStatus(),
                        new LogicalBackupError(response.getExitCode(), response.getErrorMessage()),
                        Collections.singletonList(response.getCommand()));
            default:
                throw new IllegalArgumentException(String.format("Unknown logical restore command status %s", response.getStatus()));
        }
    }

    /**
     * A null request throws before any executor is looked up. A null result from the executor ends
     * in the same exception, because Optional.map turns it into an empty Optional.
     */
    private LogicalBackupResponse executeRequest(LogicalBackupRequest request, LogicalBackupCommandType commandType) {
        return Optional.ofNullable(request)
                .map(in -> getExecutor(commandType).execute(in))
                .orElseThrow(() -> new UnsupportedOperationException(String.format("Request to run command [ %s ] is null", commandType)));
    }

    /**
     * A linear search in which the first executor in list order with the matching type wins; if
     * none matches, UnsupportedOperationException is thrown.
     */
    private LogicalBackupExecutor getExecutor(LogicalBackupCommandType commandType) {
        return executors.stream()
                .filter(executor -> executor.getCommandType() == commandType)
                .findFirst()
                .orElseThrow(() -> new UnsupportedOperationException(String.format("Logical backup executor for command [ %s ] is not supported", commandType)));
    }

    /**
     * Name and version pulled from gpbackup output; either may be null when its marker line was
     * absent.
     */
    @AllArgsConstructor
    @Getter
    private static final class GpbackupInfo {
        private final String backupName;
        private final String version;
    }
}
