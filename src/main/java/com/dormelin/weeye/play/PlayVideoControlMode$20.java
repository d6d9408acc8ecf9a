/*
 * Timer task whose every run, on the Timer's own thread, posts empty message 4165 to the control
 * mode's event handler.
 */
package com.dormelin.weeye.play;

import java.util.TimerTask;

 class EventTimerTask extends TimerTask {
        final PlayVideoControlMode controlMode;

        EventTimerTask(PlayVideoControlMode controlMode) {
            this.controlMode = controlMode;
        }

        @Override
        public void run() {
            controlMode.mEventHandler.sendEmptyMessage(4165);
        }
    }
