/*
 * Binds the server.storage.s3.certs setting to a Spring bean holding one directory path string.
 */
package io.arenadata.adbm.agent.configuration.properties;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Data
@Component
@ConfigurationProperties("server.storage.s3.certs")
public class S3SslCertificateProperties {
    private String directoryPath;
}
