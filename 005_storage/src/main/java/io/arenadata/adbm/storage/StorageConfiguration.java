/*
 * Spring Boot auto-configuration that binds S3Properties and publishes one S3Client bean backed by
 * AmazonS3Client, which reads its checksum defaults from those properties.
 */
package io.arenadata.adbm.storage;

import io.arenadata.adbm.storage.s3.AmazonS3Client;
import io.arenadata.adbm.storage.s3.S3Client;
import io.arenadata.adbm.storage.s3.S3Properties;

import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;

/**
 * Configuration for storage
 */
@AutoConfiguration
@EnableConfigurationProperties({S3Properties.class})
public class StorageConfiguration {
    private final S3Properties s3Properties;

    @Bean
    public S3Client s3Client() {
        // The bean is exposed as the S3Client interface, so consumers need not depend on the
        // AWS-backed class.
        return new AmazonS3Client(s3Properties);
    }

    public StorageConfiguration(S3Properties s3Properties) {
        this.s3Properties = s3Properties;
    }
}
