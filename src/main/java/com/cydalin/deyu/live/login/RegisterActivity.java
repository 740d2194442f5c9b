/*
 * Drives the first registration screen, where the user enters a phone number, requests an SMS
 * code, types the code and toggles agreement acceptance before moving on. Tapping the SMS text
 * validates the phone and posts a send-code request. When that request succeeds, a 60-second
 * TimeCount locks the text and shows the seconds left. Tapping the step button validates phone and
 * code, asks the server whether the code is right, and checks the agreement counter only after
 * that reply. The phone number and code go as extras to RegisterStepActivity, and every validation
 * error opens LoginErrorActivity with an "error" extra.
 */
package com.cydalin.deyu.live.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obradex.firstlive.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cydalin.deyu.live.base.activiy.BaseActivity;
import com.cydalin.deyu.live.base.application.MyApplication;
import com.cydalin.deyu.live.bean.BaseEntity;
import com.cydalin.deyu.live.bean.RightPhoneCodeRequest;
import com.cydalin.deyu.live.bean.SMSRequest;
import com.cydalin.deyu.live.common.asynhttp.service.APPResponseHandler;
import com.cydalin.deyu.live.common.asynhttp.service.APPRestClient;
import com.cydalin.deyu.live.common.util.GsonUtil;
import com.cydalin.deyu.live.common.util.SharedPreferenceUtil;
import com.cydalin.deyu.live.main.MobileActivity;
import com.loopj.android.http.RequestParams;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout exitLin;
    private EditText userEditText;
    private ImageView userCleanImage;
    private Button stepBtn;
    private TextView smsText;
    private EditText smsEditText;
    private SimpleDraweeView appImage;
    private TextView appNameText;
    private TextView agreementText;
    private ImageView agreementImage;
    private TextView bottomText;
    private RelativeLayout bottomRel;

    /**
     * Holds the countdown started by the latest successful sendSMS; it stays null until a code has
     * been sent, and onDestroy cancels it.
     */
    private TimeCount time;
    /**
     * errorInfo is written by checkPhone only when it fails; userPhone and smsCode are re-read
     * from the inputs on each relevant click and then used by the request builders and the
     * isRightPhoneCode success callback.
     */
    private String errorInfo, userPhone, smsCode;
    /**
     * Counts taps on the agreement image, and its parity is the agreement state: from 0, one tap
     * gives 1 (odd), which shows register_agreement_refuse and is the state isRightPhoneCode lets
     * through; a second tap gives 2 (even) and blocks again.
     */
    private int count = 0;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_register;
    }

    @Override
    protected void initGui() {
        // Binds every view that initAction and initData later dereference, so those methods depend
        // on this having run first.
        exitLin = (LinearLayout) findViewById(R.id.register_exit_lin);
        userEditText = (EditText) findViewById(R.id.register_user_edit);
        userCleanImage = (ImageView) findViewById(R.id.register_user_clean);
        stepBtn = (Button) findViewById(R.id.register_step_btn);
        smsText = (TextView) findViewById(R.id.register_sms_text);
        smsEditText = (EditText) findViewById(R.id.register_sms_edit);
        appImage = (SimpleDraweeView) findViewById(R.id.register_app_logo);
        appNameText = (TextView) findViewById(R.id.register_app_name);
        agreementText = (TextView) findViewById(R.id.register_agreement_text);
        agreementImage = (ImageView) findViewById(R.id.register_agreement_image);
        bottomText = (TextView) findViewById(R.id.register_bottom_text);
        bottomRel = (RelativeLayout) findViewById(R.id.register_bottom_rel);

    }

    @Override
    protected void initAction() {
        exitLin.setOnClickListener(this);
        userCleanImage.setOnClickListener(this);
        stepBtn.setOnClickListener(this);
        smsText.setOnClickListener(this);
        agreementImage.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        bottomRel.setOnClickListener(this);

        // 给手机号添加一个监听器
        userEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Runs after every edit, including the setText("") done by the clear icon, so clearing
            // the field also hides the icon again.
            @Override
            public void afterTextChanged(Editable s) {
                // 如果输入框有字符显示清空图标
                if (TextUtils.isEmpty(s.toString())) {
                    userCleanImage.setVisibility(View.INVISIBLE);
                } else {
                    userCleanImage.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    protected void initData() {
        // 设置应用Logo
        if (MyApplication.getInstance().getSite_logo() != null) {
            // Logo and name come from the application singleton, and when either is null the
            // layout's default is left in place.
            appImage.setImageURI(Uri.parse(MyApplication.getInstance().getSite_logo()));
        }
        // 设置应用名
        if (MyApplication.getInstance().getAppName() != null) {
            appNameText.setText(MyApplication.getInstance().getAppName());
        }
        // Reads the contact number from shared preferences under site_tel with an empty default;
        // an empty value also keeps the bottom bar tap inert in onClick.
        bottomText.setText(SharedPreferenceUtil.getInstance(this).getString("site_tel", ""));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick and onFinish calls, which would otherwise keep writing
        // to smsText after the activity is gone; time is null when no code was ever sent
        // successfully.
        if (time != null) {
            time.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_bottom_rel:
                // Only a non-blank number starts MobileActivity, so with no stored site_tel the
                // tap does nothing.
                if (!TextUtils.isEmpty(bottomText.getText().toString().trim())) {
                    Intent intent = new Intent(this, MobileActivity.class);
                    intent.putExtra("site_tel", bottomText.getText().toString().trim());
                    startActivity(intent);
                }
                break;
            case R.id.register_exit_lin:
                finish();
                break;
            case R.id.register_user_clean:
                userEditText.setText("");
                break;
            case R.id.register_sms_text:
                // The phone is trimmed before the checks, so surrounding spaces neither count
                // toward the 11 characters nor reach the server.
                userPhone = userEditText.getText().toString().trim();
                if (userPhone.equals("")) {
                    Intent phoneIntent = new Intent(this, LoginErrorActivity.class);
                    phoneIntent.putExtra("error", "手机号码不能为空");
                    startActivity(phoneIntent);
                } else if (userPhone.length() != 11) {
                    Intent phoneIntent = new Intent(this, LoginErrorActivity.class);
                    phoneIntent.putExtra("error", "请输入正确的手机号");
                    startActivity(phoneIntent);
                } else {
                    // Only emptiness and length were tested, so any 11-character value, for
                    // example 12345678901, reaches sendSMS.
                    sendSMS();
                }
                break;
            case R.id.register_agreement_image:
                // Each tap flips the image, but isRightPhoneCode later tests the tap count, not
                // the image.
                count++;
                if ((count % 2) > 0) {
                    agreementImage.setImageResource(R.drawable.register_agreement_refuse);
                } else {
                    agreementImage.setImageResource(R.drawable.register_agreement_image);
                }
                break;
            case R.id.register_agreement_text:
                Intent agreementIntent = new Intent(this, AgreementActivity.class);
                startActivity(agreementIntent);
                break;
            case R.id.register_step_btn:
                // Checks run in the order phone empty, phone format, code empty, and the first
                // failure opens the error screen and breaks out; since emptiness is tested first,
                // checkPhone can only fail here on length.
                smsCode = smsEditText.getText().toString().trim();
                userPhone = userEditText.getText().toString().trim();
                if (TextUtils.isEmpty(userPhone)) {
                    Intent phoneIntent = new Intent(this, LoginErrorActivity.class);
                    phoneIntent.putExtra("error", "手机号码不能为空");
                    startActivity(phoneIntent);
                    break;
                }
                if (!checkPhone()) {
                    Intent phoneIntent = new Intent(this, LoginErrorActivity.class);
                    phoneIntent.setClass(this, LoginErrorActivity.class);
                    phoneIntent.putExtra("error", errorInfo);
                    startActivity(phoneIntent);
                    break;
                }
                if (TextUtils.isEmpty(smsCode)) {
                    Intent phoneIntent = new Intent(this, LoginErrorActivity.class);
                    phoneIntent.putExtra("error", "验证码不能为空");
                    startActivity(phoneIntent);
                    break;
                }
                // The agreement is not checked yet; it is tested in the success callback, after
                // the server has accepted the code.
                isRightPhoneCode(smsCode);
                break;
        }
    }

    /**
     * 方法描述：判断手机格式是否正确
     */
    private boolean checkPhone() {
        // Returns true only for a non-empty value of exactly 11 characters, and errorInfo is set
        // only on failure, so callers read it only when this returns false.
        boolean flag = false;
        if (TextUtils.isEmpty(userPhone)) {
            errorInfo = "手机号码不能为空";
        } else if (userPhone.length() != 11) {
            errorInfo = "请输入正确的手机号";
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * 判断验证码是否正确
     */
    private void isRightPhoneCode(String sms) {
        // Builds a request object, serializes it to JSON with Gson and sends it as the single form
        // field param; the a and c fields select the server action.
        RequestParams params = new RequestParams();
        RightPhoneCodeRequest request = new RightPhoneCodeRequest();
        request.setA("isRightPhoneCode");
        request.setC("user");
        request.setSign(getSign());
        // key is the last five characters of the inherited timestamp, e.g. 0123456789 gives 56789;
        // a timestamp shorter than five characters would throw StringIndexOutOfBoundsException.
        request.setKey(timestamp.substring(timestamp.length() - 5, timestamp.length()));
        request.setPhone(userPhone);
        request.setCode(sms);
        request.setType("register");
        params.add("param", GsonUtil.GsonString(request));
        APPRestClient.post(this, params, new APPResponseHandler<BaseEntity>(BaseEntity.class, this) {
            @Override
            public void onSuccess(BaseEntity result) {
                // An even count, including zero when the image was never tapped, shows the
                // agreement error; an odd count forwards phone and code to RegisterStepActivity,
                // which sends them again with the registration.
                if ((count % 2) == 0) {
                    Intent phoneIntent = new Intent(RegisterActivity.this, LoginErrorActivity.class);
                    phoneIntent.putExtra("error", "请阅读并同意用户协议");
                    startActivity(phoneIntent);
                } else {
                    Intent stepIntent = new Intent(RegisterActivity.this, RegisterStepActivity.class);
                    stepIntent.putExtra("userPhone", userPhone);
                    stepIntent.putExtra("smsCode", smsCode);
                    RegisterActivity.this.startActivity(stepIntent);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                Toast.makeText(RegisterActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                // A connection failure adds a dialog to the toast, and the isFinishing check keeps
                // the dialog off a closing activity; any other failure opens the error screen with
                // a fixed code-error message, whatever errorMsg said.
                if (errorCode == CODE_CONNECT_FAIL) {
                    if (!RegisterActivity.this.ctx.isFinishing()) {
                        new AlertDialog.Builder(RegisterActivity.this).setTitle("提示")
                                .setMessage("服务器连接失败！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                    }
                } else {
                    Intent phoneIntent = new Intent(RegisterActivity.this, LoginErrorActivity.class);
                    phoneIntent.putExtra("error", "验证码错误");
                    startActivity(phoneIntent);
                }

            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * 方法描述：获取短信验证码
     */
    private void sendSMS() {
        // Same envelope as isRightPhoneCode but without a code field, with type register naming
        // the purpose of the code.
        RequestParams params = new RequestParams();
        SMSRequest request = new SMSRequest();
        request.setA("sendPhoneCode");
        request.setC("user");
        request.setSign(getSign());
        request.setKey(timestamp.substring(timestamp.length() - 5, timestamp.length()));
        request.setPhone(userPhone);
        request.setType("register");
        params.add("param", GsonUtil.GsonString(request));
        APPRestClient.post(this, params, new APPResponseHandler<BaseEntity>(BaseEntity.class, this) {
            @Override
            public void onSuccess(BaseEntity result) {
                // The countdown starts only when the server accepts the send, so a failed send
                // starts no timer.
                time = new TimeCount(60000, 1000);
                time.start();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                Toast.makeText(RegisterActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                // Unlike isRightPhoneCode, failures other than a lost connection only show the
                // toast.
                if (errorCode == CODE_CONNECT_FAIL) {
                    if (!RegisterActivity.this.ctx.isFinishing()) {
                        new AlertDialog.Builder(RegisterActivity.this).setTitle("提示")
                                .setMessage("服务器连接失败！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                    }
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * 方法描述：倒计时实现
     */
    class TimeCount extends CountDownTimer {
        /**
         * sendSMS passes 60000 ms in total with 1000 ms ticks, which gives about sixty ticks
         * before onFinish.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Makes the text clickable again so a new code can be requested, and replaces the
            // countdown label with a resend prompt.
            smsText.setText("重新发送");
            smsText.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Integer division truncates, so 59500 ms left shows 59s; clicking is switched off on
            // every tick, so the text cannot trigger sendSMS while the countdown runs.
            smsText.setClickable(false);
            smsText.setText("获取验证码(" + millisUntilFinished / 1000 + "s)");
        }
    }

}
