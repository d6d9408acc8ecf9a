// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging): a received push, with its data map and an optional notification title/body; Parcelable so it can travel in an Intent.
package com.google.firebase.messaging;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only the data and notification; the library's message also gives the sender, message ID
 * and sent time.
 */
public class RemoteMessage implements Parcelable {
    private final Map<String, String> mData;
    private final Notification mNotification;

    /** A null title and body make a data-only message. */
    public RemoteMessage(Map<String, String> data, String title, String body) {
        mData = new HashMap<>(data);
        mNotification = title == null && body == null ? null : new Notification(title, body);
    }

    public Map<String, String> getData() {
        return mData;
    }

    public Notification getNotification() {
        return mNotification;
    }

    /**
     * Carries only a title and body; the library's notification also exposes fields such as icon,
     * sound and click action.
     */
    public static class Notification {
        private final String mTitle;
        private final String mBody;

        Notification(String title, String body) {
            mTitle = title;
            mBody = body;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getBody() {
            return mBody;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mData.size());
        for (Map.Entry<String, String> e : mData.entrySet()) {
            dest.writeString(e.getKey());
            dest.writeString(e.getValue());
        }
        dest.writeInt(mNotification == null ? 0 : 1);
        if (mNotification != null) {
            dest.writeString(mNotification.mTitle);
            dest.writeString(mNotification.mBody);
        }
    }

    public static final Creator<RemoteMessage> CREATOR = new Creator<RemoteMessage>() {
        @Override
        public RemoteMessage createFromParcel(Parcel in) {
            Map<String, String> data = new HashMap<>();
            for (int n = in.readInt(); n > 0; n--)
                data.put(in.readString(), in.readString());
            if (in.readInt() == 0)
                return new RemoteMessage(data, null, null);
            return new RemoteMessage(data, in.readString(), in.readString());
        }

        @Override
        public RemoteMessage[] newArray(int size) {
            return new RemoteMessage[size];
        }
    };
}
