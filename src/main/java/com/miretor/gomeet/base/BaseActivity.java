/*
 * Base FragmentActivity that keeps one DownLoadAllTask reference, set by subclasses through
 * setmDownLoadAllTask, and cancels that task with interruption when the activity is destroyed.
 */
package com.miretor.gomeet.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.miretor.gomeet.utils.DownLoadAllTask;

public class BaseActivity extends FragmentActivity {
    protected DownLoadAllTask mDownLoadAllTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Overwrites the field, so only the last task set here is cancelled in onDestroy.
     */
    protected void setmDownLoadAllTask(DownLoadAllTask mDownLoadAllTask) {
        this.mDownLoadAllTask = mDownLoadAllTask;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDownLoadAllTask != null) {
            mDownLoadAllTask.cancel(true);
        }
    }
}
