/*
 * Registers a synchronous executor bean and, once Spring reports the application ready, checks
 * every Camel route. A route counts as a local root when its first processor sets the
 * AS_CHILD_ACTION header. Each local root with more than one action processor adds an error line.
 * All errors are logged together, and then the application is shut down.
 */
package io.arenadata.adbm.core.configuration.camel;

import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractBaseActionProcessor;

import java.util.List;

import org.apache.camel.CamelContext;
import org.apache.camel.Processor;
import org.apache.camel.Route;
import org.apache.camel.impl.engine.DefaultChannel;
import org.apache.camel.processor.SetHeaderProcessor;
import org.apache.camel.util.concurrent.SynchronousExecutorService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.event.EventListener;

@Configuration
public class CamelConfiguration {
    private static final Logger log = LoggerFactory.getLogger(CamelConfiguration.class);

    /**
     * Other beans can look this executor up by the name syncExecutorService; Camel's
     * SynchronousExecutorService runs each submitted task on the calling thread.
     */
    @Bean("syncExecutorService")
    public SynchronousExecutorService syncExecutorService() {
        return new SynchronousExecutorService();
    }

    /**
     * Check Camel routes for misconfigured roots.
     * Local roots should not have more than one action processor; otherwise startup is aborted.
     */
    @EventListener
    public void checkCamelRoutes(ApplicationReadyEvent event) {
        ConfigurableApplicationContext context = event.getApplicationContext();
        CamelContext camelContext = context.getBean(CamelContext.class);
        StringBuilder errors = new StringBuilder();

        for (Route route : camelContext.getRoutes()) {
            List<Processor> processors = route.getEventDrivenProcessors();

            // Counts processors that extend AbstractBaseActionProcessor; this count matters only
            // if the route turns out to be a local root.
            List<Processor> actionProcessors = processors.stream()
                .filter(processor -> processor instanceof AbstractBaseActionProcessor)
                .toList();

            // A route is a local root only when its first processor is a channel wrapping a
            // setHeader for AS_CHILD_ACTION; any other first processor skips the route.
            if (processors.get(0) instanceof DefaultChannel) {
                DefaultChannel firstProcessor = (DefaultChannel) processors.get(0);
                if (firstProcessor.getNextProcessor() instanceof SetHeaderProcessor) {
                    SetHeaderProcessor setHeaderProcessor = (SetHeaderProcessor) firstProcessor.getNextProcessor();
                    if (setHeaderProcessor.getHeaderName().equals(HeaderAttribute.AS_CHILD_ACTION.getName())) {
                        // For example, a local root with two action processors adds one line
                        // naming its endpoint, while a local root with one adds nothing.
                        if (actionProcessors.size() > 1) {
                            errors.append("Local root endpoint ")
                                .append(route.getEndpoint())
                                .append(" should not have more than one action processor")
                                .append("\n");
                        }
                    }
                }
            }
        }

        // Errors are collected across all routes first, so one log entry lists every offending
        // route before exit closes the context.
        if (!errors.isEmpty()) {
            errors.append("Aborting startup").append("\n");
            log.error(errors.toString());
            SpringApplication.exit(context);
        }
    }
}
