package com.velvovik.mediation;

/** Anything that writes mediation log lines under its own tag. */
public interface MediationLogger {
    String getLogTag();
}
