/*
 * Checks MaskingConverter on logback events built by hand. convert masks secret values only when
 * the event carries CONFIDENTIAL_MARKER, while the static mask always masks. The cases cover
 * command-line options, JSON fields, environment variables and key=value toString output, and the
 * non-secret parts stay as they are.
 */
package io.arenadata.adbm.common.logging;

import static org.assertj.core.api.Assertions.assertThat;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.spi.LoggingEvent;

import org.junit.jupiter.api.Test;

class MaskingConverterTest {
    private final MaskingConverter converter = new MaskingConverter();
    /**
     * A private LoggerContext supplies the logger for the events without touching the global
     * logback setup.
     */
    private final Logger logger = new LoggerContext().getLogger("test");

    @Test
    void masksSecretsOnlyInConfidentialMessages() {
        String command = "pgbackrest --repo1-s3-key=AKIA123 --repo1-s3-key-secret=s3cr3t --stanza=seg0-1 backup";

        LoggingEvent confidential = new LoggingEvent("test", logger, Level.INFO, "Commands: {}", null,
                new Object[]{command});
        // The marker alone separates the two events, which are otherwise identical.
        confidential.addMarker(MaskingConverter.CONFIDENTIAL_MARKER);
        LoggingEvent plain = new LoggingEvent("test", logger, Level.INFO, "Commands: {}", null,
                new Object[]{command});

        assertThat(converter.convert(confidential))
                .isEqualTo("Commands: pgbackrest --repo1-s3-key=***** --repo1-s3-key-secret=***** --stanza=seg0-1 backup");
        assertThat(converter.convert(plain)).isEqualTo("Commands: " + command);
    }

    @Test
    void masksJsonFieldsAndEnvironmentVariables() {
        assertThat(MaskingConverter.mask("{\"user\":\"dd\",\"password\":\"p@ss\"} PGPASSWORD=x1 psql"))
                .isEqualTo("{\"user\":\"dd\",\"password\":\"*****\"} PGPASSWORD=***** psql");
        // Only keySecret is replaced; id and bucket show that neighbouring fields are left alone.
        assertThat(MaskingConverter.mask("BackupStorage(id=1, keySecret=abc, bucket=b)"))
                .isEqualTo("BackupStorage(id=1, keySecret=*****, bucket=b)");
    }
}
