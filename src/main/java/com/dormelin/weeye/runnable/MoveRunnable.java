package com.dormelin.weeye.runnable;

/**
 * A PTZ command for MoveHandler: a move (isMove true) or a stop.
 */
public abstract class MoveRunnable implements Runnable {

    public abstract boolean isMove();
}
