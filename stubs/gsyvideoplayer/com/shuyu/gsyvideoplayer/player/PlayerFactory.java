/*
 * Stand-in for GSYVideoPlayer's PlayerFactory (com.shuyu.gsyvideoplayer), which no registry
 * serves: it keeps the player manager class that players are to use.
 */
package com.shuyu.gsyvideoplayer.player;

public final class PlayerFactory {

    private static Class<? extends IPlayerManager> playManager;

    private PlayerFactory() {
    }

    public static void setPlayManager(Class<? extends IPlayerManager> playManager) {
        PlayerFactory.playManager = playManager;
    }

    public static Class<? extends IPlayerManager> getPlayManager() {
        return playManager;
    }
}
