package common;

import org.json.JSONObject;

/**
 * A request to the app's server: a module name and its parameters.
 */
public interface FeedbackRequest {
    String getModuleName();

    JSONObject getParams();

    /** The server's answer: result says whether one came, json is null where none did. */
    boolean onResult(boolean result, JSONObject json);
}
