/*
 * Serves an in-memory item list under /items and shows each way to answer through the response
 * mapper. Messages are both stored in MessageStorage and passed directly, an error is returned
 * through mapper.error instead of thrown, and one exception is left for the advice.
 */
package example;

import church.i18n.processing.exception.ProcessingException;
import church.i18n.processing.message.ProcessingMessage;
import church.i18n.processing.storage.MessageStorage;
import church.i18n.response.domain.Response;
import church.i18n.response.mapper.DefaultResponseMapper;
import church.i18n.response.mapper.ResponseEntityResponseDataCollectionReMapper;
import church.i18n.response.status.HttpStatusCode;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/items")
public class ItemController {

    public record Item(String name) {}

    /**
     * Items are only added, never removed, so an index that passed the bounds check in one stays
     * valid; the list starts with apple at 0 and pear at 1.
     */
    private final List<Item> items = new CopyOnWriteArrayList<>(List.of(new Item("apple"), new Item("pear")));
    private final DefaultResponseMapper mapper;
    private final MessageStorage messageStorage;

    public ItemController(DefaultResponseMapper mapper, MessageStorage messageStorage) {
        this.mapper = mapper;
        this.messageStorage = messageStorage;
    }

    @GetMapping
    public ResponseEntity<Response<Collection<String>>> all(Locale locale) {
        // The mapper reads this stored message in the same request thread, so it comes before
        // items-hint in the body; with the two seed items its param is 2.
        messageStorage.addMessages(new ProcessingMessage("items-count", items.size()));
        ResponseEntityResponseDataCollectionReMapper collectionMapper = mapper;
        return collectionMapper.ok(items, Item::name, List.of(locale), new ProcessingMessage("items-hint"));
    }

    @GetMapping("/{id}")
    public ResponseEntity<?> one(@PathVariable int id, Locale locale) {
        // Example: with two items, id 2 or -1 fails the check and gives item-not-found with that
        // id as param and status 404.
        if (id < 0 || id >= items.size()) {
            ProcessingException exception = new ProcessingException(ProcessingMessage.withMessage("item-not-found", id).build(), null)
                    .withStatus(new HttpStatusCode(404));
            return mapper.error(exception, List.of(locale));
        }
        return mapper.ok(items.get(id), Item::name, List.of(locale));
    }

    @GetMapping("/search")
    public ResponseEntity<Response<Collection<String>>> search(@RequestParam String prefix) {
        ResponseEntityResponseDataCollectionReMapper collectionMapper = mapper;
        // startsWith is case-sensitive and an empty prefix matches every item; Spring rejects a
        // request with no prefix parameter before this runs.
        return collectionMapper.ok(items.stream().filter(item -> item.name().startsWith(prefix)).toList(), Item::name);
    }

    @PostMapping
    public ResponseEntity<Response<Item>> add(@RequestBody Item item) {
        items.add(item);
        return mapper.ok(item, ResponseEntity.status(HttpStatus.CREATED));
    }

    @GetMapping("/broken")
    public void broken() {
        throw new IllegalStateException("this endpoint always fails");
    }
}
