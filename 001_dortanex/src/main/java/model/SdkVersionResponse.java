package model;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Response;

/**
 * The versions endpoint's JSON: an error text, or the deprecated and latest SDK versions and the
 * mediation settings.
 */
public final class SdkVersionResponse {
    public String error;
    public String deprecatedVersion;
    public String latestVersion;
    public JSONObject mediation;

    /**
     * A body that is not such JSON (an HTTP error page, say) gives a response whose error says so.
     */
    public static SdkVersionResponse fromResponse(Response response) {
        SdkVersionResponse result = new SdkVersionResponse();
        try {
            JSONObject json = new JSONObject(response.body().string());
            result.error = json.isNull("error") ? null : json.getString("error");
            result.deprecatedVersion = json.isNull("deprecatedVersion") ? null : json.getString("deprecatedVersion");
            result.latestVersion = json.isNull("latestVersion") ? null : json.getString("latestVersion");
            result.mediation = json.optJSONObject("mediation");
        } catch (IOException | JSONException e) {
            result.error = "Bad versions response (HTTP " + response.code() + "): " + e.getMessage();
        }
        return result;
    }
}
