/*
 * Performs object put, get, delete, head and list calls against S3-compatible endpoints, with
 * every call taking its connection settings as an S3Config. buildAmazonS3 lazily creates and
 * caches one AWS SDK client per distinct S3Config, wiring endpoint, region, path-style addressing,
 * static credentials, checksum mode and an Apache HTTP client whose TLS trust comes from
 * createClientConfiguration. Request builders add server-side encryption headers from the same
 * config. S3Properties supplies checksum defaults when the config leaves them null.
 */
package io.arenadata.adbm.storage.s3;

import io.arenadata.adbm.storage.StorageVerificationException;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.IOUtils;
import org.apache.logging.log4j.util.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import software.amazon.awssdk.auth.credentials.AwsBasicCredentials;
import software.amazon.awssdk.auth.credentials.StaticCredentialsProvider;
import software.amazon.awssdk.core.ResponseInputStream;
import software.amazon.awssdk.core.checksums.RequestChecksumCalculation;
import software.amazon.awssdk.core.sync.RequestBody;
import software.amazon.awssdk.http.SdkHttpClient;
import software.amazon.awssdk.http.TlsTrustManagersProvider;
import software.amazon.awssdk.http.apache.ApacheHttpClient;
import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.services.s3.S3Configuration;
import software.amazon.awssdk.services.s3.model.ChecksumAlgorithm;
import software.amazon.awssdk.services.s3.model.DeleteObjectRequest;
import software.amazon.awssdk.services.s3.model.GetObjectRequest;
import software.amazon.awssdk.services.s3.model.GetObjectResponse;
import software.amazon.awssdk.services.s3.model.HeadObjectRequest;
import software.amazon.awssdk.services.s3.model.ListObjectsV2Request;
import software.amazon.awssdk.services.s3.model.ListObjectsV2Response;
import software.amazon.awssdk.services.s3.model.NoSuchKeyException;
import software.amazon.awssdk.services.s3.model.PutObjectRequest;
import software.amazon.awssdk.services.s3.model.S3Exception;
import software.amazon.awssdk.services.s3.model.ServerSideEncryption;

/**
 * Client for remote storage with s3 support
 */
@Component
public class AmazonS3Client implements S3Client {

    private static final Logger log = LoggerFactory.getLogger(AmazonS3Client.class);

    private static final String PATH_STYLE_URI_TYPE = "path";
    private static final String HTTPS_SCHEME = "https://";
    private static final String PERMISSIONS_VERIFICATION_FAILED_MESSAGE =
            "Permissions verification failed: %s, cause: %s";

    /**
     * Keyed by S3Config through its equals and hashCode; entries are never removed, so each
     * distinct config keeps its client for the life of this bean, and computeIfAbsent builds at
     * most one client per key even under concurrent calls.
     */
    private final Map<S3Config, software.amazon.awssdk.services.s3.S3Client> s3ClientMap = new ConcurrentHashMap<>();

    private final S3Properties s3Properties;

    @Override
    public void putFile(S3Config s3Config, String bucket, String key, byte[] content) {
        log.debug("Writing file {}/{} to S3", bucket, key);
        // The whole array is sent as one body; with chunked encoding disabled in buildAmazonS3 the
        // request carries a plain content length.
        buildAmazonS3(s3Config).putObject(createPutRequest(s3Config, bucket, key), RequestBody.fromBytes(content));
    }

