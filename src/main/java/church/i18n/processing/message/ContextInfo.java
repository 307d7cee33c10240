package church.i18n.processing.message;

import church.i18n.processing.security.policy.SecurityLevel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A named detail of a message: its value, a help value, an own message and an own security level;
 * all but the name may be null.
 */
public record ContextInfo(@NotNull String name, @Nullable ContextValue context, @Nullable ContextValue help,
        @Nullable String messageCode, @NotNull Object[] messageParams, @Nullable SecurityLevel securityLevel) {

    @NotNull
    public static ContextInfo of(@NotNull String name, @Nullable ContextValue context) {
        return new ContextInfo(name, context, null, null, new Object[0], null);
    }

    @NotNull
    public static ContextInfoBuilder of(@NotNull String name) {
        return new ContextInfoBuilder(name);
    }
}
