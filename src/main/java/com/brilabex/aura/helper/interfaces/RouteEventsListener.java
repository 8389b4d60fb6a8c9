/*
 * Core event listener for route computing: progress starting and finishing, all computes finished,
 * and errors.
 */
package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.helper.NativeMethodsHelper;

public interface RouteEventsListener extends NativeMethodsHelper.CoreEventListener{
    void onFinishComputingProgress();
    void onStartComputingProgress();
    void onRouteComputeFinishedAll();
    void onRouteComputeError(String errorString);
}
