// Stand-in for the Ogury SDK's start listener, which no registry serves.
package com.ogury.core;

public interface OguryOnStartListener {
    void onStarted();

    void onFailed(OguryError error);
}
