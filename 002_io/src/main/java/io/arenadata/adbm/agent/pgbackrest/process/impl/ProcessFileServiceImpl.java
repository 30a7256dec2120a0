/*
 * Single entry point for the process files of both tools. Lookup, creation, reading and removal of
 * pgBackRest files are delegated to PgBackRestProcessFileService, while gpbackup and gprestore
 * files are named and discovered here directly in the configured directory. A gpbackup process is
 * known by its output file, and its error file name is derived from the same operation id and
 * command.
 */
package io.arenadata.adbm.agent.pgbackrest.process.impl;

import io.arenadata.adbm.agent.gpbackup.dto.GpbackupProcessContext;
import io.arenadata.adbm.agent.gpbackup.dto.GpbackupProcessFileInfo;
import io.arenadata.adbm.agent.gpbackup.model.LogicalBackupCommandType;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestCommandType;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestProcessContext;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestProcessFileInfo;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestProcessFileType;
import io.arenadata.adbm.agent.pgbackrest.process.PgBackRestProcessFileService;
import io.arenadata.adbm.agent.pgbackrest.process.ProcessFileService;
import io.arenadata.adbm.agent.utils.ProcessUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Process files of both tools, in the directory of server.storage.process-files. pgBackRest files
 * are handled by {@link PgBackRestProcessFileService}; gpbackup/gprestore files are named
 * "&lt;operationId&gt;_&lt;tool&gt;.out|err".
 */
@Slf4j
@Component
public class ProcessFileServiceImpl implements ProcessFileService {
    private final PgBackRestProcessFileService pgBackRestProcessFileService;
    private final String processFilesDir;

    public ProcessFileServiceImpl(PgBackRestProcessFileService pgBackRestProcessFileService,
                                  @Value("${server.storage.process-files}") String processFilesDir) {
        this.pgBackRestProcessFileService = pgBackRestProcessFileService;
        // Resolved once against the agent's working directory, so every file path built here is
        // absolute.
        this.processFilesDir = Paths.get(processFilesDir).toAbsolutePath().toString();
    }

    @Override
    public Collection<PgBackRestProcessFileInfo> findAllPgbackrestProcessFiles() {
        // Several command types may share one command string. Mapping to distinct strings and back
        // through fromValue searches each command's files only once, so no process is listed
        // twice.
        return Arrays.stream(PgBackRestCommandType.values())
                .map(PgBackRestCommandType::getCommand)
                .distinct()
                .map(PgBackRestCommandType::fromValue)
                .flatMap(commandType -> pgBackRestProcessFileService.find(commandType).stream())
                .collect(Collectors.toList());
    }

    @Override
    public Collection<GpbackupProcessFileInfo> findAllGpbackupProcessFiles() {
        try (Stream<Path> files = Files.list(Paths.get(processFilesDir))) {
            // Worked case: a file "<id><delimiter><tool>.out" is cut at its last extension
            // delimiter and split into [id, tool]. It is kept only if the tool is a known logical
            // backup command; names that split into any other number of parts, such as an id
            // containing the delimiter, are skipped.
            return files.map(path -> path.getFileName().toString())
                    .filter(name -> name.endsWith(ProcessUtil.FILE_EXTENSION_DELIMITER + PgBackRestProcessFileType.OUT.name().toLowerCase()))
                    .map(name -> name.substring(0, name.lastIndexOf(ProcessUtil.FILE_EXTENSION_DELIMITER)))
                    .map(name -> name.split(ProcessUtil.FILE_PART_NAME_DELIMITER))
                    .filter(parts -> parts.length == 2 && isGpbackupCommand(parts[1]))
                    .map(parts -> createFileInfo(parts[0], LogicalBackupCommandType.fromValue(parts[1])))
                    .collect(Collectors.toList());
        } catch (IOException e) {
            log.error("Error finding gpbackup process files", e);
            // An unreadable directory is logged and rethrown unchecked; no partial list is
            // returned.
            throw new IllegalStateException(e);
        }
    }

    private boolean isGpbackupCommand(String command) {
        return Arrays.stream(LogicalBackupCommandType.values()).anyMatch(type -> type.getCommand().equals(command));
    }

    @Override
    public PgBackRestProcessFileInfo create(PgBackRestProcessContext processContext) {
        return pgBackRestProcessFileService.create(processContext);
    }

    @Override
    public GpbackupProcessFileInfo create(GpbackupProcessContext processContext) {
        // Only File objects are built here; nothing is written to disk.
        return createFileInfo(processContext.getOperationId(), processContext.getCommandType());
    }

    private GpbackupProcessFileInfo createFileInfo(String operationId, LogicalBackupCommandType commandType) {
        return new GpbackupProcessFileInfo(operationId, commandType,
                getFile(operationId, commandType, PgBackRestProcessFileType.OUT),
                getFile(operationId, commandType, PgBackRestProcessFileType.ERR));
    }

    private File getFile(String operationId, LogicalBackupCommandType commandType, PgBackRestProcessFileType fileType) {
        // The files sit directly in the process-files directory, under a name ProcessUtil builds
        // from the operation id, the command and the lower-case file type.
        return new File(processFilesDir + File.separator + ProcessUtil.getProcessFileName(operationId,
                commandType.getCommand(), null, fileType.name().toLowerCase()));
    }

    @Override
    public String getFileData(File file) {
        // Reading and deletion reuse the pgBackRest file service for both tools' files.
        return pgBackRestProcessFileService.getFileData(file);
    }

    @Override
    public void removeFilesByNames(List<String> names) {
        pgBackRestProcessFileService.removeFilesByNames(names);
    }
}
