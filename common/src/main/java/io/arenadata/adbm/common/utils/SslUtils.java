/*
 * Static TLS helpers. They map a client-auth text to Netty's ClientAuth, and load key and trust
 * store files into JSSE factories after resolving the store type and any "file:" prefix.
 */
package io.arenadata.adbm.common.utils;

import io.netty.handler.ssl.ClientAuth;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Locale;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Builds key and trust managers from key store files and reads client-auth settings.
 */
public final class SslUtils {
    private SslUtils() {
    }

    /**
     * Accepts the Spring form (none, want, need) and the Netty form (none, optional, require) in any
     * case. Empty or null means NONE.
     */
    public static ClientAuth getClientAuth(String clientAuth) {
        if (clientAuth == null || clientAuth.isBlank()) {
            return ClientAuth.NONE;
        }
        // Locale.ROOT keeps lower-casing independent of the default locale, so "REQUIRE" matches
        // in every locale.
        return switch (clientAuth.trim().toLowerCase(Locale.ROOT)) {
            case "none" -> ClientAuth.NONE;
            // Several spellings map to each of the three modes.
            case "want", "optional", "request" -> ClientAuth.OPTIONAL;
            case "need", "require", "required" -> ClientAuth.REQUIRE;
            // Unrecognised text fails instead of falling back to NONE.
            default -> throw new IllegalArgumentException("Unknown client auth mode: " + clientAuth);
        };
    }

    public static KeyManagerFactory getKeyManagerFactory(String type, String path, String password) {
        try {
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            // The store password also unlocks the private keys, so stores whose keys use a
            // different password fail here.
            keyManagerFactory.init(loadKeyStore(type, path, password), toChars(password));
            return keyManagerFactory;
        } catch (Exception e) {
            throw new IllegalStateException("Failed to load key store " + path, e);
        }
    }

    public static TrustManagerFactory getTrustManagerFactory(String type, String path, String password) {
        try {
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // For trust stores the password is used only to load the store.
            trustManagerFactory.init(loadKeyStore(type, path, password));
            return trustManagerFactory;
        } catch (Exception e) {
            throw new IllegalStateException("Failed to load trust store " + path, e);
        }
    }

    private static KeyStore loadKeyStore(String type, String path, String password) throws Exception {
        KeyStore keyStore = KeyStore.getInstance(keyStoreType(type));
        // The path may carry a "file:" prefix, and the stream is closed after loading.
        try (InputStream inputStream = Files.newInputStream(Path.of(stripLocationPrefix(path)))) {
            keyStore.load(inputStream, toChars(password));
        }
        return keyStore;
    }

    /**
     * "file:/etc/ks.p12" gives "/etc/ks.p12", as Spring writes locations.
     */
    public static String stripLocationPrefix(String path) {
        return path != null && path.startsWith("file:") ? path.substring("file:".length()) : path;
    }

    /**
     * The JVM's default key store type when none is set.
     */
    public static String keyStoreType(String type) {
        // Blank counts as unset, so "" or "  " gives KeyStore.getDefaultType().
        return type == null || type.isBlank() ? KeyStore.getDefaultType() : type;
    }

    private static char[] toChars(String password) {
        // A null password stays null instead of becoming an empty array.
        return password == null ? null : password.toCharArray();
    }
}
