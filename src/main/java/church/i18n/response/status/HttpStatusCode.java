package church.i18n.response.status;

/**
 * An HTTP status id; any id may be made, also one that Spring's HttpStatus does not know.
 */
public class HttpStatusCode {
    public static final HttpStatusCode BAD_REQUEST_400 = new HttpStatusCode(400);
    public static final HttpStatusCode METHOD_NOT_ALLOWED_405 = new HttpStatusCode(405);
    public static final HttpStatusCode NOT_ACCEPTABLE_406 = new HttpStatusCode(406);
    public static final HttpStatusCode UNSUPPORTED_MEDIA_TYPE_415 = new HttpStatusCode(415);
    public static final HttpStatusCode INTERNAL_SERVER_ERROR_500 = new HttpStatusCode(500);
    public static final HttpStatusCode SERVICE_UNAVAILABLE_503 = new HttpStatusCode(503);

    private final int statusId;

    public HttpStatusCode(int statusId) {
        this.statusId = statusId;
    }

    public int getStatusId() {
        return statusId;
    }
}
