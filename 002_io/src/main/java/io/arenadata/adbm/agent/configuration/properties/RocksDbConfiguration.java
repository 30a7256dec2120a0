/*
 * Builds the RocksDB store and its properties bean. rocksDbProperties pairs the rocksDb.path value
 * with a prefix built from the build version. rocksDb then receives that bean, creates missing
 * directories and opens the store at that path.
 */
package io.arenadata.adbm.agent.configuration.properties;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import lombok.extern.slf4j.Slf4j;
import org.rocksdb.Options;
import org.rocksdb.RocksDB;
import org.rocksdb.RocksDBException;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.info.BuildProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Slf4j
@Configuration
public class RocksDbConfiguration {

    @Bean("rocksDb")
    public RocksDB rocksDb(RocksDbProperties rocksDbProperties) {
        // Loads the native library first, because Options and RocksDB both depend on it.
        RocksDB.loadLibrary();
        try (final Options options = new Options()
                .setCreateIfMissing(true)
                .setCreateMissingColumnFamilies(true)) {
            var baseDir = new File(rocksDbProperties.getPath());
            if (!Files.exists(baseDir.getParentFile().toPath())) {
                Files.createDirectories(baseDir.getParentFile().toPath());
            }
            if (!Files.exists(baseDir.getAbsoluteFile().toPath())) {
                Files.createDirectories(baseDir.getAbsoluteFile().toPath());
            }
            var db = RocksDB.open(options, rocksDbProperties.getPath());
            log.info("RocksDB initialized");
            return db;
        } catch (RocksDBException | IOException e) {
            log.error("Error initializing RocksDB: " + e.getMessage(), e);
            throw new RuntimeException(e);
        }
    }

    @Bean
    public RocksDbProperties rocksDbProperties(@Value("${rocksDb.path}") final String rocksDbPath, BuildProperties buildProperties) {
        // Example: build version 1.2.0 gives the prefix /versions/1.2.0.
        String prefix = "/versions/" + buildProperties.getVersion();
        return new RocksDbProperties(prefix, rocksDbPath);
    }

}
