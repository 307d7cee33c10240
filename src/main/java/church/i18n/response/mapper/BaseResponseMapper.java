/*
 * map gathers the thread's stored messages and the given ones, and builds the error from the
 * exception's message. toMessage turns each message into a Response.Message, dropping context
 * infos by level. It localizes the message text and each info's own message through localize,
 * which tries the bundles in the given order.
 */
package church.i18n.response.mapper;

import church.i18n.processing.exception.ProcessingException;
import church.i18n.processing.message.ContextValue;
import church.i18n.processing.message.ProcessingMessage;
import church.i18n.processing.security.policy.SecurityLevel;
import church.i18n.processing.storage.MessageStorage;
import church.i18n.response.domain.Response;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Localizes each message from the first of the named resource bundles that holds its code, for the
 * first given locale (Locale.ROOT when none is given); a code no bundle holds shows as the code.
 * Context infos whose own level, or else their message's level, is SYSTEM_INTERNAL are left out.
 */
public class BaseResponseMapper implements ResponseMapper<Response<?>> {
    /**
     * Without fallback, a missing locale-specific bundle does not fall back to the JVM default
     * locale, only to parent locales and the base bundle.
     */
    private static final ResourceBundle.Control NO_FALLBACK =
            ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_DEFAULT);

    @Nullable
    private final MessageStorage messageStorage;
    @NotNull
    private final String[] bundleNames;

    /**
     * With no bundle names every text is its code, which is why ProcessingExceptionFilterTest
     * expects err-auth as both code and message.
     */
    public BaseResponseMapper(@Nullable MessageStorage messageStorage, @NotNull String... bundleNames) {
        this.messageStorage = messageStorage;
        this.bundleNames = bundleNames;
    }

    @Nullable
    public MessageStorage getMessageStorage() {
        return messageStorage;
    }

    /**
     * The messages are the stored ones, then the given ones; the storage is emptied once read.
     */
    @Override
    @NotNull
    public Response<?> map(@Nullable Object data, @Nullable ProcessingException exception, @NotNull List<Locale> locales, @NotNull ProcessingMessage... messages) {
        Locale locale = locales.isEmpty() ? Locale.ROOT : locales.get(0);
        List<ProcessingMessage> allMessages = new ArrayList<>();
        if (messageStorage != null) {
            allMessages.addAll(messageStorage.getMessages());
            // Messages are read and then cleared, so those stored in this thread appear in one
            // response; without the clear they would carry into the next request served by the
            // same thread.
            messageStorage.clearStorage();
        }
        allMessages.addAll(List.of(messages));
        return new Response<>(data,
                exception == null ? null : toMessage(exception.getProcessingMessage(), locale),
                allMessages.stream().map(message -> toMessage(message, locale)).toList());
    }

    @NotNull
    private Response.Message toMessage(@NotNull ProcessingMessage message, @NotNull Locale locale) {
        List<Response.Context> context = message.getContextInfos().stream()
                .filter(info -> (info.securityLevel() != null ? info.securityLevel() : message.getSecurityLevel()) != SecurityLevel.SYSTEM_INTERNAL)
                .map(info -> new Response.Context(info.name(), valueOf(info.context()), valueOf(info.help()),
                        info.messageCode() == null ? null : localize(info.messageCode(), info.messageParams(), locale)))
                .toList();
        return new Response.Message(message.getCode(), localize(message.getCode(), message.getParams(), locale), context);
    }

    @Nullable
    private static Object valueOf(@Nullable ContextValue contextValue) {
        return contextValue == null ? null : contextValue.value();
    }

    @NotNull
    private String localize(@NotNull String code, @NotNull Object[] params, @NotNull Locale locale) {
        for (String bundleName : bundleNames) {
            // getBundle throws MissingResourceException when no bundle of that name exists at all,
            // so each given name must resolve.
            ResourceBundle bundle = ResourceBundle.getBundle(bundleName, locale, NO_FALLBACK);
            if (bundle.containsKey(code)) {
                // Example: the pattern {0} items with params [2] gives 2 items; a single quote in
                // a pattern must be doubled for MessageFormat to print it.
                return new MessageFormat(bundle.getString(code), locale).format(params);
            }
        }
        return code;
    }
}
