/*
 * Runs ScreenShareActivity against an engine that reports the join at once. Other users' joins and
 * leaves are played by calling its event handler directly. The grid lays out a change only when
 * the main looper runs, hence the idle after each call.
 */
package ixnenix.see.Activities;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import ixnenix.see.R;
import ixnenix.see.Utils.Util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreenShareActivityTest {
    private ScreenShareActivity room;
    private RecyclerView grid;

    private void start() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Goes through Util's intent so the extras arrive as they do in the app.
        Util.startScreenShareActivity(home, "room7", "https://ixnenix.page.link/abc");
        room = Robolectric.buildActivity(ScreenShareActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        grid = room.findViewById(R.id.recyclerView);
        idle(0);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void assertTile(int position, int width, int height) {
        ViewGroup.LayoutParams params = grid.getChildAt(position).getLayoutParams();
        assertEquals(width, params.width);
        assertEquals(height, params.height);
    }

    @Test
    public void joinShowsOwnTileAndInfoScreen() {
        start();
        assertEquals("room7", room.roomId);
        assertNotEquals(0, room.config().mUid);
        assertEquals(1, grid.getChildCount());
        assertEquals(room.config().mUid, room.userItemList.get(0).getUid());
        assertEquals(ScreenShareInfoActivity.class.getName(),
                shadowOf(room).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tilesResizeWithUserCount() {
        start();
        int w = room.getResources().getDisplayMetrics().widthPixels;
        int h = room.getResources().getDisplayMetrics().heightPixels;
        assertTile(0, w, h);
        room.eventHandler.onUserJoined(2, 0);
        idle(0);
        // Two users: both tiles are full width, each at half the height.
        assertTile(1, w, h / 2);
        room.eventHandler.onUserJoined(3, 0);
        idle(0);
        assertTile(1, w / 2, h / 2);
        assertTile(2, w, h / 2);
        // Three users: the first two share a row at half width, and the third spans the row, all
        // at half height.
        assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(1).getTop());
        room.eventHandler.onUserJoined(4, 0);
        idle(0);
        assertTile(2, w / 2, h / 2);
        // Four users: a two-by-two grid of quarter tiles.
        assertTile(3, w / 2, h / 2);
    }

    @Test
    public void userLeavingBeforeVideoIsBoundLosesTile() {
        start();
        room.eventHandler.onUserJoined(2, 0);
        room.eventHandler.onUserJoined(3, 0);
        idle(0);
        room.eventHandler.onUserOffline(3, 0);
        // 200 ms of looper time lets any delayed binding run. The departed uid must stay gone, and
        // uid 2 must keep index 1.
        idle(200);
        assertEquals(2, grid.getChildCount());
        assertEquals(2, room.userItemList.get(1).getUid());
    }

    @Test
    public void tileTapSwitchesBetweenShowFourAndSmallTiles() {
        start();
        grid.getChildAt(0).performClick();
        idle(0);
        assertFalse(room.adapter.isShowFour());
        // The small tile is a fixed 240 by 240 pixels.
        assertTile(0, 240, 240);
        grid.getChildAt(0).performClick();
        idle(0);
        assertTrue(room.adapter.isShowFour());
    }
}
