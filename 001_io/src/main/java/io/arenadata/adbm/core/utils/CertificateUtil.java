package io.arenadata.adbm.core.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import lombok.experimental.UtilityClass;

/**
 * Certificates are stored Base64-encoded (the bytes of the uploaded PEM file).
 */
@UtilityClass
public class CertificateUtil {
    public static String decodeCertificate(String content) {
        return new String(Base64.getMimeDecoder().decode(content), StandardCharsets.UTF_8);
    }
}
