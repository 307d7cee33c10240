/*
 * Collects the parts of a ContextInfo; ContextInfo.of(name) uses the package-private constructor.
 * Each with-method overwrites its part and returns this, and build makes a record of what is set,
 * leaving unset parts null.
 */
package church.i18n.processing.message;

import church.i18n.processing.security.policy.SecurityLevel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ContextInfoBuilder {
    @NotNull
    private final String name;
    private ContextValue context;
    private ContextValue help;
    private String messageCode;
    /**
     * Starts empty rather than null, so a ContextInfo built without withMessage still has the
     * non-null params array it declares.
     */
    private Object[] messageParams = new Object[0];
    private SecurityLevel securityLevel;

    ContextInfoBuilder(@NotNull String name) {
        this.name = name;
    }

    @NotNull
    public ContextInfoBuilder withContext(@Nullable Object value) {
        return withContext(value, null);
    }

    @NotNull
    public ContextInfoBuilder withContext(@Nullable Object value, @Nullable ValueType valueType) {
        // ContextValue turns the value into text unless valueType is SET, so withContext(5) stores
        // the String 5.
        this.context = new ContextValue(value, valueType);
        return this;
    }

    @NotNull
    public ContextInfoBuilder withHelp(@Nullable Object value) {
        return withHelp(value, null);
    }

    @NotNull
    public ContextInfoBuilder withHelp(@Nullable Object value, @Nullable ValueType valueType) {
        return withHelp(new ContextValue(value, valueType));
    }

    @NotNull
    public ContextInfoBuilder withHelp(@NotNull ContextValue help) {
        this.help = help;
        return this;
    }

    @NotNull
    public ContextInfoBuilder withMessage(@NotNull String code, @NotNull Object... params) {
        this.messageCode = code;
        // The varargs array is kept, not copied, and every ContextInfo built from this builder
        // shares it.
        this.messageParams = params;
        return this;
    }

    @NotNull
    public ContextInfoBuilder withSecurityLevel(@Nullable SecurityLevel securityLevel) {
        this.securityLevel = securityLevel;
        return this;
    }

    @NotNull
    public ContextInfo build() {
        return new ContextInfo(name, context, help, messageCode, messageParams, securityLevel);
    }
}
