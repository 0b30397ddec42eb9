/*
 * Static wrappers around platform ContentInfo.Builder and Notification.Action.Builder calls. The
 * setters change the builder that is passed in and return nothing, so the caller keeps using its
 * own builder instance and builds it.
 */
package net;

import android.app.Notification;
import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;

public abstract class ContentInfoHelper {
    public static ContentInfo.Builder newContentInfoBuilder(ClipData clipData, int i) {
        // i is passed through as the source value of the new content info.
        return new ContentInfo.Builder(clipData, i);
    }

    public static void setActionAuthenticationRequired(Notification.Action.Builder builder, boolean z) {
        builder.setAuthenticationRequired(z);
    }

    public static void setExtras(ContentInfo.Builder builder, Bundle bundle) {
        builder.setExtras(bundle);
    }

    public static void setFlags(ContentInfo.Builder builder, int i) {
        builder.setFlags(i);
    }

    public static void setLinkUri(ContentInfo.Builder builder, Uri uri) {
        builder.setLinkUri(uri);
    }
}
