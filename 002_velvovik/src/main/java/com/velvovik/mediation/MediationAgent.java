package com.velvovik.mediation;

/** An ad object that logs under its unit's tag. */
public interface MediationAgent extends MediationLogger {
}
