/*
 * Receives ad updates as AdInfo, both status changes and video-ad rewards.
 */
package com.nf.ad;

public interface AdListener {
    void AdStatusListen(AdInfo info);

    void OnVideoAdReward(AdInfo info);
}
