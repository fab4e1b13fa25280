// Stand-in for the LevelPlay SDK's init listener, which works only with its servers; only the member the project calls.
package com.unity3d.mediation;

public interface LevelPlayInitListener {
    void onInitSuccess();
}
