/*
 * Stand-in for GSYVideoPlayer's player manager type (com.shuyu.gsyvideoplayer), which no registry
 * serves: see PlayerFactory.java.
 */
package com.shuyu.gsyvideoplayer.player;

public interface IPlayerManager {
}
