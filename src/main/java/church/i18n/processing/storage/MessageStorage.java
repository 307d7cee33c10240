package church.i18n.processing.storage;

import church.i18n.processing.message.ProcessingMessage;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps the messages that code adds while a request is handled, one list per thread, until the
 * response mapper reads them or clearStorage() drops them.
 */
public class MessageStorage {
    private final ThreadLocal<List<ProcessingMessage>> messages = ThreadLocal.withInitial(ArrayList::new);

    public void addMessages(@NotNull ProcessingMessage... processingMessages) {
        messages.get().addAll(List.of(processingMessages));
    }

    @NotNull
    public List<ProcessingMessage> getMessages() {
        return List.copyOf(messages.get());
    }

    public void clearStorage() {
        messages.remove();
    }
}
