// Stand-in for the Pangle SDK's app-open request, which no registry serves; it holds nothing.
package com.bytedance.sdk.openadsdk.api.open;

public class PAGAppOpenRequest {}
