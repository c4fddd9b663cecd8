package com.crashlytics.android.answers;

/**
 * Stand-in for the Answers content view event: the name and type that Answers records.
 */
public class ContentViewEvent {
    String mContentName;
    String mContentType;

    public ContentViewEvent putContentName(String contentName) {
        mContentName = contentName;
        return this;
    }

    public ContentViewEvent putContentType(String contentType) {
        mContentType = contentType;
        return this;
    }
}
