/*
 * Home screen that picks a screen-share room and starts sharing in it. On create it asks Firebase
 * Dynamic Links for any link in the launching intent. A link with one path segment supplies the
 * room id and starts sharing at once, after a permission request if needed. Otherwise a room id is
 * generated and an invite short link is requested in the background. Both buttons do nothing until
 * roomId is set, and the camera, audio and storage permissions are checked before every start,
 * with the permission callback resuming a start that had to wait.
 */
package ixnenix.see.Activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import ixnenix.see.R;
import ixnenix.see.Utils.Util;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import java.util.List;

public class MainActivity extends AppCompatActivity  implements View.OnClickListener {
    /**
     * Request code sent with the permission request made by requestRequiredPermissions.
     */
    private static final int PERMISSION_REQ_ID_RECORD_AUDIO = 22;

    TextView startButton;
    TextView inviteFriends;
    /**
     * Room to join, set either from a one-segment deep link or by Util.generateRoomId; while it is
     * empty both buttons ignore clicks.
     */
    String roomId;
    /**
     * Cached short invite link, filled by either completion listener; once set, invite clicks
     * reuse it instead of creating another.
     */
    String dynamicLinkUrl;
    ProgressBar loadingSpinner;

    /**
     * Handles the background link request made at startup. It re-enables the invite button and
     * caches the link on success; on failure dynamicLinkUrl stays empty, so the next invite click
     * requests a new link through sendInviteCompleteListener.
     */
    OnCompleteListener<ShortDynamicLink> completeListener = new OnCompleteListener<ShortDynamicLink>() {
        @Override
        public void onComplete(@NonNull Task<ShortDynamicLink> task) {
            inviteFriends.setEnabled(true);
            // Short link created
            if (task.isSuccessful()) {
                dynamicLinkUrl = task.getResult().getShortLink().toString();
            }
        }
    };

    /**
     * Handles a link requested because the user pressed invite with no link cached. The button is
     * re-enabled in both cases so the user can retry; on success the link is cached and the invite
     * sent, on failure the spinner is hidden and a toast shown.
     */
    OnCompleteListener<ShortDynamicLink> sendInviteCompleteListener = new OnCompleteListener<ShortDynamicLink>() {
        @Override
        public void onComplete(@NonNull Task<ShortDynamicLink> task) {
            inviteFriends.setEnabled(true);

            // Short link created
            if (task.isSuccessful()) {
                dynamicLinkUrl = task.getResult().getShortLink().toString();
                Util.sendInvite(MainActivity.this, dynamicLinkUrl, inviteFriends, loadingSpinner);

            } else {
                loadingSpinner.setVisibility(View.GONE);
                showLongToast("Could not create the invite link");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        startButton = findViewById(R.id.startButton);
        startButton.setOnClickListener(this);

        inviteFriends = findViewById(R.id.inviteFriends);
        inviteFriends.setOnClickListener(this);

        loadingSpinner = findViewById(R.id.spinner);

        // A launch without a dynamic link yields null data, and this activity then creates its own
        // room, as it does for a link that names no room or a lookup that fails. A launch from a
        // link joins the room named in the link instead.
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    // Does nothing if the activity is already finishing. In the own-room branch a
                    // room is generated only while roomId is empty, and a link is requested only
                    // while none is cached, so a second callback keeps the same room and link.
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // Get deep link from result (may be null if no link is found)
                        if (!isFinishing()){
                            if (pendingDynamicLinkData == null || pendingDynamicLinkData.getLink().getPathSegments().size() != 1){
                                if (Util.isEmpty(roomId)){
                                    roomId = Util.generateRoomId();
                                    if (Util.isEmpty(dynamicLinkUrl)){
                                        Util.inviteFriends(MainActivity.this, roomId, completeListener);
                                    }
                                }

                            } else {
                                Uri deepLink = pendingDynamicLinkData.getLink();
                                List<String> pathSegments = deepLink.getPathSegments();
                                // Only a link with exactly one path segment is read as a room id.
                                if (pathSegments.size() == 1) {
                                    roomId = pathSegments.get(0);
                                }
                                // When permissions are missing, onRequestPermissionsResult starts
                                // the share once the user grants them.
                                if (hasRequiredPermissions()) {
                                    Util.startScreenShareActivity(MainActivity.this, roomId, dynamicLinkUrl);

                                } else {
                                    requestRequiredPermissions();
                                }
                            }
                        }
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // A failed lookup still gives the user a room, but no link is requested
                        // here; the first invite click creates it.
                        if (Util.isEmpty(roomId)) {
                            roomId = Util.generateRoomId();
                        }
                    }
                });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Any denied permission counts as a failure, and the toast names the first one refused.
        // Empty arrays mean the request was interrupted, and nothing starts.
        boolean granted = true;
        String refusedPermission = null;
        // Example: results {GRANTED, DENIED, DENIED} set granted to false and keep permissions[1]
        // as refusedPermission, because only the first refusal is recorded while granted is still
        // true.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (granted) {
                    refusedPermission = permissions[i];
                }
                granted = false;
            }
        }

        // The start button was disabled in onClick before the request, so it is re-enabled
        // whatever the outcome.
        startButton.setEnabled(true);
        if (!granted) {
            showLongToast("No permission for " + refusedPermission);
        }else if (grantResults.length > 0) {
            Util.startScreenShareActivity(MainActivity.this, roomId, dynamicLinkUrl);

        }
    }

    /**
     * Posts to the UI thread so that listener callbacks can call it without being on the main
     * thread.
     */
    public final void showLongToast(final String msg) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * True only when all three permissions are granted, the same three that
     * requestRequiredPermissions asks for.
     */
    public boolean hasRequiredPermissions() {
        return (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) ;
    }

    public void requestRequiredPermissions() {
        ActivityCompat.requestPermissions(MainActivity.this,
                new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                PERMISSION_REQ_ID_RECORD_AUDIO);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.startButton:
                if (!Util.isEmpty(roomId)){
                    // The button stays disabled while the permission dialog is open and is
                    // re-enabled by onRequestPermissionsResult; when permissions are already held
                    // it is re-enabled at once and sharing starts.
                    view.setEnabled(false);
                    if (!hasRequiredPermissions()) {
                        requestRequiredPermissions();

                    } else {
                        view.setEnabled(true);
                        Util.startScreenShareActivity(MainActivity.this, roomId, dynamicLinkUrl);
                    }
                }
                break;

            case R.id.inviteFriends:
                // Ignored until a room id exists, like the start button.
                if (Util.isEmpty(roomId)) {
                    break;
                }
                // The spinner and disabled button are handed to Util.sendInvite, or restored
                // through sendInviteCompleteListener once a link request completes.
                loadingSpinner.setVisibility(View.VISIBLE);
                view.setEnabled(false);
                if (Util.isEmpty(dynamicLinkUrl)){
                    Util.inviteFriends(MainActivity.this, roomId, sendInviteCompleteListener);
                } else {
                    Util.sendInvite(MainActivity.this, dynamicLinkUrl, view, loadingSpinner);
                }

                break;
        }
    }
}
