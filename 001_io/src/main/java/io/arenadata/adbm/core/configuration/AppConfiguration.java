/*
 * Core Spring configuration: it enables Spring Retry and binds SSL properties. It defines the
 * Jackson mapper, name-keyed lookup maps for the three route attribute constant classes, the
 * message source, and the future executor bound to the core Vert.x instance. It also exposes the
 * UTC clock that other code reads for current time.
 */
package io.arenadata.adbm.core.configuration;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import io.arenadata.adbm.common.ssl.SslProperties;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.arenadata.adbm.common.utils.impl.FutureExecutorImpl;
import io.arenadata.adbm.core.camel.common.model.attribute.AbstractAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.configuration.properties.ResourceMessageProperties;
import io.arenadata.adbm.core.utils.JsonbDeserializer;
import io.arenadata.adbm.core.utils.JsonbSerializer;
import io.arenadata.adbm.core.utils.RecordDeserializerModifier;
import io.arenadata.adbm.core.utils.RecordSerializerModifier;
import io.vertx.core.Vertx;
import io.vertx.core.json.jackson.DatabindCodec;

import java.time.Clock;
import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jooq.JSONB;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.retry.annotation.EnableRetry;

@Configuration
@EnableRetry
@EnableConfigurationProperties(SslProperties.class)
public class AppConfiguration {

    private static final Logger log = LoggerFactory.getLogger(AppConfiguration.class);

    /**
     * Single UTC clock shared by code that takes timestamps, such as the verification-date step.
     */
    public static final Clock SYSTEM_CLOCK = Clock.systemUTC();

    @Bean
    public ObjectMapper objectMapper() {
        // Configures the mapper held statically by Vert.x's DatabindCodec instead of a new one.
        // These settings therefore also reach Vert.x JSON helpers that use that codec.
        ObjectMapper mapper = DatabindCodec.mapper();
        mapper.registerModule(new JavaTimeModule());
        // Dates and times are written as ISO strings, not numeric timestamps. Unknown JSON
        // properties are ignored on read instead of failing.
        mapper.disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        // Adds the record serializer and deserializer modifiers, plus explicit handling for jOOQ
        // JSONB values, in one module.
        SimpleModule module = new SimpleModule("jooq serializer");
        module.setSerializerModifier(new RecordSerializerModifier());
        module.setDeserializerModifier(new RecordDeserializerModifier());
        module.addSerializer(JSONB.class, new JsonbSerializer());
        module.addDeserializer(JSONB.class, new JsonbDeserializer());
        mapper.registerModule(module);
        return mapper;
    }

    /**
     * Uses reflection to collect public fields whose declared type is exactly HeaderAttribute;
     * fields typed as a subclass are excluded. The argument to field.get is ignored for static
     * fields. The map is keyed by attribute name, so two constants with the same name make startup
     * fail with IllegalStateException.
     */
    @Bean
    public Map<String, HeaderAttribute<?>> getHeaderAttributeMap() {
        return Arrays.stream(HeaderAttribute.class.getFields())
            .filter(field -> HeaderAttribute.class.equals(field.getType()))
            .map(field -> {
                try {
                    return (HeaderAttribute<?>) field.get("");
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            })
            .collect(Collectors.toMap(AbstractAttribute::getName, Function.identity()));
    }

    /**
     * Same reflection pattern as the header map, applied to RequestAttribute constants.
     */
    @Bean
    public Map<String, RequestAttribute<?>> getRequestAttributeMap() {
        return Arrays.stream(RequestAttribute.class.getFields())
            .filter(field -> RequestAttribute.class.equals(field.getType()))
            .map(field -> {
                try {
                    return (RequestAttribute<?>) field.get("");
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            })
            .collect(Collectors.toMap(AbstractAttribute::getName, Function.identity()));
    }

    /**
     * Same reflection pattern, applied to RouteDataAttribute constants.
     */
    @Bean
    public Map<String, RouteDataAttribute<?>> getRouteDataAttributeMap() {
        return Arrays.stream(RouteDataAttribute.class.getFields())
            .filter(field -> RouteDataAttribute.class.equals(field.getType()))
            .map(field -> {
                try {
                    return (RouteDataAttribute<?>) field.get("");
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            })
            .collect(Collectors.toMap(AbstractAttribute::getName, Function.identity()));
    }

    /**
     * Base names and encoding come from bound properties; the base-name list is converted to the
     * array the setter needs.
     */
    @Bean
    public MessageSource messageSource(ResourceMessageProperties messageSourceProperties) {
        ResourceBundleMessageSource messageSource = new ResourceBundleMessageSource();
        messageSource.setBasenames(messageSourceProperties.getBaseNamesList().toArray(new String[0]));
        messageSource.setDefaultEncoding(messageSourceProperties.getEncoding());
        return messageSource;
    }

    /**
     * Binds the executor to the Vert.x instance qualified as "coreVertx".
     */
    @Bean
    public FutureExecutor futureExecutor(@Qualifier("coreVertx") Vertx vertx) {
        return new FutureExecutorImpl(vertx);
    }

}
