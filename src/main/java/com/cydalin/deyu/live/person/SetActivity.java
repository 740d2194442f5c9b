/*
 * Settings screen whose one option is the refresh interval, shown in seconds from the login info.
 * Tapping the row builds a bottom popup with five choices and dims the window until the popup
 * closes. Picking a choice updates the label and the in-memory login info, sends the value through
 * setPinLv, and dismisses the popup. The popup and its option views are fields, so one onClick
 * serves both the row and the popup entries.
 */
package com.cydalin.deyu.live.person;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obradex.firstlive.R;
import com.cydalin.deyu.live.base.activiy.BaseActivity;
import com.cydalin.deyu.live.base.application.MyApplication;
import com.cydalin.deyu.live.bean.BaseEntity;
import com.cydalin.deyu.live.bean.RefreshTimeRequest;
import com.cydalin.deyu.live.common.asynhttp.service.APPResponseHandler;
import com.cydalin.deyu.live.common.asynhttp.service.APPRestClient;
import com.cydalin.deyu.live.common.util.GsonUtil;
import com.cydalin.deyu.live.myview.TopBackView;
import com.loopj.android.http.RequestParams;

public class SetActivity extends BaseActivity implements View.OnClickListener{
    private TopBackView titleView;
    private RelativeLayout refreshRel;
    private TextView refreshTextView;
    private LayoutInflater inflater;
    /**
     * Replaced each time the row is tapped; the option cases dismiss whichever popup was built
     * last.
     */
    private PopupWindow refreshPopupWindow;
    private View refreshPopupWindowView;

