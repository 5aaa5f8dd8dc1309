/*
 * Drives MainActivity under Robolectric through its launch, permission and invite paths, checking
 * the intents it starts. launch builds the activity with an optional view link and idles the main
 * looper so queued link work finishes. Each assert helper consumes the next started intent, so
 * helper calls must follow the order in which the activity starts intents.
 */
package ixnenix.see.Activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import ixnenix.see.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Order matters: assertPermissionsRequested compares the arrays exactly, and the result arrays
     * below rely on CAMERA being at index 1.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static MainActivity launch(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, link == null ? null : Uri.parse(link));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Grants on the application, so every activity launched after this sees the permissions as
     * held.
     */
    private static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    private static ShadowActivity.PermissionsRequest assertPermissionsRequested(MainActivity activity) {
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        return request;
    }

    /**
     * The room must get the given id and whatever link the activity has cached, null included.
     */
    private static void assertRoomStarted(MainActivity activity, String roomId) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScreenShareActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(roomId, started.getStringExtra(ScreenShareActivity.EXTRA_ROOM_ID));
        assertEquals(activity.dynamicLinkUrl, started.getStringExtra(ScreenShareActivity.EXTRA_LINK));
    }

    /**
     * Mirrors Util.sendInvite: a chooser wrapping a send intent whose text holds the cached link,
     * with the spinner hidden and the invite view enabled afterwards.
     */
    private static void assertInviteShared(MainActivity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(activity.dynamicLinkUrl));
        assertEquals(View.GONE, activity.findViewById(R.id.spinner).getVisibility());
        assertTrue(activity.findViewById(R.id.inviteFriends).isEnabled());
    }

    @Test
    public void launchWithoutLinkMakesRoomAndCachesItsInviteLink() {
        MainActivity activity = launch(null);
        // A UUID string is 36 characters; with its four dashes stripped, 32 remain.
        assertEquals(32, activity.roomId.length());
        assertTrue(activity.dynamicLinkUrl.startsWith("https://ixnenix.page.link/"));
        assertNotEquals(activity.roomId, launch(null).roomId);
    }

    @Test
    public void launchFromInviteLinkJoinsItsRoomOrAsksForPermissions() {
        MainActivity host = launch(null);
        // Without permissions, the guest link only triggers the permission request and starts no
        // room.
        MainActivity guest = launch("https://see.ixnenix.app/room7");
        assertPermissionsRequested(guest);
        assertNull(shadowOf(guest).getNextStartedActivity());

        grant();
        // The host's short link resolves in the link service to its deep link, whose last segment
        // is the host's room id.
        assertRoomStarted(launch(host.dynamicLinkUrl), host.roomId);
        // A two-segment path is not taken as a room: nothing starts, and a fresh 32-character id
        // is made instead.
        MainActivity stray = launch("https://see.ixnenix.app/a/b");
        assertNull(shadowOf(stray).getNextStartedActivity());
        assertEquals(32, stray.roomId.length());
    }

    @Test
    public void startAsksForPermissionsThenStartsRoomOrNamesRefusedOne() {
        MainActivity activity = launch(null);
        View start = activity.findViewById(R.id.startButton);
        start.performClick();
        ShadowActivity.PermissionsRequest request = assertPermissionsRequested(activity);
        assertFalse(start.isEnabled());

        int[] results = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED};
        // With CAMERA denied at index 1, the toast names it, the start button comes back and no
        // room starts.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        assertEquals("No permission for " + Manifest.permission.CAMERA, ShadowToast.getTextOfLatestToast());
        assertTrue(start.isEnabled());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Empty arrays, as for a cancelled request, start nothing either.
        activity.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);
        assertNull(shadowOf(activity).getNextStartedActivity());

        results[1] = PackageManager.PERMISSION_GRANTED;
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        assertRoomStarted(activity, activity.roomId);

        // Once the permissions are granted, a click starts the room directly, without a request,
        // and leaves the button enabled.
        grant();
        start.performClick();
        assertRoomStarted(activity, activity.roomId);
        assertTrue(start.isEnabled());
    }

    @Test
    public void inviteSharesCachedLinkOrBuildsItFirst() {
        MainActivity activity = launch(null);
        View invite = activity.findViewById(R.id.inviteFriends);
        invite.performClick();
        assertInviteShared(activity);

        // With no cached link, the click builds one first: the spinner shows and invite stays
        // disabled until the looper runs the completion listener.
        activity.dynamicLinkUrl = null;
        invite.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.spinner).getVisibility());
        assertFalse(invite.isEnabled());
        shadowOf(Looper.getMainLooper()).idle();
        assertInviteShared(activity);

        // With the room id cleared as well, no chooser opens.
        activity.roomId = activity.dynamicLinkUrl = null;
        invite.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
