/*
 * Manages the output and error files kept for each pgBackRest process under one configured
 * directory. The directory is resolved once at construction, and created if missing, and every
 * later path is built from it. create builds the two File objects from the operation id, command
 * and stanza. find and removeFilesByOperation walk the directory tree and match file names, and
 * find parses the matched names back into those same fields. getFileData reads a file as text, and
 * removeFilesByNames deletes the given paths.
 */
package io.arenadata.adbm.agent.pgbackrest.process.impl;

import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestCommandType;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestProcessContext;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestProcessFileInfo;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestProcessFileType;
import io.arenadata.adbm.agent.pgbackrest.process.PgBackRestProcessFileService;
import io.arenadata.adbm.agent.utils.ProcessUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.BiPredicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.extern.slf4j.Slf4j;
import lombok.val;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class PgBackRestProcessFileServiceImpl implements PgBackRestProcessFileService {
    /**
     * Absolute path of the process-files directory, fixed at construction.
     */
    private final String processFilesDir;

    public PgBackRestProcessFileServiceImpl(@Value("${server.storage.process-files}") String processFilesDir) {
        // Resolving here means a directory that cannot be created fails bean construction with
        // IllegalStateException.
        this.processFilesDir = createProcessFilesDirIfNeeded(processFilesDir);
    }

    private String createProcessFilesDirIfNeeded(String processFilesDir) {
        try {
            val filesPath = Paths.get(processFilesDir);
            val isExist = Files.exists(filesPath);
            if (!isExist) {
                // Missing parents are created too. An existing path is used as is, even if it is
                // not a directory.
                return Files.createDirectories(filesPath).toAbsolutePath().toString();
            }
            // A relative setting is resolved against the current working directory.
            return filesPath.toAbsolutePath().toString();
        } catch (IOException e) {
            log.error("Error creating work directory for pgbackrest processes files", e);
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Collection<PgBackRestProcessFileInfo> find(PgBackRestCommandType commandType) {
        // Matches any file anywhere under the directory whose name contains an underscore followed
        // by the command. For example, with command backup, both 42_backup_main.out and
        // 42_backup_main.err match.
        return createProcessRequestFromFiles(getFiles((p, basicFileAttributes) -> p.getFileName().toString()
                .contains(String.format("_%s", commandType.getCommand()))), commandType);
    }

    private Collection<PgBackRestProcessFileInfo> createProcessRequestFromFiles(Collection<Path> files,
                                                                         PgBackRestCommandType commandType) {
       // Strips the extension at the last dot, so the .out and .err files of one process share one
       // base name, and distinct keeps one entry per process.
       return files.stream()
                .map(p -> p.toFile().getName().substring(0, p.toFile().getName().lastIndexOf(".")))
                   .distinct()
                .map(fileName -> getPgBackRestProcessFileInfoFromFileName(commandType, fileName))
                .collect(Collectors.toList());
    }

    private PgBackRestProcessFileInfo getPgBackRestProcessFileInfoFromFileName(PgBackRestCommandType commandType,
                                                                               String fileName) {
        // Splits the base name on underscores into operation, command and optional stanza. For
        // example, 42_backup_main gives operation 42, command backup and stanza main, while
        // 42_backup gives a null stanza.
        val parts = fileName.split("_");
        // Rejects names with fewer than two parts or with any empty part, such as 42__main. With
        // more than three parts the name is accepted, the stanza stays null and the extra parts
        // are ignored.
        if (!(Arrays.stream(parts).anyMatch(String::isEmpty) || parts.length < 2)) {
            String operation = parts[0];
            String commandTypeName = parts[1];
            String stanza = null;
            if (parts.length == 3) {
                stanza = parts[2];
            }
            // The paths are rebuilt from the parsed parts through the same builder create uses,
            // rather than taken from the found files.
            return new PgBackRestProcessFileInfo(operation, commandType, stanza,
                    new File(getFilePathName(operation, commandTypeName, stanza, PgBackRestProcessFileType.OUT)),
                    new File(getFilePathName(operation, commandTypeName, stanza, PgBackRestProcessFileType.ERR)));
        } else {
            throw new IllegalStateException(String.format("File name %s is incorrect", fileName));
        }
    }

    @Override
    public PgBackRestProcessFileInfo create(PgBackRestProcessContext processContext) {
        // Both names come from getFilePathName, the builder that find parses back and
        // removeFilesByOperation matches against.
        File outputFile = new File(getFilePathName(processContext.getOperationId(), processContext.getCommandType()
                .getCommand(), processContext.getStanza(), PgBackRestProcessFileType.OUT));
        File errFile = new File(getFilePathName(processContext.getOperationId(), processContext.getCommandType()
                .getCommand(), processContext.getStanza(), PgBackRestProcessFileType.ERR));
        log.trace("Created process files: {}, {}", outputFile.getAbsoluteFile(), errFile.getAbsoluteFile());
        return new PgBackRestProcessFileInfo(processContext.getOperationId(), processContext.getCommandType(),
                processContext.getStanza(), outputFile, errFile);
    }

    private String getFilePathName(String operation, String commandType, String stanza,
                                   PgBackRestProcessFileType processFileType) {
        // Joins the directory with the name from ProcessUtil, passing the enum name lowercased, so
        // OUT becomes out.
        return processFilesDir + File.separator +
                ProcessUtil.getProcessFileName(operation, commandType, stanza, processFileType.name().toLowerCase());
    }

    @Override
    public String getFileData(File file) {
        try {
            StringBuilder sb = new StringBuilder();
            // Reads with the platform default charset and appends the local line separator after
            // each line. Line endings therefore become the local ones, and an empty file gives an
            // empty string.
            val lines = Files.readAllLines(file.toPath(), Charset.defaultCharset());
            for (String line : lines) {
                sb.append(line);
                sb.append(System.lineSeparator());
            }
            return sb.toString();
        } catch (IOException e) {
            String errMessage = "Error reading file: " + file;
            log.error(errMessage + ": " + e.getMessage(), e);
            // A missing or unreadable file ends here as IllegalStateException with the path in its
            // message.
            throw new IllegalStateException(errMessage, e);
        }
    }

    @Override
    public void removeFilesByNames(List<String> fileNames) {
        // Each entry is a path string; relative ones resolve against the working directory, not
        // the process-files directory.
        fileNames.forEach(file -> {
            val filePath = Paths.get(file);
            removeFile(filePath);
        });
    }

    @Override
    public void removeFilesByOperation(String operation, PgBackRestCommandType commandType) {
        // Prefix match on operation, underscore and command. For operation 42 and command backup,
        // 42_backup_main.out and 42_backup_main.err are deleted, while 420_backup files are not.
        getFiles((p, basicFileAttributes) -> p.getFileName().toString().startsWith(String.format("%s_%s", operation, commandType.getCommand())))
                .forEach(this::removeFile);
    }

    /**
     * Deletion errors are logged and swallowed, so one failed file does not stop the rest of a
     * batch. A path that is already gone is not an error.
     */
    private void removeFile(Path path) {
        try {
            Files.deleteIfExists(path);
            log.trace("File {} is deleted successfully", path);
        } catch (IOException e) {
            log.error("Couldn't delete file: " + path, e);
        }
    }

    private Collection<Path> getFiles(BiPredicate<Path, BasicFileAttributes> predicateFunc) {
        // Walks the whole tree with no depth limit, and the predicate also sees directories. The
        // paths are collected before try-with-resources closes the stream, so callers get a list
        // that stays usable.
        try (Stream<Path> pathStream = Files.find(Paths.get(processFilesDir), Integer.MAX_VALUE, predicateFunc)) {
            return pathStream.collect(Collectors.toList());
        } catch (IOException e) {
            log.error("Error finding pgbackrest process files", e);
            throw new IllegalStateException(e);
        }
    }
}
