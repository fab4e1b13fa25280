// Stand-in for the Pangle SDK's init callback, which no registry serves.
package com.bytedance.sdk.openadsdk.api;

public interface PAGInitCallback {
    void success();

    void fail(int code, String message);
}
