package com.velvovik.mediation.core;

public interface BidWinRequest extends AdRequest {
    void setParameter(String name, Object value);

    Object getParameter(String name);

    /** Loads the winning bid through the network's load method. */
    void complete();
}
