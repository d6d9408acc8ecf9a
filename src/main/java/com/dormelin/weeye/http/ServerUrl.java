package com.dormelin.weeye.http;

/** Marks the classes that talk to the app's server. */
public interface ServerUrl {
}
