package format;

/**
 * Turns the data field of an own-server reply into the JSON its reader parses: the field is returned as it is.
 */
public class ResponseFormatter {
    public static final ResponseFormatter INSTANCE = new ResponseFormatter();

    public String format(String data) {
        return data;
    }
}
