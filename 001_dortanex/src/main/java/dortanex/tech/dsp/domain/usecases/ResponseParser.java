package dortanex.tech.dsp.domain.usecases;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Response;
import parsing.ParseConfig;

import dortanex.tech.dsp.unfiled.AdContent;

/**
 * Reads an ad response: its body is the creative's JSON object. An empty or non-JSON body
 * throws.
 */
public final class ResponseParser {
    public AdContent parse(Response response, ParseConfig config) throws IOException, JSONException {
        return new AdContent(new JSONObject(response.body().string()));
    }
}
