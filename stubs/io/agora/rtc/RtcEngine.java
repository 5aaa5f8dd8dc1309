package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;

import java.util.Random;

/**
 * Stand-in for Agora's RTC SDK, which no registry serves and whose media service and renderer
 * can't run here. A join is reported to the event handler at once; the other users' joins and
 * leaves come from whoever stands for the service (a test calls the handler). Video draws nothing.
 */
public class RtcEngine {
    private final IRtcEngineEventHandler handler;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        return new RtcEngine(handler);
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public static void destroy() {
    }

    public int enableVideo() {
        return 0;
    }

    /**
     * Reports the join with the given uid, or with one assigned here when it is 0.
     */
    public int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        // Reports the join at once on the caller's thread; Agora reports it later from its own
        // thread.
        handler.onJoinChannelSuccess(channelName, uid != 0 ? uid : new Random().nextInt(Integer.MAX_VALUE) + 1, 0);
        return 0;
    }

    public int leaveChannel() {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        return 0;
    }

    public int setRemoteVideoStreamType(int uid, int streamType) {
        return 0;
    }
}
