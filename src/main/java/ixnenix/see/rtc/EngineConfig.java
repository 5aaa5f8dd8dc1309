package ixnenix.see.rtc;

/**
 * mUid stays 0 until the join succeeds.
 */
public class EngineConfig {
    /**
     * The local user's uid, as the channel join reported it.
     */
    public int mUid;
}
