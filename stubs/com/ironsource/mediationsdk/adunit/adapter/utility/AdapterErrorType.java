// Stand-in for the ironSource SDK's adapter error types, which work only with its servers; only the member the project calls.
package com.ironsource.mediationsdk.adunit.adapter.utility;

public enum AdapterErrorType {
    ADAPTER_ERROR_TYPE_NO_FILL
}
