/*
 * RecyclerView adapter that shows one Agora video tile per UserItem. On each bind it creates a
 * SurfaceView for the holder once, then attaches it to the local video or a remote stream
 * depending on the item's uid. With stateMode 1 the tiles split the screen by participant count;
 * any other mode uses fixed 240x240 thumbnails. Taps are passed to OnClickButtonInterface
 * according to the mode. Binding reads config() and rtcEngine() from the ScreenShareActivity
 * passed in as the context.
 */
package ixnenix.see.Adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import ixnenix.see.Activities.ScreenShareActivity;
import ixnenix.see.R;
import ixnenix.see.rtc.UserItem;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.util.List;

public class LiveRoomShowFourAdapter extends RecyclerView.Adapter<LiveRoomShowFourAdapter.MyViewHolder> {
    protected final LayoutInflater mInflater;
    private List<UserItem> userItemList;
    ScreenShareActivity activity;
    private int screenWidth;
    private int screenHeight;

    /**
     * 1 = show four
     */
    private int stateMode = 1;

    /**
     * May be null, in which case tile taps do nothing.
     */
    OnClickButtonInterface onClickButtonInterface;

    public int getStateMode() {
        return stateMode;
    }

    public void setStateMode(int stateMode) {
        this.stateMode = stateMode;
    }

    public boolean isShowFour(){
        return stateMode == 1;
    }


    /**
     * Current tile size. The constructor sets it to half the screen, and updateLayout resizes it
     * by list size.
     */
    protected int mItemWidth;
    protected int mItemHeight;

    public LiveRoomShowFourAdapter(Context activity, int stateMode, List<UserItem> userItemList, int screenWidth, int screenHeight,
                                   OnClickButtonInterface onClickButtonInterface) {
        mInflater = ((Activity) activity).getLayoutInflater();
        if (activity instanceof ScreenShareActivity) {
            this.activity = (ScreenShareActivity) activity;
        }

        this.stateMode = stateMode;
        this.userItemList = userItemList;

        // Half the screen regardless of list size; the count-based sizes apply only after
        // updateLayout runs. Example: 1080x1920 gives 540x960 tiles.
        mItemWidth = screenWidth / 2;
        mItemHeight = screenHeight / 2;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.onClickButtonInterface = onClickButtonInterface;
    }

    public int getmItemWidth() {
        return mItemWidth;
    }

    public int getmItemHeight() {
        return mItemHeight;
    }

    /**
     * Tile sizes are recomputed before the full rebind, so every bound holder gets layout params
     * for the new dimensions.
     */
    public void updateScreenDimensions(int _screenWidth, int _screenHeight){
        screenWidth = _screenWidth;
        screenHeight = _screenHeight;

        updateLayout();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        setupView(holder, position);
    }

    @Override
    public int getItemCount() {
        return userItemList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // A new holder starts at the current tile size; setupView sets the final size for its
        // position on each bind.
        View itemView = mInflater.inflate(R.layout.item_live_layout_show_four, parent, false);
        itemView.getLayoutParams().width = mItemWidth;
        itemView.getLayoutParams().height = mItemHeight;
        return new MyViewHolder(itemView);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout view;
        /**
         * Created on the first bind and kept while the holder is recycled, so each holder has one
         * renderer.
         */
        private SurfaceView surfaceView;
        private FrameLayout videoHolder;

        public MyViewHolder(View itemView) {
            super(itemView);
            view = itemView.findViewById(R.id.item_live_parent);
            videoHolder = itemView.findViewById(R.id.videoHolder);
        }
    }

    public interface OnClickButtonInterface {
        void onSurfaceClick(int position, RecyclerView.ViewHolder viewHolder);

        void onSmallSurfaceClick(int position);
    }

    private void setupView(MyViewHolder holder, final int position) {
        UserItem userItem = userItemList.get(position);

        // The guard stops a recycled holder from getting a second renderer; its existing surface
        // is simply rebound to the new item's uid.
        if (holder.videoHolder.getChildCount() == 0 && holder.surfaceView == null) {
            holder.surfaceView = RtcEngine.CreateRendererView(activity.getApplicationContext());
            holder.surfaceView.setZOrderOnTop(true);
            holder.videoHolder.addView(holder.surfaceView);
        }

        // An item is shown as remote only when its uid is nonzero and differs from the activity's
        // own uid; uid 0 or the own uid takes the local-video branch, and mIsUserSelf records
        // which branch was taken.
        if (activity.config().mUid != userItemList.get(position).getUid() && userItemList.get(position).getUid() != 0){
            userItemList.get(position).setmIsUserSelf(false);

            // First detaches the remote view, then binds the surface 100 ms later, to the uid read
            // now, so a list change in between cannot shift it.
            activity.rtcEngine().setupRemoteVideo(new VideoCanvas(null, VideoCanvas.RENDER_MODE_HIDDEN, userItemList.get(position).getUid()));
            holder.itemView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.rtcEngine().setupRemoteVideo(new VideoCanvas(holder.surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, userItem.getUid()));
                }
            }, 100);
            activity.rtcEngine().setRemoteVideoStreamType(userItemList.get(position).getUid(), 1);
        } else {
            userItemList.get(position).setmIsUserSelf(true);
            // Same detach-then-bind order as the remote case, with the uid captured at bind time.
            activity.rtcEngine().setupLocalVideo(new VideoCanvas(null, VideoCanvas.RENDER_MODE_HIDDEN, userItemList.get(position).getUid()));
            holder.itemView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.rtcEngine().setupLocalVideo(new VideoCanvas(holder.surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, userItem.getUid()));
                }
            }, 100);
        }

        if (isShowFour()) {
            // Example with 3 users on 1080x1920: the tiles are 540x960, and the third tile spans
            // the full 1080 width so the second row is filled.
            if (isExtraWideChild(position)) {
                holder.itemView.getLayoutParams().width = screenWidth;
                holder.itemView.getLayoutParams().height = mItemHeight;

            } else {
                holder.itemView.getLayoutParams().width = mItemWidth;
                holder.itemView.getLayoutParams().height = mItemHeight;
            }

        } else {
            holder.itemView.getLayoutParams().width = 240;
            holder.itemView.getLayoutParams().height = 240;
        }

        // The listener captures the position from bind time, and the mode is checked at tap time
        // to choose between the two callbacks.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickButtonInterface != null) {
                    if (isShowFour()) {
                        onClickButtonInterface.onSurfaceClick(position, holder);

                    } else {
                        onClickButtonInterface.onSmallSurfaceClick(position);
                    }
                }
            }
        });
    }

    /**
     * True only for the last item of a list of exactly three, which is the one item laid out at
     * full width.
     */
    public boolean isExtraWideChild(int position) {
        return (userItemList != null && userItemList.size() == 3 && position == 2);
    }

    /**
     * With 1 item the tile fills the screen, with 2 items the tiles are full width and half height
     * and stack vertically, and with 3 or more they are quarter-screen. A null or empty list
     * leaves the sizes unchanged.
     */
    public void updateLayout() {

        if (userItemList != null) {

            if (userItemList.size() == 1) {
                mItemHeight = screenHeight;
                mItemWidth = screenWidth;

            } else if (userItemList.size() == 2) {
                mItemWidth = screenWidth;
                mItemHeight = screenHeight / 2;

            } else if (userItemList.size() > 2) {
                mItemWidth = screenWidth / 2;
                mItemHeight = screenHeight / 2;
            }
        }
    }
}
