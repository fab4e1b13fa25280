// Stand-in for the ironSource SDK's custom-adapter ad data, which works only with its servers; only the members the project calls.
package com.ironsource.mediationsdk.adunit.adapter.utility;

import java.util.Map;

public class AdData {
    private final Map<String, Object> adUnitData;
    private final Map<String, String> strings;

    public AdData(Map<String, Object> adUnitData, Map<String, String> strings) {
        this.adUnitData = adUnitData;
        this.strings = strings;
    }

    public Map<String, Object> getAdUnitData() {
        return adUnitData;
    }

    public String getString(String key) {
        return strings.get(key);
    }
}
