package com.google.firebase.dynamiclinks;

import android.net.Uri;

/** Stand-in (see FirebaseDynamicLinks). */
public interface ShortDynamicLink {
    /**
     * Firebase's interface also has getPreviewLink and getWarnings; this one offers only the short
     * link.
     */
    Uri getShortLink();
}
