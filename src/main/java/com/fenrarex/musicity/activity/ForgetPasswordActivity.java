/*
 * Resets a password with an SMS code. The user enters a phone number, requests a code, which
 * starts a 100-step countdown on a java.util.Timer, then types the code and a new password twice.
 * Text watchers keep the code and reset buttons enabled only while their fields are filled, and
 * they mark mismatched passwords on the focused field. The reset click checks that the two
 * passwords match, then sends the phone number, password and code through a KalleUserRequest. Only
 * a successful reset closes the screen.
 */
package com.fenrarex.musicity.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.appcompat.widget.Toolbar;

import com.fenrarex.musicity.R;
import com.fenrarex.musicity.activity.base.BaseActivity;
import com.fenrarex.musicity.model.CONST;
import com.fenrarex.musicity.network.KalleBase;
import com.fenrarex.musicity.network.KalleUserRequest;
import com.fenrarex.musicity.network.util.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class: 忘记密码
 */
public class ForgetPasswordActivity extends BaseActivity
        implements View.OnClickListener, KalleBase.OnHttpResponseListener {

    /**
     * Sends both the SMS code request and the password reset; this activity gets the results
     * through the OnHttpResponseListener callbacks.
     */
    private KalleUserRequest userRequest;
    private ScrollView scrollView;
    private EditText usernameEdit;
    private EditText validateEdit;
    private EditText passwordEdit;
    private EditText confirmEdit;

    private Button validateButton;
    private Button resetButton;

    private int originalHeight = 0;
    /**
     * The count holds the seconds left before another code can be requested. The timer is non-null
     * only while that countdown runs, which the username watcher checks.
     */
    private int smsButtonEnableCount;
    private Timer smsButtonEnableTimer;
    private long timeCount = 0;

    private final TextWatcher usernameTextChangedListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            // The code button is usable only while a phone number is entered and no countdown runs.
            validateButton.setEnabled(smsButtonEnableTimer == null && !TextUtils.isEmpty(usernameEdit.getText()));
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
            // Reset needs the code and both password fields to be non-empty; the phone number
            // field does not affect it.
            resetButton.setEnabled(
                    !TextUtils.isEmpty(validateEdit.getText())
                            && !TextUtils.isEmpty(passwordEdit.getText())
                            && !TextUtils.isEmpty(confirmEdit.getText()));
        }
    };

    /**
     * This one watcher is attached to both the password and the confirm field, so an edit in
     * either one rechecks the match.
     */
    private final TextWatcher passwordTextChangedListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            // Empty text becomes "" so equals compares plain strings; two empty fields count as
            // matching.
            String password = TextUtils.isEmpty(passwordEdit.getText()) ? "" : passwordEdit.getText().toString();
            String confirmed = TextUtils.isEmpty(confirmEdit.getText()) ? "" : confirmEdit.getText().toString();

            if (!password.equals(confirmed)) {
                // The error goes on whichever field has focus. If neither has focus, for example
                // after a touch on the scroll area, no error is shown.
                if (passwordEdit.hasFocus()) {
                    passwordEdit.setError("新密码与确认密码必须一致");

                } else if (confirmEdit.hasFocus()) {
                    confirmEdit.setError("新密码与确认密码必须一致");
                }
            }

            // Same rule as the code watcher, so the button state stays right whichever of the
            // three fields changed last.
            resetButton.setEnabled(
                    !TextUtils.isEmpty(validateEdit.getText())
                            && !TextUtils.isEmpty(passwordEdit.getText())
                            && !TextUtils.isEmpty(confirmEdit.getText()));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setOverflowIcon(getDrawable(R.drawable.icon_menu_overflow_dark));
        setSupportActionBar(toolbar);

        //解决状态栏文字颜色变为浅灰色
        final View view = getWindow().getDecorView();
        // ORs the flag into the current flags so the others are kept; a light status bar draws its
        // icons and text dark.
        int ui = view.getSystemUiVisibility();
        ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        view.setSystemUiVisibility(ui);

        userRequest = new KalleUserRequest(this);
        userRequest.setResponseListener(this);

        usernameEdit = findViewById(R.id.username_edit);
        validateButton = findViewById(R.id.validate_button);
        validateEdit = findViewById(R.id.validate_edit);
        passwordEdit = findViewById(R.id.password_edit);
        confirmEdit = findViewById(R.id.confirm_password_edit);
        resetButton = findViewById(R.id.password_reset_button);

        usernameEdit.addTextChangedListener(usernameTextChangedListener);
        validateEdit.addTextChangedListener(validateTextChangedListener);
        passwordEdit.addTextChangedListener(passwordTextChangedListener);
        // Same watcher instance on both fields, as described above.
        confirmEdit.addTextChangedListener(passwordTextChangedListener);

        //设置Click事件
        validateButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);

        scrollView = findViewById(R.id.scroll_view);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the scroll area drops focus from the fields. Returning false lets the
                // ScrollView still handle the touch and scroll.
                scrollView.clearFocus();
                return false;
            }
        });
    }

    private void scrollToBottom(final int height) {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run() {
                scrollView.scrollTo(0, height);
            }
        });
    }

    /**
     * Cancel stops further ticks and purge clears the cancelled task. Setting the field to null
     * marks the countdown as over and lets the username watcher enable the button again. It can be
     * called repeatedly.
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
        // Stops ticks before teardown, so no UI updates are posted for a destroyed activity.
        stopTimer();
        super.onDestroy();
    }

    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.validate_button) {
            String username = usernameEdit.getText().toString();
            // Only emptiness is checked here; the number's format is not.
            if (TextUtils.isEmpty(username)) {
                ToastUtil.show("请输入电话号码");
                return;
            }

            //验证码最小间隔100S
            validateButton.setEnabled(false);
            // The first tick runs immediately and shows 99. The count reaches 0 on the 99th tick,
            // about 98 seconds after the click, which re-enables the button.
            smsButtonEnableCount = 100;
            smsButtonEnableTimer = new Timer();
            smsButtonEnableTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer thread, hence the runOnUiThread below for view changes.
                    --smsButtonEnableCount;

                    //更新UI
                    runOnUiThread(() -> {
                        if (smsButtonEnableCount > 0) {
                            validateButton.setText(smsButtonEnableCount + "秒后重发");
                        } else {
                            validateButton.setEnabled(true);
                            validateButton.setText("获取验证码");
                            validateButton.invalidate();

                            stopTimer();
                        }
                    });
                }
            }, 0, 1000);

            //获取验证码
            userRequest.aliSmsCode(usernameEdit.getText().toString());

        } else if (id == R.id.password_reset_button) {
            String password = TextUtils.isEmpty(passwordEdit.getText()) ? "" : passwordEdit.getText().toString();
            String confirmed = TextUtils.isEmpty(confirmEdit.getText()) ? "" : confirmEdit.getText().toString();

            // Emptiness is not checked again here, because the button is enabled only while the
            // code and both passwords have text.
            if (!password.equals(confirmed)) {
                ToastUtil.show("新密码与确认密码必须一致");
                return;
            }

            // The arguments go in the order phone number, new password, SMS code.
            userRequest.resetPassword(
                    usernameEdit.getText().toString(),
                    passwordEdit.getText().toString(),
                    validateEdit.getText().toString());
        }
    }

    //KalleBase.OnHttpResponseListener接口：网络访问响应事件
    public void onHttpSucceed(int requestType) {
        // Only a successful reset closes the screen; a successful code request is ignored.
        if (requestType == CONST.HttpRequestType.password_reset.ordinal()) {
            stopTimer();

            ToastUtil.show("密码重置成功");
            finish();
        }
    }
    public void onHttpSucceed(int requestType, JSONArray response) {}
    public void onHttpSucceed(int requestType, JSONObject response) {}
    public void onHttpSucceed(int requestType, String response) {}
    public void onHttpSucceed(int requestType, int position) {}
    /**
     * Failures show nothing here and do not stop the countdown, so the user can retry the reset
     * with the same code.
     */
    public void onHttpFailed(int requestType) {}
    public void onHttpFailed(int requestType, long wechatTransactionId) {}
}
