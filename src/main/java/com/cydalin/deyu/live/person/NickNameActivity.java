/*
 * Lets the user edit their nickname. The current value arrives as the "nickName" intent extra and
 * is shown for editing. On a tap the text is trimmed, checked for emptiness and for weighted
 * length, and then posted to the server. Invalid input opens LoginErrorActivity with a message and
 * sends nothing. On success the new name is written into the cached login info and the screen
 * closes; on failure the server message is shown as a toast, and a connection failure also brings
 * up a dialog.
 */
package com.cydalin.deyu.live.person;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obradex.firstlive.R;
import com.cydalin.deyu.live.base.activiy.BaseActivity;
import com.cydalin.deyu.live.base.application.MyApplication;
import com.cydalin.deyu.live.bean.BaseEntity;
import com.cydalin.deyu.live.bean.UpdateNickRequest;
import com.cydalin.deyu.live.common.asynhttp.service.APPResponseHandler;
import com.cydalin.deyu.live.common.asynhttp.service.APPRestClient;
import com.cydalin.deyu.live.common.util.GsonUtil;
import com.cydalin.deyu.live.login.LoginErrorActivity;
import com.cydalin.deyu.live.myview.TopBackView;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.util.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Describle: 个人信息 昵称界面
 */
public class NickNameActivity extends BaseActivity{
	private TopBackView titleView;
	private TextView nickEdit;
	private Button mBtn;
	private String nickName;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_nickname;
	}

	@Override
	protected void initGui() {
		if(getIntent() != null){
			// If the extra is absent, nickName stays null and the setText call in initData leaves
			// the field empty.
			nickName = getIntent().getStringExtra("nickName");
		}
		titleView = (TopBackView) findViewById(R.id.title);
		nickEdit = (TextView) findViewById(R.id.nick_name_edit);
		mBtn = (Button) findViewById(R.id.nick_name_btn);
		titleView.setTitle("呢称");
	}

	@Override
	protected void initAction() {
		mBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!TextUtils.isEmpty(nickEdit.getText().toString().trim())){//不为空
					if(checkNick(nickEdit.getText().toString().trim())){//长度在2到16之间
						updateUserNick(nickEdit.getText().toString().trim());
					}else{
						Intent intent = new Intent();
						intent.setClass(NickNameActivity.this, LoginErrorActivity.class);
						// The message gives the all-Chinese limit, but mixed input is bounded by
						// the weighted total: 5 Chinese plus 6 Latin characters gives 10 + 6 = 16
						// and passes.
						intent.putExtra("error", "请输入1-8个汉字");
						startActivity(intent);
					}
				}else{
					Intent intent = new Intent();
					intent.setClass(NickNameActivity.this, LoginErrorActivity.class);
					intent.putExtra("error", "请输入昵称");
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void initData() {
		nickEdit.setText(nickName);
	}
	
	private void updateUserNick(final String updateNickName) {
		RequestParams params = new RequestParams();
		UpdateNickRequest request = new UpdateNickRequest();
		request.setA("updateUserNick");
		request.setC("user");
		request.setSign(getSign());
		// The key is the last five characters of the inherited timestamp, so timestamp must be
		// non-null and at least five characters long, or substring throws.
		request.setKey(timestamp.substring(timestamp.length()-5,timestamp.length()));
		request.setPhone(MyApplication.getInstance().getLoginInfo().getMobile());
		request.setNi_name(updateNickName);
		// The whole request object goes to the server as one JSON string under the single "param"
		// field.
		params.add("param", GsonUtil.GsonString(request));
		APPRestClient.post(this, params, new APPResponseHandler<BaseEntity>(BaseEntity.class,this) {
			@Override
			public void onSuccess(BaseEntity result) {
				// The cached login info is updated only after the server accepts the change, so it
				// never holds a name the server rejected.
				MyApplication.getInstance().getLoginInfo().setNick_name(updateNickName);
				finish();
			}
			@Override
			public void onFailure(int errorCode, String errorMsg) {
				Toast.makeText(NickNameActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
				if (errorCode == CODE_CONNECT_FAIL) {// 网络错误
					// No dialog is shown if the activity is already finishing, because a dialog
					// cannot attach to a window that is going away.
					if (!ctx.isFinishing()) {
						new AlertDialog.Builder(NickNameActivity.this).setTitle("提示").setMessage("服务器连接失败！")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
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
	
	//验证昵称是否符合要求
	private boolean checkNick(String nick){
		// Each character in the range U+4E00 to U+9FA5 adds 2 and any other char adds 1. For
		// example, "ab中" scores 1 + 1 + 2 = 4. A character outside the basic plane is two chars
		// and so adds 2.
		int leng = 0;
		for (int i = 0; i < nick.length(); i++) {
            String str = String.valueOf(nick.charAt(i));
            Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
            Matcher m = p.matcher(str);
            if (m.matches()) {
                leng += 2;
            } else {
                leng = leng +1;
            }
        }
		
		// Totals outside 2 to 16 fail. A single Latin letter (1) or nine Chinese characters (18)
		// are rejected, while one Chinese character (2) passes.
		if(leng < 2 || leng > 16){
			return false;
		}
		return true;
	}
}
