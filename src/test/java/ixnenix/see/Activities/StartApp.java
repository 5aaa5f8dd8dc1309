/*
 * Resolves the launcher through the package manager instead of naming it, so whatever the manifest
 * declares is what starts. It then dumps the visible text and the room state.
 */
package ixnenix.see.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, its host here: launches the manifest's launcher activity, lets
 * the main looper run and prints what the home screen shows. Run: see README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("ixnenix.see");
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        print(activity.getWindow().getDecorView());
        // The cast assumes the launcher is MainActivity and throws otherwise.
        MainActivity home = (MainActivity) activity;
        System.out.println("Room id: " + home.roomId + "\nInvite link: " + home.dynamicLinkUrl);
    }

    private static void print(View view) {
        // Depth first: each shown TextView, buttons included, prints its text in brackets, marked
        // when disabled. The loop only recurses into ViewGroups.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("[" + ((TextView) view).getText() + "]" + (view.isEnabled() ? "" : " (disabled)"));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