    @Override
    public byte[] getFile(S3Config s3Config, String bucket, String key) {
        log.debug("Reading file {}/{} from S3", bucket, key);
        try (ResponseInputStream<GetObjectResponse> input = buildAmazonS3(s3Config)
                .getObject(createGetRequest(s3Config, bucket, key))) {
            // The entire object is read into memory, and the try-with-resources closes the
            // response stream; IOException is rethrown unchecked because the interface declares
            // none.
            return IOUtils.toByteArray(input);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void remove(S3Config s3Config, String bucket, String key) {
        log.debug("Deleting file {}/{} from S3", bucket, key);
        buildAmazonS3(s3Config).deleteObject(DeleteObjectRequest.builder()
                .bucket(bucket).key(key)
                .build());
    }

    @Override
    public boolean exists(S3Config s3Config, String bucket, String key) {
        log.debug("Checking file existence {}/{} in S3", bucket, key);
        try {
            buildAmazonS3(s3Config).headObject(HeadObjectRequest.builder()
                    .bucket(bucket)
                    .key(key)
                    .build());
            return true;
        } catch (NoSuchKeyException e) {
            return false;
        } catch (S3Exception e) {
            if (e.statusCode() == 404) {
                return false;
            }
            throw e;
        }
    }

    @Override
    public S3FilesPage listFiles(S3Config s3Config, String bucket, String prefix, String continuationToken) {
        // Returns a single page: a null continuation token requests the first page, and the caller
        // passes back each returned token until it is null.
        final ListObjectsV2Response response = buildAmazonS3(s3Config).listObjectsV2(ListObjectsV2Request.builder()
                .bucket(bucket)
                .prefix(prefix)
                .continuationToken(continuationToken)
                .build());
        final List<S3File> files = response.contents().stream()
                .map(file -> new S3File(file.key(), file.size()))
                .toList();
        return new S3FilesPage(files, response.nextContinuationToken());
    }

    private PutObjectRequest createPutRequest(S3Config s3Config, final String bucket, final String key) {
        // The checksum algorithm name comes from the config, or from the S3Properties default when
        // the config value is null.
        final PutObjectRequest.Builder request = PutObjectRequest.builder()
                .bucket(bucket)
                .key(key)
                .checksumAlgorithm(ChecksumAlgorithm.fromValue(s3Config.getChecksumAlgorithm() == null
                        ? s3Properties.getChecksumAlgorithmDefault() : s3Config.getChecksumAlgorithm()));

        // A non-empty KMS key id switches the upload to SSE-KMS with that key.
        if (Strings.isNotEmpty(s3Config.getKmsKeyId())) {
            request.serverSideEncryption(ServerSideEncryption.AWS_KMS).ssekmsKeyId(s3Config.getKmsKeyId());
        }
        if (Strings.isNotEmpty(s3Config.getSseCustomerKey())) {
            final String sseCustomerKey = s3Config.getSseCustomerKey();
            // For SSE-C, S3 expects the base64 key plus the base64 MD5 of its raw bytes, so the
            // key is decoded before hashing; a value that is not valid base64 makes the decoder
            // throw IllegalArgumentException.
            final byte[] md5OfKey = DigestUtils.md5(Base64.getDecoder().decode(sseCustomerKey));
            final String base64Md5 = Base64.getEncoder().encodeToString(md5OfKey);
            request.sseCustomerAlgorithm(ServerSideEncryption.AES256.toString())
                    .sseCustomerKeyMD5(base64Md5)
                    .sseCustomerKey(sseCustomerKey);
        }
        return request.build();
    }

    private GetObjectRequest createGetRequest(S3Config s3Config, String bucket, String key) {
        final GetObjectRequest.Builder request = GetObjectRequest.builder()
                .bucket(bucket)
                .key(key);
        // Only SSE-C needs headers on read, since such objects can be fetched only with the same
        // customer key, while KMS decryption happens on the server.
        if (Strings.isNotEmpty(s3Config.getSseCustomerKey())) {
            final String sseCustomerKey = s3Config.getSseCustomerKey();
            final byte[] md5OfKey = DigestUtils.md5(Base64.getDecoder().decode(sseCustomerKey));
            request.sseCustomerAlgorithm(ServerSideEncryption.AES256.toString())
                    .sseCustomerKeyMD5(Base64.getEncoder().encodeToString(md5OfKey))
                    .sseCustomerKey(sseCustomerKey);
        }
        return request.build();
    }

    private software.amazon.awssdk.services.s3.S3Client buildAmazonS3(S3Config s3Config) {
        return s3ClientMap.computeIfAbsent(s3Config, config -> software.amazon.awssdk.services.s3.S3Client.builder()
                .endpointOverride(URI.create(HTTPS_SCHEME + config.getEndpoint() + "/"))
                .region(Region.of(config.getRegion()))
                .serviceConfiguration(S3Configuration.builder()
                        .pathStyleAccessEnabled(PATH_STYLE_URI_TYPE.equals(config.getUriType()))
                        .chunkedEncodingEnabled(false)
                        .build())
                .credentialsProvider(StaticCredentialsProvider.create(AwsBasicCredentials.create(config.getKey(), config.getKeySecret())))
                .requestChecksumCalculation(RequestChecksumCalculation
                        .fromValue(config.getRequestChecksumCalculation() == null
                                ? s3Properties.getCalculateChecksumDefault() : config.getRequestChecksumCalculation()))
                .httpClient(createClientConfiguration(config))
                .build());
    }

    SdkHttpClient createClientConfiguration(S3Config s3Config) {
        final var apacheClientBuilder = ApacheHttpClient.builder();

        // Trust is chosen in order: when verification is not required, the managers from
        // createSdkTLSSocketFactory; otherwise, with a CA file set, a store holding only that
        // certificate; otherwise the HTTP client's default trust.
        if (!s3Config.isTlsVerificationRequiredParam()) {
            apacheClientBuilder.tlsTrustManagersProvider(createSdkTLSSocketFactory());
        } else if (Strings.isNotBlank(s3Config.getCaFile())) {
            apacheClientBuilder.tlsTrustManagersProvider(createSdkTLSSocketFactoryWithCA(s3Config.getCaFile(), s3Config.getCaDirectory()));
        }

        return apacheClientBuilder.build();
    }

    TlsTrustManagersProvider createSdkTLSSocketFactoryWithCA(String caFile, String caDirectory) {
        final Path caPath;
        // Without a CA directory the file name is used as given, relative or absolute; with one it
        // is resolved inside that directory.
        if (caDirectory == null) {
            caPath = Paths.get(caFile);
        } else {
            caPath = Paths.get(caDirectory, caFile);
        }

        try (InputStream is = Files.newInputStream(caPath)) {
            final CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            // Only the first certificate in the file is parsed, so a bundle contributes just its
            // first entry.
            final X509Certificate cert = (X509Certificate) certificateFactory.generateCertificate(is);

            // The subject distinguished name is the alias in an in-memory key store, which
            // load(null) initializes empty instead of reading from a stream.
            final String alias = cert.getSubjectX500Principal().getName();
            final KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null);
            keyStore.setCertificateEntry(alias, cert);

            final TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            return trustManagerFactory::getTrustManagers;
        } catch (Exception e) {
            // A missing file, an unparsable certificate or a key store error all surface as
            // StorageVerificationException with storageId -1.
            throw new StorageVerificationException(String.format(PERMISSIONS_VERIFICATION_FAILED_MESSAGE,
                    e.getMessage(), e.getCause()), e);
        }
    }

    TlsTrustManagersProvider createSdkTLSSocketFactory() {
        // Create a trust manager that does not validate certificate chains
        final TrustManager[] trustAllCerts = new TrustManager[]{
                new X509TrustManager() {
                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return null;
                    }
                    @Override
                    public void checkClientTrusted(X509Certificate[] certs, String authType) {
                    }
                    @Override
                    public void checkServerTrusted(X509Certificate[] certs, String authType) {
                    }
                }
        };

        try {
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustAllCerts, new SecureRandom());

            return () -> trustAllCerts;
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            throw new StorageVerificationException(String.format(PERMISSIONS_VERIFICATION_FAILED_MESSAGE,
                    e.getMessage(), e.getCause()), e);
        }
    }

    public AmazonS3Client(S3Properties s3Properties) {
        this.s3Properties = s3Properties;
    }
}
