/*
 * Tests FileSystemRepositoryFileStorage on a fresh JUnit temporary directory per test: one round
 * trip through write, read, exists, getDirectorySizes, remove and verifyStorage, one check that
 * blank paths or paths resolving outside the root are refused before anything is written, and one
 * check that failed writes and reads surface as StorageVerificationException without leaving files
 * behind.
 */
package io.arenadata.adbm.storage;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.assertj.core.api.Assertions.entry;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileSystemRepositoryFileStorageTest {

    @TempDir
    Path root;

    @Test
    void writesReadsListsRemovesAndVerifies() {
        var storage = new FileSystemRepositoryFileStorage(root);
        storage.write("backup/a/one.bin", bytes("12345"));
        storage.write("backup/a/two.bin", bytes("123"));
        storage.write("backup/b.bin", bytes("1"));

        assertThat(storage.read("backup/a/one.bin")).isEqualTo(bytes("12345"));
        assertThat(storage.exists("backup/a/one.bin")).isTrue();
        // exists is true only for files: the directory backup/a is on disk but reports false.
        assertThat(storage.exists("backup/a")).isFalse();
        // Sizes count only files directly inside each directory, keyed by absolute path: backup/a
        // holds 5 + 3 = 8 bytes, while backup gets 1 from b.bin alone, not 9.
        assertThat(storage.getDirectorySizes("backup")).containsOnly(
                entry(root.resolve("backup/a").toString(), 8L),
                entry(root.resolve("backup").toString(), 1L));

        storage.remove("backup/a");
        assertThat(Files.exists(root.resolve("backup/a"))).isFalse();
        assertThat(storage.exists("backup/b.bin")).isTrue();
        // An absent directory yields an empty map rather than an exception.
        assertThat(storage.getDirectorySizes("missing")).isEmpty();

        storage.verifyStorage("check/verify.tmp");
        assertThat(Files.exists(root.resolve("check/verify.tmp"))).isFalse();
    }

    @Test
    void refusesPathsOutsideTheRoot() {
        // The root is a subdirectory, so "../escape.bin" would land in the temp directory itself,
        // which the last assertion checks.
        var storage = new FileSystemRepositoryFileStorage(root.resolve("repo"));
        assertThatThrownBy(() -> storage.write("../escape.bin", bytes("x")))
                .isInstanceOf(IllegalArgumentException.class);
        // Normalizes to ../x, one level above the root, so it is refused although it starts inside
        // a subdirectory.
        assertThatThrownBy(() -> storage.getDirectorySizes("a/../../x"))
                .isInstanceOf(IllegalArgumentException.class);
        assertThatThrownBy(() -> storage.read(" ")).isInstanceOf(IllegalArgumentException.class);
        assertThat(Files.exists(root.resolve("escape.bin"))).isFalse();
    }

    @Test
    void failedWriteLeavesNoPartialFile() throws Exception {
        var storage = new FileSystemRepositoryFileStorage(root);
        storage.write("dir/inner.bin", bytes("kept"));

        // The target is an existing directory, so the write fails as a storage error, and the walk
        // confirms no temporary or partial file remains beside inner.bin.
        assertThatThrownBy(() -> storage.write("dir", bytes("replacement")))
                .isInstanceOf(StorageVerificationException.class);
        try (Stream<Path> files = Files.walk(root)) {
            assertThat(files.filter(Files::isRegularFile)).containsExactly(root.resolve("dir/inner.bin"));
        }
        assertThatThrownBy(() -> storage.read("absent.bin")).isInstanceOf(StorageVerificationException.class);
    }

    private static byte[] bytes(String value) {
        return value.getBytes(StandardCharsets.UTF_8);
    }
}
