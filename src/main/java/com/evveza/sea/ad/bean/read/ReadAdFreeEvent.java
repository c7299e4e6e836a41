package com.evveza.sea.ad.bean.read;

/**
 * EventBus event: the reader's ad-free state changed and its ads are to be checked again. The
 * flags tell where the ad-free time came from: a reward video, a coin exchange or a sign prize.
 */
public class ReadAdFreeEvent {
    public final boolean fromVideo;
    public final boolean fromCoins;
    public final boolean fromSign;

    public ReadAdFreeEvent(boolean fromVideo, boolean fromCoins, boolean fromSign) {
        this.fromVideo = fromVideo;
        this.fromCoins = fromCoins;
        this.fromSign = fromSign;
    }
}
