/*
 * A mutable message whose code and params are fixed at construction. Context infos and a security
 * level are added later, either directly or through ProcessingMessageBuilder or
 * ProcessingException. BaseResponseMapper reads all of them to build a localized Response.Message.
 */
package church.i18n.processing.message;

import church.i18n.processing.security.policy.SecurityLevel;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A message code with the params of its text, its context infos and its security level.
 */
public class ProcessingMessage {
    @NotNull
    private final String code;
    @NotNull
    private final Object[] params;
    @NotNull
    private final List<ContextInfo> contextInfos = new ArrayList<>();
    @Nullable
    private SecurityLevel securityLevel;

    public ProcessingMessage(@NotNull String code, @NotNull Object... params) {
        this.code = code;
        // The array is stored as given, so a caller that changes it later changes the message's
        // params.
        this.params = params;
    }

    @NotNull
    public static ProcessingMessageBuilder withMessage(@NotNull String code, @NotNull Object... params) {
        return new ProcessingMessageBuilder(new ProcessingMessage(code, params));
    }

    @NotNull
    public String getCode() {
        return code;
    }

    @NotNull
    public Object[] getParams() {
        return params;
    }

    @NotNull
    public List<ContextInfo> getContextInfos() {
        // Returns the live list, not a copy, so adding to it adds context infos to this message.
        return contextInfos;
    }

    @Nullable
    public SecurityLevel getSecurityLevel() {
        return securityLevel;
    }

    public void addContextInfo(@NotNull ContextInfo contextInfo) {
        contextInfos.add(contextInfo);
    }

    public void setSecurityLevel(@Nullable SecurityLevel securityLevel) {
        this.securityLevel = securityLevel;
    }
}
