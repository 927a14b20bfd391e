/*
 * Tracks how long an activity stays paused and, once it resumes after more than fifteen minutes,
 * shows a dialog whose only button finishes the activity. pause records the wall-clock time and
 * resume compares it with the limit and then clears it, so each resume is judged against the pause
 * that came right before it.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ralrevan.EL.R;

/**
 * 当游戏进入后台一段时间，就会提示并退出游戏
 */
public class ActivityPauseMonitor implements IActivityPauseMonitor {

    /** 监测开关 */
    private boolean mMonitorEnabled;
    /** 最大暂停时间 */
    private long mMaxMonitorTimeMs;

    /** 最后一次暂停的时间 */
    private long mLastPausedTime;

    public ActivityPauseMonitor() {
        this.mMonitorEnabled = true;
        /*最多暂停15分钟*/
        this.mMaxMonitorTimeMs = 15 * 60 * 1000; 

        // A value of -1 means no pause is recorded, and resume skips the time check while the
        // value is not positive.
        this.mLastPausedTime = -1;
    }

    @Override
    public void pause(Activity activity) {
        if (mMonitorEnabled) {
            this.mLastPausedTime = System.currentTimeMillis();
        }
    }

    @Override
    public void resume(Activity activity) {
        if (mMonitorEnabled) {
            if (mLastPausedTime > 0) {
                long current = System.currentTimeMillis();
                // The comparison is strict: a pause at 1,000,000 ms with the 900,000 ms limit
                // exits at 1,900,001 ms but not at 1,900,000 ms.
                if (current > (this.mLastPausedTime + this.mMaxMonitorTimeMs)) {
                    exit(activity);
                }
            }
            // Clearing the timestamp stops a second resume without a new pause from being checked
            // again.
            mLastPausedTime = -1;
        }
    }

    /** 游戏太久没用了, 提示并退出 */
    protected final void exit(final Activity activity) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle(R.string.app_name);
        dialog.setIcon(R.drawable.icon);
        dialog.setMessage("主人, 游戏沉睡太久了, 让我们重新打开她把!");
        // Back presses and outside taps cannot dismiss the dialog, so the button is the only way
        // out.
        dialog.setCancelable(false);
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Finishes once the user has read the message and tapped the button; onClick
                // already runs on the UI thread.
                try {
                    activity.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
    }
}
