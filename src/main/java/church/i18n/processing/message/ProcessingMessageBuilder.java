/*
 * Fluent wrapper over a ProcessingMessage that ProcessingMessage.withMessage creates. Each call
 * changes that one message in place, and build returns the same instance, so calls made after
 * build still change it.
 */
package church.i18n.processing.message;

import church.i18n.processing.security.policy.SecurityLevel;

import org.jetbrains.annotations.NotNull;

public class ProcessingMessageBuilder {
    @NotNull
    private final ProcessingMessage message;

    ProcessingMessageBuilder(@NotNull ProcessingMessage message) {
        this.message = message;
    }

    @NotNull
    public ProcessingMessageBuilder addContextInfo(@NotNull ContextInfo contextInfo) {
        message.addContextInfo(contextInfo);
        return this;
    }

    @NotNull
    public ProcessingMessageBuilder withSecurityLevel(@NotNull SecurityLevel securityLevel) {
        message.setSecurityLevel(securityLevel);
        return this;
    }

    @NotNull
    public ProcessingMessage build() {
        return message;
    }
}
