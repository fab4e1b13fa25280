/*
 * Groups the full-screen load requests and adds nothing to AdRequest.
 */
package com.velvovik.mediation.core;

public interface FullScreenRequest extends AdRequest {
}
