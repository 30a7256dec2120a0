/*
 * Stores repository files under one root directory on the local file system, mapping each relative
 * path string to a file beneath that root. Every public operation first resolves its path through
 * resolve or resolveDirectoryPath, which reject anything that normalizes to a location outside the
 * root. I/O failures are wrapped in StorageVerificationException. Writes go through a temporary
 * sibling file and a move, so the target holds either the old or the new content, and
 * verifyStorage chains write and remove as a round-trip check.
 */
package io.arenadata.adbm.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

/**
 * File system based implementation of {@link RepositoryFileStorage}
 */
public class FileSystemRepositoryFileStorage implements RepositoryFileStorage {

    /**
     * Base directory; it is made absolute and normalized on every resolve, so a relative root
     * follows the process working directory.
     */
    private final Path root;

    @Override
    public void write(String path, byte[] content) {
        final Path target = resolve(path);
        try {
            Files.createDirectories(target.getParent());
            // The temp file is created in the target's own directory so the move below stays on
            // one file system, where an atomic rename is possible; its name starts with the target
            // file name and ends in .tmp.
            final Path temp = Files.createTempFile(target.getParent(), target.getFileName().toString(), ".tmp");
            try {
                // TRUNCATE_EXISTING without CREATE works because createTempFile has already made
                // the empty file.
                Files.write(temp, content, StandardOpenOption.TRUNCATE_EXISTING);
                move(temp, target);
            } finally {
                // After a successful move the temp path no longer exists and this is a no-op;
                // after a failed write or move it removes the leftover file.
                Files.deleteIfExists(temp);
            }
        } catch (IOException e) {
            throw new StorageVerificationException("Failed to write file: " + target, e);
        }
    }

    @Override
    public byte[] read(String path) {
        final Path target = resolve(path);
        try {
            return Files.readAllBytes(target);
        } catch (IOException e) {
            throw new StorageVerificationException("Failed to read file: " + target, e);
        }
    }

    @Override
    public void remove(String path) {
        final Path target = resolve(path);
        // A missing target counts as already removed rather than as an error.
        if (!Files.exists(target)) {
            return;
        }
        try {
            // For a plain file the walk visits only that file; for a directory it deletes every
            // file and then each directory bottom-up, since postVisitDirectory runs after that
            // directory's entries.
            Files.walkFileTree(target, new SimpleFileVisitor<Path>() {
                @Override
                public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                    Files.delete(file);
                    return FileVisitResult.CONTINUE;
                }

                @Override
                public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
                    if (exc != null) {
                        // Rethrowing the iteration error stops the walk before it tries to delete
                        // a directory that may still hold entries.
                        throw exc;
                    }
                    Files.delete(dir);
                    return FileVisitResult.CONTINUE;
                }
            });
        } catch (IOException e) {
            throw new StorageVerificationException("Failed to remove path: " + target, e);
        }
    }

    @Override
    public boolean exists(String path) {
        // Directories and missing paths both yield false.
        return Files.isRegularFile(resolve(path));
    }

    @Override
    public Map<String, Long> getDirectorySizes(String path) {
        // A blank path here means the whole root, whereas resolve rejects it.
        final Path resolvedPath = resolveDirectoryPath(path);
        if (!Files.exists(resolvedPath)) {
            return Map.of();
        }

        final Map<String, Long> totalSizes = new HashMap<>();
        try (Stream<Path> files = Files.walk(resolvedPath)) {
            // Sizes are summed per immediate parent only, keyed by absolute directory path: files
            // root/a/x of 10 bytes and root/a/b/y of 5 bytes give 10 for root/a and 5 for
            // root/a/b, not 15 for root/a; directories without regular files get no entry.
            files
                .filter(Files::isRegularFile)
                .forEach(file -> {
                    try {
                        final String directory = file.getParent().toString();
                        totalSizes.merge(directory, Files.size(file), Long::sum);
                    } catch (IOException e) {
                        // The lambda cannot throw checked exceptions, so the error is tunnelled
                        // out and unwrapped in the catch below.
                        throw new UncheckedIOException(e);
                    }
                });
            return totalSizes;
        } catch (UncheckedIOException e) {
            throw new StorageVerificationException("Failed to get directory sizes: " + resolvedPath, e.getCause());
        } catch (IOException e) {
            throw new StorageVerificationException("Failed to get directory sizes: " + resolvedPath, e);
        }
    }

    @Override
    public void verifyStorage(String fileName) {
        // If the write fails nothing is left behind; if the remove fails the test file stays in
        // place.
        write(fileName, TEST_FILE_CONTENT);
        remove(fileName);
    }

    private Path resolve(String path) {
        if (path == null || path.isBlank()) {
            throw new IllegalArgumentException("Path must not be blank");
        }
        final Path normalizedRoot = root.toAbsolutePath().normalize();
        final Path target = normalizedRoot.resolve(path).normalize();
        // Path.startsWith compares whole name elements, so with root /data the input ../etc
        // normalizes to /etc and is rejected, /data2 does not count as inside /data, and an
        // absolute input passes only if it lies under the root.
        if (!target.startsWith(normalizedRoot)) {
            throw new IllegalArgumentException("Path is outside repository root: " + path);
        }
        return target;
    }

    private Path resolveDirectoryPath(String path) {
        final Path normalizedRoot = root.toAbsolutePath().normalize();
        if (path == null || path.isBlank()) {
            return normalizedRoot;
        }
        final Path target = normalizedRoot.resolve(path).normalize();
        if (!target.startsWith(normalizedRoot)) {
            throw new IllegalArgumentException("Path is outside repository root: " + path);
        }
        return target;
    }

    private void move(Path source, Path target) throws IOException {
        try {
            // Tries an atomic replace first and falls back to a plain replace where the file
            // system cannot rename atomically.
            Files.move(source, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (AtomicMoveNotSupportedException e) {
            Files.move(source, target, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    public FileSystemRepositoryFileStorage(Path root) {
        this.root = root;
    }
}
