/*
 * Turns an AdRequest into a JSONObject of top-level ID and device fields, plus nested platform and
 * geo objects when those parts are present.
 */
package dortanex.tech.dsp.domain.usecases;

import org.json.JSONException;
import org.json.JSONObject;

import dortanex.tech.dsp.unfiled.AdRequest;

/**
 * The JSON body of an ad request. Null values are left out.
 */
public final class AdRequestSerializer {
    public JSONObject serialize(AdRequest request, SerializerErrorCallback errorCallback) {
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, which is how null fields end up
            // absent.
            json.put("publisherId", request.publisherId)
                    .put("unitId", request.unitId)
                    .put("packageName", request.packageName)
                    .put("ifa", request.ifa)
                    .put("userAgent", request.userAgent)
                    .put("appName", request.appName)
                    .put("deviceAddress", request.deviceAddress)
                    .put("randomRequestId", request.randomRequestId)
                    .put("sequenceData", request.sequenceData)
                    .put("adId", request.adId);
            if (request.platformInfo != null) {
                json.put("platform", new JSONObject()
                        .put("platform", request.platformInfo.platform)
                        .put("sdkVersion", request.platformInfo.sdkVersion)
                        .put("deviceName", request.platformInfo.deviceName));
            }
            // geo holds the location's latitude, longitude and accuracy; the key is absent when
            // there is no location.
            if (request.geoLocation != null) {
                json.put("geo", new JSONObject()
                        .put("lat", request.geoLocation.getLatitude())
                        .put("lon", request.geoLocation.getLongitude())
                        .put("accuracy", request.geoLocation.getAccuracy()));
            }
        } catch (JSONException e) {
            // A JSONException, such as from a NaN or infinite coordinate, goes to the callback.
            // The object filled up to that point is still returned.
            errorCallback.onError(e);
        }
        return json;
    }
}
