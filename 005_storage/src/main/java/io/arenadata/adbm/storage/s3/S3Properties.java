/*
 * Spring binds server.storage.s3 settings here as default checksum-calculation and
 * checksum-algorithm strings.
 */
package io.arenadata.adbm.storage.s3;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Data
@Component
@ConfigurationProperties(value = "server.storage.s3")
public class S3Properties {
    private String calculateChecksumDefault;
    private String checksumAlgorithmDefault;
}
