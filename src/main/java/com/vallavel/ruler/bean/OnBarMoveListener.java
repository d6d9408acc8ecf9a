package com.vallavel.ruler.bean;

/** Reports the time under the ruler's centre line while the user moves it. */
public interface OnBarMoveListener {
    void onBarMoveFinish(long timeMillis);

    void onMoveExceedStartTime();

    void onMoveExceedEndTime();

    void onDragBar(boolean isMoveRight, long timeMillis);

    void onBarMoving(long timeMillis);

    void onMaxScale();

    void onMinScale();
}
