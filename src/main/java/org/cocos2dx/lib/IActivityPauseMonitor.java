/*
 * Hooks the activity calls on pause and on resume, to time its stay in the background.
 */
package org.cocos2dx.lib;

import android.app.Activity;

/**
 * 监测游戏在后台停留的时间
 */
public interface IActivityPauseMonitor {

    void pause(Activity activity);

    void resume(Activity activity);
}
