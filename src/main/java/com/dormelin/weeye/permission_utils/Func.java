package com.dormelin.weeye.permission_utils;

/** Code run when a permission request ends. */
public abstract class Func {
    protected abstract void call();
}
