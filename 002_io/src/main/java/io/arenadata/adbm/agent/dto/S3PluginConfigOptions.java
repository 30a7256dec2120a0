/*
 * Maps the S3 plugin's options section through Jackson: the two AWS key fields use their
 * snake_case names, and the others match by field name.
 */
package io.arenadata.adbm.agent.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * "options" section of the S3 storage plugin config YAML.
 */
@AllArgsConstructor
@NoArgsConstructor
@Data
public class S3PluginConfigOptions {
    private String endpoint;
    private String region;
    @JsonProperty("aws_access_key_id")
    private String awsAccessKeyId;
    @JsonProperty("aws_secret_access_key")
    private String awsSecretAccessKey;
    private String bucket;
    private String folder;
}
