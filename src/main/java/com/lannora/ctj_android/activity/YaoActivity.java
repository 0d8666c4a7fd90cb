/*
 * Implements a shake-to-fetch screen. The accelerometer is listened to while the activity is
 * resumed. The first reading whose x, y or z acceleration exceeds 15 in absolute value vibrates
 * the phone, unregisters the listener and posts SENSOR_SHAKE to the handler. The handler then
 * requests a random paper for the subject named in the subject_name and subject_id extras, and a
 * non-empty topic list opens GraspSituationActivity with that paper. onResume registers the
 * listener only after doLogic has set sensorManager.
 */
package com.lannora.ctj_android.activity;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.lannora.ctj_android.CTJApp;
import com.lannora.ctj_android.R;
import com.lannora.ctj_android.bean.PaperContent;
import com.lannora.ctj_android.bean.RequestVo;
import com.lannora.ctj_android.bean.ReviewHisBean;
import com.lannora.ctj_android.parser.AutoReviewParser;
import com.lannora.ctj_android.utils.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 摇一摇
 *
 */
public class YaoActivity extends BaseActivity {

    /*
     * (non-Javadoc)
     * @see com.lannora.ctj_android.activity.BaseActivity#setTitleTextOrBgImage(android.widget.Button,
     * android.widget.Button, android.widget.ImageButton, android.widget.ImageButton)
     */
    @Override
    protected void setTitleTextOrBgImage(Button leftButtonView, Button rightButtonView, ImageButton leftImgButtonView,
                                         ImageButton rightImgButtonView) {
        // Only the left arrow image button is shown and given its icon.
        leftImgButtonView.setVisibility(View.VISIBLE);
        leftImgButtonView.setImageResource(R.drawable.selector_top_arrow_left);

    }

    /*
     * (non-Javadoc)
     * @see com.lannora.ctj_android.activity.BaseActivity#loadLayout()
     */
    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_yao);
        setTitle(R.string.m_yao);
    }

    /*
     * (non-Javadoc)
     * @see com.lannora.ctj_android.activity.BaseActivity#findView()
     */
    @Override
    protected void findView() {

    }

    /*
     * (non-Javadoc)
     * @see com.lannora.ctj_android.activity.BaseActivity#setListener()
     */
    @Override
    protected void setListener() {

    }

    /**
     * 传感器管理
     */
    private SensorManager sensorManager;

    /**
     * 震动
     */
    private Vibrator vibrator;

    /**
     * 摇一摇消息标识
     */
    private static final int SENSOR_SHAKE = 10;

    /**
     * 传感器事件监听器
     */
    private SensorEventListener sensorEventListener = new SensorEventListener() {

        public void onSensorChanged(SensorEvent event) {
            // sensorEvent.values[0]:加速度x
            // sensorEvent.values[1]:加速度y
            // sensorEvent.values[2]:加速度z
            float[] values = event.values;
            float x = values[0];
            float y = values[1];
            float z = values[2];
            // Accelerometer values are in m/s² and include gravity, so a phone at rest, at about
            // 9.8 on one axis, stays below this on every axis. For example, x = 16.2 triggers,
            // while x = 12 with y = 9.8 does not.
            int medumValue = 15;

            if (Math.abs(x) > medumValue || Math.abs(y) > medumValue || Math.abs(z) > medumValue) {
                // 开始震动
                vibrator.vibrate(200);
                // The request is posted to the handler as a message rather than started inside the
                // sensor callback, so requestDate runs from the handler's queue after this
                // callback returns.
                Message msg = new Message();
                msg.what = SENSOR_SHAKE;
                handler.sendMessage(msg);
                // 触发后即刻关闭传感器
                if (sensorManager != null) {
                    // Unregistering right after a trigger makes one shake fire one request.
                    // Listening resumes only at the next onResume, for example after coming back
                    // from GraspSituationActivity.
                    sensorManager.unregisterListener(sensorEventListener);
                }
            }
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    /**
     * 界面刷新的handler
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SENSOR_SHAKE:

                    // Only SENSOR_SHAKE starts a request; any other message code is ignored.
                    requestDate();
                    break;
            }
        }
    };

    /*
     * 重写onResume
     * (non-Javadoc)
     * @see com.lannora.ctj_android.activity.BaseActivity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 注册监听器
        if (sensorManager != null) {
            // Registration happens on every resume, which also re-arms shaking after a trigger has
            // unregistered the listener.
            sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.lannora.ctj_android.activity.BaseActivity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
        // 取消监听器
        if (sensorManager != null) {
            // Stops sensor delivery while the screen is paused, so a shake in the background
            // cannot start a request.
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.lannora.ctj_android.activity.BaseActivity#doLogic()
     */
    @Override
    protected void doLogic() {
        // 1.获得传感器管理器
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // 2.震动
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    }

    /**
     * 试卷内容
     */
    private ArrayList<PaperContent> list;

    /**
     * 请求摇一摇数据
     */
    private void requestDate() {
        // Builds a request for one random paper from url_get_paper_radom. The user id comes from
        // the logged-in user and the subject from this activity's intent extras, so a missing
        // extra goes into the map as a null value.
        HashMap<String, String> requestDateMap = new HashMap<String, String>();
        RequestVo reqVo = new RequestVo();

        reqVo.requestUrl = R.string.url_get_paper_radom;
        requestDateMap.put("userId", CTJApp.getInstance().getLoginUser().getUserId());// 用户id
        requestDateMap.put("RandomId", "1");
        requestDateMap.put("isRandomOne", "1");
        requestDateMap.put("subjectName", getIntent().getStringExtra("subject_name"));// 科目名称
        requestDateMap.put("subjectId", getIntent().getStringExtra("subject_id"));// 科目id
        reqVo.requestDataMap = requestDateMap;
        // AutoReviewParser produces the map that processData reads; the code below uses its
        // topicMainList and testName entries.
        reqVo.jsonParser = new AutoReviewParser();
        getDataFromServer(reqVo, new DataCallback<Map<String, Object>>() {
            @Override
            public void processData(Map<String, Object> paper, boolean success) {
                // The outcome depends only on topicMainList: a non-empty list opens the review
                // screen, and a null or empty one shows a toast.
                list = (ArrayList<PaperContent>) paper.get("topicMainList");

                if (list != null && list.size() > 0) {

                    // 1.定义页面跳转时的数据
                    Bundle bundle = new Bundle();
                    ReviewHisBean bean = new ReviewHisBean();
                    // testName is used twice: as the bean's subject and as the exam_name extra.
                    bean.setTestSubject(paper.get("testName").toString());
                    bean.setTdTopicMainList(list);
                    // isFromYao tells GraspSituationActivity where the paper came from; the whole
                    // ReviewHisBean travels as a Serializable under review_his_bean.
                    bundle.putBoolean("isFromYao", true);
                    bundle.putString("exam_name", paper.get("testName").toString());
                    bundle.putSerializable("review_his_bean", bean);// 试卷信息
                    startAct(GraspSituationActivity.class, bundle);
                } else {

                    // Nothing is retried here; the listener stays unregistered until the next
                    // onResume.
                    CommonUtil.showShortToast(YaoActivity.this, "");
                }
            }
        });
    }

}
