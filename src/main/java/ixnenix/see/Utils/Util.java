package ixnenix.see.Utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import ixnenix.see.Activities.ScreenShareActivity;
import ixnenix.see.R;

import java.util.UUID;

public class Util {

    public static boolean isEmpty(String text) {
        // Null and the empty string both count as empty.
        return text == null || text.isEmpty();
    }

    /**
     * A fresh random id of hex digits, so it fits in one URL path segment.
     */
    public static String generateRoomId() {
        // Removing the dashes turns 36 characters into 32.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Asks for a short link to the room's deep link; the listener gets the task.
     */
    public static void inviteFriends(Activity activity, String roomId, OnCompleteListener<ShortDynamicLink> listener) {
        // The link is link_base, a slash and the room id. The listener is tied to the activity and
        // is dropped when the activity stops.
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse(activity.getString(R.string.link_base) + "/" + roomId))
                .setDynamicLinkDomain(activity.getString(R.string.link_domain))
                .buildShortDynamicLink()
                .addOnCompleteListener(activity, listener);
    }

    /**
     * Opens the share chooser on the invitation, then hides the spinner and re-enables the invite view.
     */
    public static void sendInvite(Activity activity, String url, View inviteView, ProgressBar spinner) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.invitation, url));
        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.invite_friends)));
        // The spinner and the view are reset after the chooser starts, so a second invite can
        // follow.
        spinner.setVisibility(View.GONE);
        inviteView.setEnabled(true);
    }

    public static void startScreenShareActivity(Activity activity, String roomId, String dynamicLinkUrl) {
        Intent intent = new Intent(activity, ScreenShareActivity.class);
        // ScreenShareActivity reads these two keys.
        intent.putExtra(ScreenShareActivity.EXTRA_ROOM_ID, roomId);
        intent.putExtra(ScreenShareActivity.EXTRA_LINK, dynamicLinkUrl);
        activity.startActivity(intent);
    }
}
