/*
 * Lombok data class with a builder and both constructors; the no-args constructor and setters suit
 * JSON mapping.
 */
package io.arenadata.adbm.core.camel.updates3sslcert.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * An S3 CA certificate to upload to the agents: its file name and its decoded content.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class UploadSslCertificateRequest {
    private String fileName;
    private String certificate;
}
