package ixnenix.see.rtc;

/**
 * One participant of the room, shown as one video tile.
 */
public class UserItem {
    /**
     * This is fixed per tile; a leaving user's tile is found by it.
     */
    private final int uid;
    private boolean mIsUserSelf;

    public UserItem(int uid) {
        this.uid = uid;
    }

    public int getUid() {
        return uid;
    }

    public void setmIsUserSelf(boolean mIsUserSelf) {
        this.mIsUserSelf = mIsUserSelf;
    }
}
