/*
 * Supplies the JSON and YAML Jackson mappers and a future executor bound to the core Vert.x
 * instance, and enables binding of SslProperties.
 */
package io.arenadata.adbm.agent.configuration;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import io.arenadata.adbm.common.ssl.SslProperties;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.arenadata.adbm.common.utils.impl.FutureExecutorImpl;
import io.vertx.core.Vertx;
import io.vertx.core.json.jackson.DatabindCodec;

import java.time.Clock;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;

@Configuration
@EnableConfigurationProperties(SslProperties.class)
public class AppConfiguration {
    /**
     * A fixed UTC clock held as a constant; it is not registered as a bean.
     */
    public static final Clock SYSTEM_CLOCK = Clock.systemUTC();

    @Bean("jsonMapper")
    @Primary
    public ObjectMapper objectMapper() {
        // DatabindCodec.mapper() is the mapper Vert.x itself uses for JSON. Registering
        // JavaTimeModule and turning off timestamp dates therefore also makes Vert.x JSON write
        // java.time values as ISO strings, not numbers.
        ObjectMapper mapper = DatabindCodec.mapper();
        mapper.registerModule(new JavaTimeModule());
        mapper.disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);
        return mapper;
    }

    @Bean("yamlMapper")
    public ObjectMapper yamlMapper() {
        return new ObjectMapper(new YAMLFactory());
    }

    @Bean
    public FutureExecutor futureExecutor(@Qualifier("coreVertx") Vertx vertx) {
        return new FutureExecutorImpl(vertx);
    }
}
