/*
 * Collects a feedback message with a contact name, phone number and SMS code, and submits it
 * through a KalleFeedbackRequest. The code button checks the phone number, starts a countdown on a
 * java.util.Timer and asks the server for a code. Two text watchers enable the buttons; the
 * countdown and the watcher share the timer field, which is null when no countdown runs. Only a
 * successful submission closes the screen; every other response is ignored.
 */
package com.fenrarex.musicity.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.fenrarex.musicity.R;
import com.fenrarex.musicity.activity.base.BaseActivity;
import com.fenrarex.musicity.model.CONST;
import com.fenrarex.musicity.network.KalleBase;
import com.fenrarex.musicity.network.KalleFeedbackRequest;
import com.fenrarex.musicity.network.util.ToastUtil;
import com.fenrarex.musicity.util.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class: FeedbackAppendActivity
 * 意见反馈
 */
public class FeedbackAppendActivity extends BaseActivity
        implements View.OnClickListener, KalleBase.OnHttpResponseListener {

    /**
     * Sends both the SMS code request and the feedback submission; this activity gets the results
     * through the OnHttpResponseListener callbacks.
     */
    private KalleFeedbackRequest feedbackRequest;
    private EditText contentEdit;
    private EditText contactNameEdit;
    private EditText telephoneEdit;
    private EditText validateEdit;

    private Button validateButton;
    private Button feedbackButton;

    /**
     * Seconds left before another code can be requested; set on each code click and counted down
     * by the timer below.
     */
    private int smsButtonEnableCount;
    /**
     * Non-null only while a countdown runs; the contact-name watcher reads this to keep the code
     * button disabled meanwhile.
     */
    private Timer smsButtonEnableTimer;

    private final TextWatcher contactNameTextChangedListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            // Fires after every edit to the contact name. The code button is usable only while
            // that field is non-empty and no countdown runs; the phone number is checked on click
            // instead.
            validateButton.setEnabled(smsButtonEnableTimer == null && !TextUtils.isEmpty(contactNameEdit.getText()));
        }
    };

    private final TextWatcher validateTextChangedListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            // Submit is enabled as soon as the code field has text; the other fields are checked
            // only when it is clicked.
            feedbackButton.setEnabled(!TextUtils.isEmpty(validateEdit.getText()));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_append);

        // The listener is set before any click can send a request, so no response goes unhandled.
        feedbackRequest = new KalleFeedbackRequest(this);
        feedbackRequest.setResponseListener(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //设置文本监听
        contentEdit = findViewById(R.id.feedback_content_edit);
        contactNameEdit = findViewById(R.id.contact_name_edit);
        telephoneEdit = findViewById(R.id.telephone_edit);
        validateEdit = findViewById(R.id.validate_edit);

        // Watchers are attached after the fields are looked up because they read those fields and
        // the buttons.
        contactNameEdit.addTextChangedListener(contactNameTextChangedListener);
        validateEdit.addTextChangedListener(validateTextChangedListener);

        //设置Click事件
        validateButton = findViewById(R.id.validate_button);
        feedbackButton = findViewById(R.id.feedback_button);

        validateButton.setOnClickListener(this);
        feedbackButton.setOnClickListener(this);
    }

    /**
     * Cancel stops further ticks and purge drops the cancelled task from the timer's queue.
     * Setting the field to null marks the countdown as over. It is safe to call when no timer
     * exists.
     */
    private void stopTimer() {
        if (null != smsButtonEnableTimer) {
            smsButtonEnableTimer.cancel();
            smsButtonEnableTimer.purge();
        }
        smsButtonEnableTimer = null;
    }

    @Override
    public void onDestroy() {
        // Stops ticks before the activity goes away, so no further UI updates are posted for a
        // destroyed screen.
        stopTimer();
        super.onDestroy();
    }

    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.validate_button) {
            String telephone = telephoneEdit.getText().toString();
            // An empty or badly formed number shows a toast and returns before the countdown
            // starts and before any request is sent.
            if (TextUtils.isEmpty(telephone) || !StringUtil.validMobile(telephone)) {
                ToastUtil.show("请输入有效的手机号码");
                return;
            }

            //验证码最小间隔100S
            validateButton.setEnabled(false);
            // With a period of 1000 ms and no delay, the first tick runs at once and shows 99.
            // After 99 ticks, about 98 seconds after the click, the count reaches 0 and the button
            // comes back.
            smsButtonEnableCount = 100;
            smsButtonEnableTimer = new Timer();
            smsButtonEnableTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own thread, so the views are touched only inside
                    // runOnUiThread.
                    --smsButtonEnableCount;

                    //更新UI
                    runOnUiThread(() -> {
                        if (smsButtonEnableCount > 0) {
                            validateButton.setText(smsButtonEnableCount + "秒后重发");
                        } else {
                            // Enabled unconditionally here, even if the contact name was cleared
                            // during the countdown.
                            validateButton.setEnabled(true);
                            validateButton.setText("获取验证码");
                            validateButton.invalidate();

                            stopTimer();
                        }
                    });
                }
            }, 0, 1000);

            //获取验证码
            feedbackRequest.aliSmsCode(telephone);

        } else if (id == R.id.feedback_button) {
            String content = contentEdit.getText().toString();
            String contactName = contactNameEdit.getText().toString();
            String telephone = telephoneEdit.getText().toString();
            String validate = validateEdit.getText().toString();

            // Fields are checked top to bottom; the first failing check shows its toast and
            // nothing is sent.
            if (TextUtils.isEmpty(content)) {
                ToastUtil.show("反馈内容不能为空");
                return;
            }

            if (TextUtils.isEmpty(contactName)) {
                ToastUtil.show("联系人姓名不能为空");
                return;
            }

            if (TextUtils.isEmpty(telephone) || !StringUtil.validMobile(telephone)) {
                ToastUtil.show("请输入有效的手机号码");
                return;
            }

            if (TextUtils.isEmpty(validate)) {
                ToastUtil.show("短信验证码不能为空");
                return;
            }

            //提交意见
            feedbackRequest.append(content, contactName, telephone, validate);
        }
    }

    //KalleBase.OnHttpResponseListener接口：网络访问响应事件
    public void onHttpSucceed(int requestType) {
        // Only the submission result closes the screen; a successful code request falls through
        // with no effect.
        if (requestType == CONST.HttpRequestType.feedback_append.ordinal()) {
            stopTimer();

            ToastUtil.show("反馈提交成功");
            finish();
        }
    }
    public void onHttpSucceed(int requestType, JSONArray response) {}
    public void onHttpSucceed(int requestType, JSONObject response) {}
    public void onHttpSucceed(int requestType, String response) {}
    public void onHttpSucceed(int requestType, int position) {}
    /**
     * Failures show nothing here; a running countdown keeps going, and the user can submit again.
     */
    public void onHttpFailed(int requestType) {}
    public void onHttpFailed(int requestType, long wechatTransactionId) {}
}
