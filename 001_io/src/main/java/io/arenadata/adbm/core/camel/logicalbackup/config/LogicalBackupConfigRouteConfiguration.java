/*
 * Wires two short routes, one to create and one to delete a logical backup config. Each marks the
 * next action as a child, runs its database processor and then sends the child response. A failure
 * in either goes to an error route that runs DefaultActionErrorProcessor and, when an ACTION_ID
 * header is present, the common error processor.
 */
package io.arenadata.adbm.core.camel.logicalbackup.config;

import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.DefaultActionErrorProcessor;
import io.arenadata.adbm.core.camel.logicalbackup.config.processor.CreateLogicalBackupConfigProcessor;
import io.arenadata.adbm.core.camel.logicalbackup.config.processor.DeleteLogicalBackupConfigProcessor;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

/**
 * Creating and deleting a logical backup config: one database step each, then finish or error.
 */
@Component
@RequiredArgsConstructor
public class LogicalBackupConfigRouteConfiguration extends ActionRouteBuilder {
    /**
     * Error endpoints of the two flows; the routes built from them are identical.
     */
    private static final String CREATE_ERROR = "direct:createLogicalBackupConfig_error";
    private static final String DELETE_ERROR = "direct:deleteLogicalBackupConfig_error";
    private final CreateLogicalBackupConfigProcessor createLogicalBackupConfigProcessor;
    private final DeleteLogicalBackupConfigProcessor deleteLogicalBackupConfigProcessor;
    private final DefaultActionErrorProcessor defaultActionErrorProcessor;

    @Override
    public void configure() {
        // Both error routes do the same, so any failure may end in the first.
        onException(Exception.class)
            .handled(true)
            .to(CREATE_ERROR);

        from("direct:createLogicalBackupConfig_createEntity")
            .routeId("direct:createLogicalBackupConfig_createEntity")
            .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
            .process(createLogicalBackupConfigProcessor)
            .to(createChildResponse().buildEndpoint());

        from("direct:deleteLogicalBackupConfig_createEntity")
            .routeId("direct:deleteLogicalBackupConfig_createEntity")
            .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
            .process(deleteLogicalBackupConfigProcessor)
            .to(createChildResponse().buildEndpoint());

        // Both error routes are built in one loop, so their steps stay the same.
        for (String error : new String[]{CREATE_ERROR, DELETE_ERROR}) {
            from(error)
                .routeId(error)
                .process(defaultActionErrorProcessor)
                .choice()
                    .when(header(HeaderAttribute.ACTION_ID.getName()).isNotNull())
                        .to("direct:common_errorProcessor")
                    .otherwise()
                        .endChoice();
        }
    }

    @Override
    public String getErrorReplyTo() {
        // The create error route is given as the reply target for this builder.
        return CREATE_ERROR;
    }
}
