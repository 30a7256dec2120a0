/*
 * Gives access to S3 storage through the AWS SDK: it checks write and delete permission by putting
 * and then deleting a test object, reads an object as UTF-8 text, deletes every object under a
 * prefix, and adds up object sizes per directory. Each public operation first gets an AmazonS3
 * client from buildAmazonS3, which builds one client per S3Config and keeps it in a shared
 * concurrent map. Later calls with an equal config therefore reuse the same client and its TLS
 * setup. The request builders add server-side encryption settings taken from the same config.
 */
package io.arenadata.adbm.agent.s3.client.impl;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.client.builder.AwsClientBuilder;
import com.amazonaws.http.conn.ssl.SdkTLSSocketFactory;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.ListObjectsV2Request;
import com.amazonaws.services.s3.model.ListObjectsV2Result;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.SSEAwsKeyManagementParams;
import com.amazonaws.services.s3.model.SSECustomerKey;

import io.arenadata.adbm.agent.exception.StorageVerificationException;
import io.arenadata.adbm.agent.s3.client.S3Client;
import io.arenadata.adbm.agent.s3.client.S3Config;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.conn.ssl.DefaultHostnameVerifier;
import org.apache.logging.log4j.util.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class AmazonS3Client implements S3Client {

    private static final Logger log = LoggerFactory.getLogger(AmazonS3Client.class);

    public static final String PATH_SEPARATOR = "/";
    private static final String PATH_STYLE_URI_TYPE = "path";
    private static final String PERMISSIONS_VERIFICATION_FAILED_MESSAGE = "Permissions verification failed: %s, cause: %s";

    /**
     * Clients are cached by S3Config using the map's equals/hashCode lookup and are never removed.
     * A config that differs in any compared field gets its own client.
     */
    private final Map<S3Config, AmazonS3> s3ClientMap = new ConcurrentHashMap<>();

    @Override
    public String verifyStorage(S3Config s3Config, String bucket, String path, String fileName) {
        // The key is normalized before use, so a path of "/check" with file "t" becomes "check/t".
        final String testFileKey = createFileKey(path, fileName);
        try {
            AmazonS3 amazonS3 = buildAmazonS3(s3Config);

            // The put succeeds only with write permission and the delete only with delete
            // permission. If the delete fails, the test object stays in the bucket and the failure
            // is reported through the catch below.
            amazonS3.putObject(createPutRequest(s3Config, bucket, testFileKey));
            amazonS3.deleteObject(bucket, testFileKey);
            log.info("Successful verification with bucket - {}, path - {}, file - {}.", bucket, path, fileName);
            return String.format("putObject(\"%s\", \"%s\")", bucket, testFileKey);
        } catch (Exception e) {
            // Any failure, including one from building the client, is wrapped with its message and
            // cause. Callers therefore see one exception type.
            throw new StorageVerificationException(String.format(PERMISSIONS_VERIFICATION_FAILED_MESSAGE, e.getMessage(), e.getCause()), e);
        }
    }

    @Override
    public String getFile(S3Config s3Config, String bucket, String path) throws Exception {
        AmazonS3 amazonS3 = buildAmazonS3(s3Config);
        log.debug("Reading file {}/{} from s3", bucket, path);
        // Objects written with a customer-provided key can only be read if the same key is sent,
        // so createGetRequest attaches it when it is configured.
        S3Object s3Object = amazonS3.getObject(createGetRequest(s3Config, bucket, path));
        return IOUtils.toString(s3Object.getObjectContent(), StandardCharsets.UTF_8);
    }

    @Override
    public void remove(S3Config s3Config, String bucket, String path) throws Exception {
        AmazonS3 amazonS3 = buildAmazonS3(s3Config);
        // A null token asks for the first page. The loop stops once the result carries no next
        // token, so every object under the prefix is visited, however many pages there are.
        String continuationToken = null;

        do {
            ListObjectsV2Request request = new ListObjectsV2Request()
                    .withBucketName(bucket)
                    .withPrefix(path)
                    .withContinuationToken(continuationToken);
            ListObjectsV2Result result = amazonS3.listObjectsV2(request);
            result.getObjectSummaries().forEach(file -> {
                log.debug("Deleting file {}/{} from s3", bucket, file.getKey());
                // Each object is deleted one request at a time, using the bucket and key reported
                // in the listing itself.
                amazonS3.deleteObject(file.getBucketName(), file.getKey());
            });
            continuationToken = result.getNextContinuationToken();
        } while (continuationToken != null);
    }

    @Override
    public Map<String, Long> getDirectorySizes(S3Config s3Config, String bucket, String path) throws Exception {
        AmazonS3 amazonS3 = buildAmazonS3(s3Config);
        String continuationToken = null;
        Map<String, Long> totalSizes = new HashMap<>();

        do {
            ListObjectsV2Request request = new ListObjectsV2Request()
                    .withBucketName(bucket)
                    .withPrefix((path.startsWith(PATH_SEPARATOR) ? path.substring(1) : path))
                    .withContinuationToken(continuationToken);
            ListObjectsV2Result result = amazonS3.listObjectsV2(request);
            result.getObjectSummaries().forEach(file -> {
                // The part of the key before the last "/" is its directory. A key with no "/"
                // counts as its own directory, because substringBeforeLast then returns the whole
                // key.
                String fileDir = StringUtils.substringBeforeLast(file.getKey(), "/");
                // Sizes are added per directory. For example, "a/b/x" of 10 bytes and "a/b/y" of 5
                // bytes give {"a/b": 15}. Deeper directories are not folded into their parents.
                totalSizes.compute(fileDir, (fd, totalSize) -> totalSize != null ? totalSize + file.getSize() : file.getSize());
            });
            continuationToken = result.getNextContinuationToken();
        } while (continuationToken != null);

        return totalSizes;
    }

    PutObjectRequest createPutRequest(S3Config s3Config, String bucket, String fileKey) {
        PutObjectRequest request = new PutObjectRequest(bucket, fileKey, "");
        // When both a KMS key id and a customer key are set, only KMS encryption is requested,
        // because this branch returns first.
        if (Strings.isNotEmpty(s3Config.getKmsKeyId())) {
            return request.withSSEAwsKeyManagementParams(new SSEAwsKeyManagementParams(s3Config.getKmsKeyId()));
        }
        if (Strings.isNotEmpty(s3Config.getSseCustomerKey())) {
            return request.withSSECustomerKey(new SSECustomerKey(s3Config.getSseCustomerKey()));
        }
        return request;
    }

    GetObjectRequest createGetRequest(S3Config s3Config, String bucket, String path) {
        GetObjectRequest request = new GetObjectRequest(bucket, path);
        // Only the customer key is sent on reads; the KMS key id is used only when writing.
        if (Strings.isNotEmpty(s3Config.getSseCustomerKey())) {
            return request.withSSECustomerKey(new SSECustomerKey(s3Config.getSseCustomerKey()));
        }
        return request;
    }

    AmazonS3 buildAmazonS3(S3Config s3Config) {
        // computeIfAbsent builds the client at most once per key, even when calls run at the same
        // time.
        return s3ClientMap.computeIfAbsent(s3Config, key -> AmazonS3ClientBuilder.standard()
                .withCredentials(new AWSStaticCredentialsProvider(new BasicAWSCredentials(s3Config.getKey(), s3Config.getKeySecret())))
                .withEndpointConfiguration(new AwsClientBuilder.EndpointConfiguration(s3Config.getEndpoint(), s3Config.getRegion()))
                .withClientConfiguration(createClientConfiguration(s3Config))
                .withPathStyleAccessEnabled(PATH_STYLE_URI_TYPE.equals(s3Config.getUriType()))
                .build());
    }

    /**
     * Adds a trailing separator and removes one leading separator. For example, ("/backups", "t")
     * gives "backups/t", and ("/", "t") gives "t".
     */
    String createFileKey(String path, String fileName) {
        String resultPath = path;
        if (!resultPath.endsWith(PATH_SEPARATOR)) {
            resultPath = resultPath.concat(PATH_SEPARATOR);
        }
        if (resultPath.startsWith(PATH_SEPARATOR)) {
            resultPath = resultPath.substring(1);
        }
        return resultPath.concat(fileName);
    }

    ClientConfiguration createClientConfiguration(S3Config s3Config) {
        ClientConfiguration clientConfiguration = new ClientConfiguration();
        // With verification off, a socket factory that accepts any server certificate is used.
        // With verification on and a CA file given, only that CA is trusted. Otherwise the SDK's
        // default trust is kept.
        if (!s3Config.isTlsVerificationRequiredParam()) {
            clientConfiguration.getApacheHttpClientConfig().setSslSocketFactory(createSdkTLSSocketFactory());
        } else if (Strings.isNotBlank(s3Config.getCaFile())) {
            clientConfiguration.getApacheHttpClientConfig().setSslSocketFactory(createSdkTLSSocketFactoryWithCA(s3Config.getCaFile(), s3Config.getCaDirectory()));
        }
        return clientConfiguration;
    }

    SdkTLSSocketFactory createSdkTLSSocketFactoryWithCA(String caFile, String caDirectory) {
        Path caPath;
        // A null directory means caFile is used as given, either absolute or relative to the
        // working directory.
        if (caDirectory == null) {
            caPath = Paths.get(caFile);
        } else {
            caPath = Paths.get(caDirectory, caFile);
        }
        try (InputStream is = Files.newInputStream(caPath)) {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            // generateCertificate reads only the first certificate in the stream, so later
            // certificates in a bundle file are ignored.
            X509Certificate cert = (X509Certificate) certificateFactory.generateCertificate(is);
            String alias = cert.getSubjectX500Principal().getName();

            final KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty keystore. This must happen before entries can be
            // added.
            keyStore.load(null);
            keyStore.setCertificateEntry(alias, cert);
            final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);

            SSLContext sslContext = SSLContext.getInstance("TLS");
            // The trust managers come only from this one-entry keystore, so server chains that do
            // not lead to the configured CA are rejected.
            sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
            return new SdkTLSSocketFactory(sslContext, new DefaultHostnameVerifier());
        } catch (Exception e) {
            throw new StorageVerificationException(String.format(PERMISSIONS_VERIFICATION_FAILED_MESSAGE, e.getMessage(), e.getCause()), e);
        }
    }

    SdkTLSSocketFactory createSdkTLSSocketFactory() {
        // The accompanying hostname verifier below still checks the host name against the
        // certificate; only chain validation is skipped here.
        TrustManager[] trustAllCerts = new TrustManager[]{
                new X509TrustManager() {
                    public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                        return null;
                    }

                    public void checkClientTrusted(X509Certificate[] certs, String authType) {
                    }

                    public void checkServerTrusted(X509Certificate[] certs, String authType) {
                    }
                }
        };
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustAllCerts, new SecureRandom());

            return new SdkTLSSocketFactory(sslContext, new DefaultHostnameVerifier());
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            // Failures to create the TLS context are reported with the same exception type and
            // message format as verification failures.
            throw new StorageVerificationException(String.format(PERMISSIONS_VERIFICATION_FAILED_MESSAGE, e.getMessage(), e.getCause()), e);
        }
    }
}
