package com.dormelin.weeye.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

import com.dormelin.weeye.mqttUtils.MqttMangerUtils;
import com.dormelin.weeye.objects.UserInfo;
import com.dormelin.weeye.utils.CommonUtils;

/**
 * Keeps the MQTT link of a logged-in user up, so that calls and account messages still arrive:
 * started as a service before Android O, run as a periodic job (JobSchedulerManager) from O on.
 */
public class BellCallService extends JobService {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        keepAlive();
        return START_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        keepAlive();
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }

    private void keepAlive() {
        UserInfo userInfo = CommonUtils.getUserInfo(this);
        if (userInfo.getUserID() == 0) {
            return;
        }
        MqttMangerUtils.Connection connection = MqttMangerUtils.getInstance().getConnection();
        if (connection == null || !connection.isConnected()) {
            MqttMangerUtils.getInstance().addConnect(userInfo, null, getApplication());
        }
    }
}
