// Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher): what a running job is told.
package com.firebase.jobdispatcher;

public class JobParameters {
    private final String mTag;

    JobParameters(String tag) {
        mTag = tag;
    }

    public String getTag() {
        return mTag;
    }
}
