package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in (see FirebaseDynamicLinks): builds a short link on the domain, its code computed from
 * the deep link.
 */
public class DynamicLink {
    public static class Builder {
        private final FirebaseDynamicLinks service;
        private Uri link;
        private String domain;

        Builder(FirebaseDynamicLinks service) {
            this.service = service;
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDynamicLinkDomain(String domain) {
            this.domain = domain;
            return this;
        }

        /**
         * Firebase gets short links from its server asynchronously; here the task completes at
         * once, with a link made from the deep link's hash.
         */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            final Uri shortLink = Uri.parse("https://" + domain + "/"
                    + Integer.toString(link.toString().hashCode() & Integer.MAX_VALUE, 36));
            service.deepLinks.put(shortLink, link);
            return Tasks.<ShortDynamicLink>forResult(new ShortDynamicLink() {
                @Override
                public Uri getShortLink() {
                    return shortLink;
                }
            });
        }
    }
}