    /**
     * Views inside the current popup, reassigned on every row tap; the option cases read their
     * text for the label.
     */
    private TextView oneTextView;
    private TextView twoTextView;
    private TextView threeTextView;
    private TextView fourTextView;
    private TextView fiveTextView;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_set;
    }

    @Override
    protected void initGui() {
        titleView = (TopBackView) findViewById(R.id.title);
        refreshRel = (RelativeLayout) findViewById(R.id.set_refresh_time_rel);
        refreshTextView = (TextView) findViewById(R.id.set_refresh_time_textView);
        titleView.setTitle("设置");
    }

    @Override
    protected void initAction() {
        refreshRel.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Appends "秒" to the stored refresh time, so a stored "15" displays as "15秒".
        refreshTextView.setText(MyApplication.getInstance().getLoginInfo().getRefreshtime()+"秒");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.set_refresh_time_rel:
                // A fresh popup view is inflated on every tap, so nothing from an earlier popup is
                // reused.
                inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                refreshPopupWindowView = inflater.inflate(R.layout.set_refresh_popupwindow,null);

                // The final true makes the popup focusable from creation.
                refreshPopupWindow = new PopupWindow(refreshPopupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
                refreshPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                // Anchored to the bottom of the window containing refreshRel, with no offset.
                refreshPopupWindow.showAtLocation(refreshRel, Gravity.BOTTOM, 0, 0);
                refreshPopupWindow.setOutsideTouchable(true);
                refreshPopupWindow.setFocusable(true);
                refreshPopupWindow.setAnimationStyle(R.style.popupWindowAnimation);

                // Applies the outside-touch, focus and animation settings made after
                // showAtLocation to the popup that is already showing.
                refreshPopupWindow.update();
                //设置popupwindow相当于dailog的透明度
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 0.5f; //0.0-1.0
                getWindow().setAttributes(lp);

                //添加pop窗口关闭事件
                refreshPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 1.0f; //0.0-1.0
                        getWindow().setAttributes(lp);
                    }
                });

                oneTextView = (TextView) refreshPopupWindowView.findViewById(R.id.set_refresh_pop_one);
                twoTextView = (TextView) refreshPopupWindowView.findViewById(R.id.set_refresh_pop_two);
                threeTextView = (TextView) refreshPopupWindowView.findViewById(R.id.set_refresh_pop_three);
                fourTextView = (TextView) refreshPopupWindowView.findViewById(R.id.set_refresh_pop_four);
                fiveTextView = (TextView) refreshPopupWindowView.findViewById(R.id.set_refresh_pop_five);

                // The activity is the listener, so option taps come back to this same onClick
                // under their own ids.
                oneTextView.setOnClickListener(this);
                twoTextView.setOnClickListener(this);
                threeTextView.setOnClickListener(this);
                fourTextView.setOnClickListener(this);
                fiveTextView.setOnClickListener(this);

                break;

            // The five options map to 5, 10, 15, 30 and 60. Each one shows its trimmed text on the
            // label, stores its number in the login info, and sends it to the server.
            case R.id.set_refresh_pop_one:
                refreshTextView.setText(oneTextView.getText().toString().trim());
                // The in-memory value changes before the request is sent, and neither callback
                // changes it again.
                MyApplication.getInstance().getLoginInfo().setRefreshtime("5");
                setPinLv("5");
                // The option views exist only inside the popup, so refreshPopupWindow is set
                // whenever these cases run; the isShowing check avoids dismissing a popup that is
                // already closed.
                if (refreshPopupWindow.isShowing())refreshPopupWindow.dismiss();
                break;

            case R.id.set_refresh_pop_two:
                refreshTextView.setText(twoTextView.getText().toString().trim());
                MyApplication.getInstance().getLoginInfo().setRefreshtime("10");
                setPinLv("10");
                if (refreshPopupWindow.isShowing())refreshPopupWindow.dismiss();
                break;

            case R.id.set_refresh_pop_three:
                refreshTextView.setText(threeTextView.getText().toString().trim());
                MyApplication.getInstance().getLoginInfo().setRefreshtime("15");
                setPinLv("15");
                if (refreshPopupWindow.isShowing())refreshPopupWindow.dismiss();
                break;

            case R.id.set_refresh_pop_four:
                refreshTextView.setText(fourTextView.getText().toString().trim());
                MyApplication.getInstance().getLoginInfo().setRefreshtime("30");
                setPinLv("30");
                if (refreshPopupWindow.isShowing())refreshPopupWindow.dismiss();
                break;

            case R.id.set_refresh_pop_five:
                refreshTextView.setText(fiveTextView.getText().toString().trim());
                MyApplication.getInstance().getLoginInfo().setRefreshtime("60");
                setPinLv("60");
                if (refreshPopupWindow.isShowing())refreshPopupWindow.dismiss();
                break;
        }
    }



    /**
     * Sends the "user"/"setPinLv" request with the logged-in user id and the chosen interval
     * string as pinlv.
     */
    private void setPinLv(final String refreshTime) {
        RequestParams params = new RequestParams();
        RefreshTimeRequest request = new RefreshTimeRequest();

        request.setA("setPinLv");
        request.setC("user");
        request.setSign(getSign());
        // Uses the same last-five-characters key as other requests; the inherited timestamp must
        // have at least five characters.
        request.setKey(timestamp.substring(timestamp.length()-5,timestamp.length()));
        request.setUserid(MyApplication.getInstance().getLoginInfo().getUser_id());
        request.setPinlv(refreshTime);

        // The request travels as a single JSON-serialized "param" form field.
        params.add("param", GsonUtil.GsonString(request));
        APPRestClient.post(this,params,new APPResponseHandler<BaseEntity>(BaseEntity.class, this) {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                Toast.makeText(SetActivity.this,errorMsg,Toast.LENGTH_SHORT).show();
                // Every failure shows a toast. A connection failure also shows the "服务器连接失败！"
                // dialog, unless ctx is finishing.
                if (errorCode==CODE_CONNECT_FAIL){ if (!SetActivity.this.ctx.isFinishing()) new AlertDialog.Builder(SetActivity.this).setTitle("提示").setMessage("服务器连接失败！").setPositiveButton("确定", new DialogInterface.OnClickListener(){ public void onClick(DialogInterface dialog, int which) { dialog.dismiss(); } }).show(); }
            }

            @Override
            public void onFinish() {

            }

            // Success needs no action here, because the label and login info were already updated
            // before the call.
            @Override
            public void onSuccess(BaseEntity result) {

            }
        });
    }
}
