/*
 * Keeps the room's participant list in step with the RTC engine's callbacks and redraws the grid
 * from it. Each callback switches to the UI thread, edits userItemList (the list the adapter was
 * given at creation) and calls updateTiles, so tile sizes follow the new count. onCreate must
 * build the adapter before joining, because the join callback can arrive at once and already calls
 * updateTiles. onDestroy leaves the channel before releasing the engine.
 */
package ixnenix.see.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

import ixnenix.see.Adapters.LiveRoomShowFourAdapter;
import ixnenix.see.R;
import ixnenix.see.rtc.EngineConfig;
import ixnenix.see.rtc.UserItem;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * Room screen: joins the RTC channel named by the room id and shows every participant's video in a
 * two-column grid.
 */
public class ScreenShareActivity extends AppCompatActivity implements LiveRoomShowFourAdapter.OnClickButtonInterface {
    /**
     * Keys under which Util.startScreenShareActivity passes the room id and the invite link.
     */
    public static final String EXTRA_ROOM_ID = "roomId";
    public static final String EXTRA_LINK = "dynamicLinkUrl";

    private final EngineConfig config = new EngineConfig();
    private RtcEngine rtcEngine;
    String roomId;
    String dynamicLinkUrl;
    final List<UserItem> userItemList = new ArrayList<>();
    LiveRoomShowFourAdapter adapter;

    final IRtcEngineEventHandler eventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, final int uid, int elapsed) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // With uid 0 passed to joinChannel, the local uid is only known here. It goes
                    // to the front of the list while later joins append, so the own tile comes
                    // first.
                    config.mUid = uid;
                    userItemList.add(0, new UserItem(uid));
                    updateTiles();
                    // The info screen opens on each successful join, over this room.
                    startActivity(new Intent(ScreenShareActivity.this, ScreenShareInfoActivity.class));
                }
            });
        }

        @Override
        public void onUserJoined(final int uid, int elapsed) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    userItemList.add(new UserItem(uid));
                    updateTiles();
                }
            });
        }

        @Override
        public void onUserOffline(final int uid, int reason) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only the first tile with that uid is removed. The loop returns at once, so
                    // it never walks the indices that shift after the removal. An unknown uid
                    // changes nothing and skips the redraw.
                    for (int i = 0; i < userItemList.size(); i++) {
                        if (userItemList.get(i).getUid() == uid) {
                            userItemList.remove(i);
                            updateTiles();
                            return;
                        }
                    }
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_share);
        roomId = getIntent().getStringExtra(EXTRA_ROOM_ID);
        dynamicLinkUrl = getIntent().getStringExtra(EXTRA_LINK);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        adapter = new LiveRoomShowFourAdapter(this, 1, userItemList, metrics.widthPixels, metrics.heightPixels, this);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        // A tile that the adapter makes full-width takes both columns.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With one or two users every tile spans both columns, so the tiles stack at full
                // width. From three users on, a tile takes one column unless the adapter calls it
                // extra wide; the room tests see three users as two half tiles on a row and one
                // full tile below.
                return userItemList.size() <= 2 || adapter.isExtraWideChild(position) ? 2 : 1;
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        rtcEngine = RtcEngine.create(getApplicationContext(), getString(R.string.agora_app_id), eventHandler);
        rtcEngine.enableVideo();
        // Token and info are null and uid is 0, so the engine picks the local uid and reports it
        // to onJoinChannelSuccess.
        rtcEngine.joinChannel(null, roomId, null, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        rtcEngine.leaveChannel();
        RtcEngine.destroy();
    }

    public EngineConfig config() {
        return config;
    }

    public RtcEngine rtcEngine() {
        return rtcEngine;
    }

    /**
     * Resizes the tiles for the current user count and rebinds them.
     */
    void updateTiles() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        adapter.updateScreenDimensions(metrics.widthPixels, metrics.heightPixels);
    }

    @Override
    public void onSurfaceClick(int position, RecyclerView.ViewHolder viewHolder) {
        // The room tests see mode 0 as isShowFour false with small tiles. notifyDataSetChanged
        // rebinds every tile to the new mode.
        adapter.setStateMode(0);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSmallSurfaceClick(int position) {
        adapter.setStateMode(1);
        adapter.notifyDataSetChanged();
    }
}
