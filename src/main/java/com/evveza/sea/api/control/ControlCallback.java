/*
 * Callback contract for finished ad loads, with one method each for splash, interaction and video
 * results and one for a video error; each receives the context and the ControlConfig that drove
 * the request.
 */
package com.evveza.sea.api.control;

import android.content.Context;

import annotation.NotNull;

import com.evveza.sea.api.response.splash.SplashResponse;

import interaction.InteractionResponse;
import adcallback.VideoResponse;

public interface ControlCallback {

    public void onSplashLoaded(Context context, ControlConfig config, int finalStatus, @NotNull SplashResponse response);

    public void onInteractionLoaded(Context context, ControlConfig config, @NotNull InteractionResponse response);

    public void onVideoLoaded(Context context, ControlConfig config, @NotNull VideoResponse response);

    public void onVideoError(Context context, ControlConfig config, @NotNull VideoResponse response);
}
