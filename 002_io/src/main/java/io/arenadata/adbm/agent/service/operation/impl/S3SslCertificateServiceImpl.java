/*
 * Stores, reads and spreads S3 CA certificate files, all under the configured certificate
 * directory. Every method maps the requested name through getCertificatePath and does its file or
 * shell work inside futureExecutor.tryExecuteBlocking. save and get touch only the local file.
 * copy runs a fixed sequence of shell commands through BashCommandExecutor to push that file to
 * other hosts, always cleaning up the hosts file, and reports the commands in the response.
 */
package io.arenadata.adbm.agent.service.operation.impl;

import ADBM.agent.CopyS3CertificateRequest;
import ADBM.agent.GetS3CaCertResponse;
import ADBM.agent.GetS3SslCertificatesDetailsRequest;
import ADBM.agent.SaveS3SslCertificateRequest;
import ADBM.common.AdbmGrpcResponse;
import io.arenadata.adbm.agent.configuration.properties.CompatibilityProperties;
import io.arenadata.adbm.agent.configuration.properties.S3SslCertificateProperties;
import io.arenadata.adbm.agent.pgbackrest.model.AgentCommands;
import io.arenadata.adbm.agent.service.operation.S3SslCertificateService;
import io.arenadata.adbm.agent.utils.HandleResponseUtil;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.vertx.core.Future;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * CA certificates of S3 storages, kept as files in server.storage.s3.certs.directory-path (the
 * pgBackRest configs name them in repo1-storage-ca-file). Only the file name part of a requested
 * name is used. copy runs on the master and sends the file to the same path on every host with an
 * up segment (gpscp on GP6, gpsync on GP7).
 */
@Service
public class S3SslCertificateServiceImpl implements S3SslCertificateService {
    private static final Logger log = LoggerFactory.getLogger(S3SslCertificateServiceImpl.class);

    private final S3SslCertificateProperties s3SslCertificateProperties;
    private final CompatibilityProperties compatibilityProperties;
    private final BashCommandExecutor bashCommandExecutor;
    private final FutureExecutor futureExecutor;

    public S3SslCertificateServiceImpl(S3SslCertificateProperties s3SslCertificateProperties,
                                       CompatibilityProperties compatibilityProperties,
                                       BashCommandExecutor bashCommandExecutor,
                                       FutureExecutor futureExecutor) {
        this.s3SslCertificateProperties = s3SslCertificateProperties;
        this.compatibilityProperties = compatibilityProperties;
        this.bashCommandExecutor = bashCommandExecutor;
        this.futureExecutor = futureExecutor;
    }

    @Override
    public Future<AdbmGrpcResponse> save(SaveS3SslCertificateRequest request) {
        return futureExecutor.tryExecuteBlocking(() -> {
            Path path = getCertificatePath(request.getFilename());
            // Creating the directory first lets the first save on a host succeed even though the
            // certificate directory does not exist yet.
            Files.createDirectories(path.getParent());
            // writeString without options creates the file or truncates an existing one, so saving
            // the same name twice keeps only the latest content.
            Files.writeString(path, request.getContent(), StandardCharsets.UTF_8);
            log.info("S3 certificate has been saved: {}", path);
            return HandleResponseUtil.buildSuccessGrpcResponse(request.getHeaders(),
                    String.format("save s3 certificate %s", path));
        });
    }

    @Override
    public Future<GetS3CaCertResponse> get(GetS3SslCertificatesDetailsRequest request) {
        return futureExecutor.tryExecuteBlocking(() -> {
            Path path = getCertificatePath(request.getFilename());
            return GetS3CaCertResponse.newBuilder()
                    .setFilename(path.getFileName().toString())
                    .setContent(Files.readString(path, StandardCharsets.UTF_8))
                    .build();
        });
    }

    @Override
    public Future<AdbmGrpcResponse> copy(CopyS3CertificateRequest request) {
        return futureExecutor.tryExecuteBlocking(() -> {
            String path = getCertificatePath(request.getFilename()).toAbsolutePath().toString();
            // Only the copy template depends on the GP version; the temp-directory and hosts-file
            // steps are the same for both.
            String copyTemplate = compatibilityProperties.isGp7()
                    ? AgentCommands.COPY_CERTIFICATE_TO_ALL_ACTIVE_HOSTS_V7
                    : AgentCommands.COPY_CERTIFICATE_TO_ALL_ACTIVE_HOSTS_V6;
            // The order matters: the temp directory must exist before the active hosts file is
            // written into it, and the copy reads that hosts file.
            List<String> commands = new ArrayList<>(List.of(
                    AgentCommands.MAKE_CONFIG_TEMP_DIRECTORY,
                    AgentCommands.CREATE_ACTIVE_HOSTS_FILE,
                    String.format(copyTemplate, path, path)));
            // The commands run one after another; an exception stops the loop, and the remaining
            // commands are not run.
            try {
                for (String command : commands) {
                    bashCommandExecutor.run(command);
                }
            } finally {
                // The hosts file is removed whether or not the copy succeeded.
                bashCommandExecutor.run(AgentCommands.REMOVE_ACTIVE_HOSTS_FILE);
            }
            // The cleanup command is added only after the run, so it is not executed twice, yet it
            // still appears in the reported command list.
            commands.add(AgentCommands.REMOVE_ACTIVE_HOSTS_FILE);
            return HandleResponseUtil.buildSuccessGrpcResponse(request.getHeaders(), commands);
        });
    }

    private Path getCertificatePath(String filename) {
        // Only the last path element of the requested name is kept; for example,
        // "../../etc/ca.crt" resolves to "<directory-path>/ca.crt".
        return Paths.get(s3SslCertificateProperties.getDirectoryPath())
                .resolve(Paths.get(filename).getFileName());
    }
}
