package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Dynamic Links, which no registry serves and whose link service can't be
 * reached here. It is the link service itself: it makes short links and resolves them to the deep
 * links they stand for.
 */
public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks instance = new FirebaseDynamicLinks();
    final Map<Uri, Uri> deepLinks = new HashMap<>();

    public static FirebaseDynamicLinks getInstance() {
        return instance;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder(this);
    }

    /**
     * Null data for an intent without a link; else the deep link that the intent's short link stands
     * for, or the intent's link itself when it is a deep link.
     */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri link = intent.getData();
        if (link == null) {
            return Tasks.forResult(null);
        }
        // Resolves only short links this stub made; Firebase asks its service.
        Uri deepLink = deepLinks.get(link);
        return Tasks.forResult(new PendingDynamicLinkData(deepLink != null ? deepLink : link));
    }
}
