/*
 * Lets the signed-in user change their password. Two fields take the old and new password, a tap
 * area switches both between masked and plain text, and a button submits. On submit, onClick trims
 * both inputs and checks them in a fixed order: checkPwdOne, a match against the stored "userPwd"
 * preference, checkPwdTwo, then old against new. The first failure opens LoginErrorActivity with
 * an "error" extra. Only when every check passes does updatePassword post the change; its success
 * callback stores the new password under "userPwd" and closes the screen. The shared isPwdShown
 * flag drives both the toggle and the text watchers.
 */
package com.cydalin.deyu.live.person;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obradex.firstlive.R;
import com.cydalin.deyu.live.base.activiy.BaseActivity;
import com.cydalin.deyu.live.base.application.MyApplication;
import com.cydalin.deyu.live.bean.BaseEntity;
import com.cydalin.deyu.live.bean.UpdatePwdRequest;
import com.cydalin.deyu.live.common.asynhttp.service.APPResponseHandler;
import com.cydalin.deyu.live.common.asynhttp.service.APPRestClient;
import com.cydalin.deyu.live.common.util.GsonUtil;
import com.cydalin.deyu.live.common.util.SharedPreferenceUtil;
import com.cydalin.deyu.live.login.LoginErrorActivity;
import com.cydalin.deyu.live.myview.TopBackView;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.util.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PwdSetActivity extends BaseActivity implements View.OnClickListener{
    private TopBackView titleView;
    private LinearLayout pwdImageLin;
    private ImageView defaultImage;

    private EditText oldEditText;
    private EditText newEditText;
    /**
     * Counts taps on the show/hide area; its parity picks the mode, odd meaning plain text.
     */
    private int count = 0;
    /**
     * Read by both text watchers after every edit, so typing keeps whichever mode the toggle last
     * chose.
     */
    private boolean isPwdShown = false;
    private Button mBtn;

    /**
     * Trimmed inputs captured on submit; updatePassword sends both, and the success callback
     * stores newPwd.
     */
    private String oldPwd;
    private String newPwd;

    /**
     * Message left by checkPwdOne or checkPwdTwo when they return false; onClick reads it right
     * after the failed check.
     */
    private String error;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_pwd_set;
    }

    @Override
    protected void initGui() {
        titleView = (TopBackView) findViewById(R.id.title);
        pwdImageLin = (LinearLayout) findViewById(R.id.pwd_set_encrypt_lin);
        defaultImage = (ImageView) findViewById(R.id.pwd_encrypt_image);
        oldEditText = (EditText) findViewById(R.id.pwd_set_old_pwd);
        newEditText = (EditText) findViewById(R.id.pwd_set_new_pwd);
        titleView.setTitle("密码设置");
        mBtn = (Button) findViewById(R.id.pwd_set_btn);

    }

    @Override
    protected void initAction() {
        pwdImageLin.setOnClickListener(this);
        mBtn.setOnClickListener(this);

        //密码监听
        oldEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            //点击默认是看不到密码的，
            @Override
            public void afterTextChanged(Editable s) {
                if(isPwdShown){
                    oldEditText.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());// 设置成明文显示
                }else{
                    oldEditText
                            .setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                }
            }
        });

        // Same as the old-password watcher, applied to the new-password field.
        newEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            //点击默认是看不到密码的，
            @Override
            public void afterTextChanged(Editable s) {
                if(isPwdShown){
                    newEditText.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());// 设置成明文显示
                }else{
                    newEditText
                            .setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.pwd_set_btn:
                //提交改变密码
                oldPwd = oldEditText.getText().toString().trim();
                newPwd = newEditText.getText().toString().trim();
                // Stored password, defaulting to empty. A non-empty old password always passes
                // checkPwdOne before this comparison, so with nothing stored the "旧密码不正确" branch
                // is always taken.
                String userPwd = SharedPreferenceUtil.getInstance(ctx).getSecret("userPwd","");

                Intent intent = new Intent();

                // The first failing check wins and later checks are skipped. For example, a
                // correct old password with a new one of "abc" stops at checkPwdTwo with the
                // format message.
                if(!checkPwdOne(oldPwd)){
                    intent.putExtra("error", error);
                    intent.setClass(this, LoginErrorActivity.class);
                    startActivity(intent);

                }else if(!oldPwd.equals(userPwd)){
                    intent.putExtra("error", "旧密码不正确");
                    intent.setClass(this, LoginErrorActivity.class);
                    startActivity(intent);

                }else if(!checkPwdTwo(newPwd)){
                    intent.putExtra("error", error);
                    intent.setClass(this, LoginErrorActivity.class);
                    startActivity(intent);

                }else if(oldPwd.equals(newPwd)){
                    intent.putExtra("error", "新密码和旧密码不能一致");
                    intent.setClass(this, LoginErrorActivity.class);
                    startActivity(intent);

                }else{
                    updatePassword();
                }
                break;
            case R.id.pwd_set_encrypt_lin:
                // The first tap makes count 1 (odd), so text becomes plain. The second makes it 2,
                // so text is masked again.
                count ++;
                if(count%2>0){
                    isPwdShown = true;
                    defaultImage.setImageDrawable(getResources().getDrawable(R.drawable.pwd_un_encrypt_image));

                    oldEditText.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    newEditText.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                }else{

                    isPwdShown = false;
                    defaultImage.setImageDrawable(getResources().getDrawable(R.drawable.pwd_encrypt_image));

                    oldEditText
                            .setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                    newEditText
                            .setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                }
                // Requests a redraw of both fields so the new transformation is shown.
                oldEditText.postInvalidate();
                newEditText.postInvalidate();
                //内容是文字的时候才显示光标
                CharSequence charSequence = oldEditText.getText();
                if(charSequence instanceof Spannable){
                    Spannable spanText = (Spannable)charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }

                CharSequence charSequence1 = newEditText.getText();
                if(charSequence1 instanceof Spannable){
                    Spannable spanText = (Spannable)charSequence1;
                    Selection.setSelection(spanText, charSequence1.length());
                }
                break;
        }
    }

    /**
     * Validates the old password. Empty input sets the "cannot be empty" message, and a failed
     * checkPwd sets the format message; both return false. A true result leaves error unchanged.
     */
    public boolean checkPwdOne(String pwd){
        boolean isValid = false;
        if(TextUtils.isEmpty(pwd)){
            error = "旧密码不能为空";
            return isValid;
        }else{
            if(checkPwd(pwd)){
                isValid = true;
                return isValid;
            }else{
                error = "密码必须是字母开始6-18位的字母数字组合";
                return isValid;
            }
        }
    }

    /**
     * Same as checkPwdOne, but the empty-input message names the new password.
     */
    public boolean checkPwdTwo(String pwd){
        boolean isValid = false;
        if(TextUtils.isEmpty(pwd)){
            error = "新密码不能为空";
            return isValid;
        }else{
            if(checkPwd(pwd)){
                isValid = true;
                return isValid;
            }else{
                error = "密码必须是字母开始6-18位的字母数字组合";
                return isValid;
            }

        }
    }

    /**
     * Builds the "user"/"updatePassword" request with the phone number from the login info and
     * both passwords, then posts it. Results arrive only through the handler callbacks.
     */
    private void updatePassword() {
        RequestParams params = new RequestParams();

        UpdatePwdRequest request = new UpdatePwdRequest();
        request.setA("updatePassword");
        request.setC("user");
        request.setSign(getSign());
        // The key is the last five characters of the inherited timestamp, e.g. a value ending in
        // 45678 gives "45678". The timestamp must be at least five characters long, or substring
        // throws.
        request.setKey(timestamp.substring(timestamp.length() - 5, timestamp.length()));
        request.setPhone(MyApplication.getInstance().getLoginInfo().getMobile());
        request.setOldPassword(oldPwd);
        request.setNewPassword(newPwd);
        // The whole request object is serialized by GsonUtil.GsonString into one form field named
        // "param".
        params.add("param", GsonUtil.GsonString(request));
        APPRestClient.post(this, params, new APPResponseHandler<BaseEntity>(BaseEntity.class, this) {

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                Toast.makeText(PwdSetActivity.this,errorMsg,Toast.LENGTH_SHORT).show();
                // The "服务器连接失败！" dialog appears only for CODE_CONNECT_FAIL, and only while ctx is
                // not finishing, so no dialog is shown on a closing screen. Every failure still
                // shows the toast.
                if (errorCode==CODE_CONNECT_FAIL){ if (!PwdSetActivity.this.ctx.isFinishing()) new AlertDialog.Builder(PwdSetActivity.this).setTitle("提示").setMessage("服务器连接失败！").setPositiveButton("确定", new DialogInterface.OnClickListener(){ public void onClick(DialogInterface dialog, int which) { dialog.dismiss(); } }).show(); }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(BaseEntity result) {
                // Updates the stored password so the next change is compared against the new
                // value.
                SharedPreferenceUtil.getInstance(PwdSetActivity.this.ctx).setSecret("userPwd", newPwd);
                Toast.makeText(PwdSetActivity.this.ctx,"保存成功",Toast.LENGTH_SHORT).show();
                PwdSetActivity.this.finish();
            }
        });
    }

    /**
     * Requires the whole string to match: one ASCII letter followed by 5 to 17 letters or digits,
     * so 6 to 18 characters in total. The loop then also requires at least one digit. For example,
     * "abc123" passes, "abcdef" matches the regex but has no digit, and "1abcde" fails the regex.
     */
    public boolean checkPwd(String pwd) {
        boolean isValid = false;
        String regex = "(^[a-zA-Z]{1}[a-zA-Z0-9]{5,17})";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(pwd);
        if (m.matches()) {
            // Scans the characters one by one and stops at the first digit; with no digit, isValid
            // stays false.
            for (int i = 0; i < pwd.length(); i++) {
                String oneTemp = String.valueOf(pwd.charAt(i));
                Pattern pOne = Pattern.compile("[0-9]");
                Matcher mOne = pOne.matcher(oneTemp);
                if(mOne.matches()){
                    isValid = true;
                    break;
                }
            }
            return isValid;
        } else {
            isValid = false;
            return isValid;
        }
    }
}
