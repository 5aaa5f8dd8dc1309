/*
 * Info screen that closes itself after a fixed delay, or sooner when the user taps the root
 * layout. onCreate schedules closeActivityRunnable on the ThreadPoolManager worker and keeps the
 * returned Future. The runnable clears that handle and finishes the activity. onDestroy cancels
 * the Future if it has not yet run, so finish() is not called after the activity is already gone.
 */
package ixnenix.see.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import ixnenix.see.R;
import ixnenix.see.Utils.ThreadPoolManager;

import java.util.concurrent.Future;

public class ScreenShareInfoActivity extends AppCompatActivity implements View.OnClickListener{
    private static long CLOSE_ACTIVITY_TIMER_DURATION = 10000;
    View rootLayout;
    Future closeActivityFinishTimer;

    Runnable closeActivityRunnable = new Runnable() {
        @Override
        public void run() {
            closeActivityFinishTimer = null;
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screenshare_info);

        rootLayout = findViewById(R.id.rootLayout);
        rootLayout.setOnClickListener(this);

        closeActivityFinishTimer = ThreadPoolManager.getInstance().ScheduleWorkerDelayed(closeActivityRunnable, CLOSE_ACTIVITY_TIMER_DURATION);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The handle is null once the runnable has run, so only a pending timer is cancelled.
        if (closeActivityFinishTimer != null && !closeActivityFinishTimer.isDone()){
            closeActivityFinishTimer.cancel(true);
            closeActivityFinishTimer = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rootLayout:
                finish();
                break;
        }
    }
}
