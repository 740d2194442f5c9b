/*
 * Shows the personal-centre tab: it inflates a layout once, routes five clickable views to one
 * click handler, and shows the logged-in user's avatar and nickname each time the fragment
 * resumes. On activity creation it posts a signed getSiteInfo request. The success callback packs
 * the response into a Message, and the handler unpacks it into the qq and site_tel fields. Those
 * two fields gate the feedback row, which opens ContactActivity only once both are non-empty.
 * getSign must run before the request key is derived, because it sets the shared static timestamp.
 */
package com.cydalin.deyu.live.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obradex.firstlive.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cydalin.deyu.live.base.application.MyApplication;
import com.cydalin.deyu.live.bean.GetMarketTypeRequest;
import com.cydalin.deyu.live.bean.GetSiteInfoResponse;
import com.cydalin.deyu.live.common.asynhttp.service.APPResponseHandler;
import com.cydalin.deyu.live.common.asynhttp.service.APPRestClient;
import com.cydalin.deyu.live.common.util.GsonUtil;
import com.cydalin.deyu.live.common.util.Md5Util;
import com.cydalin.deyu.live.person.AboutMeActivity;
import com.cydalin.deyu.live.person.PersonCenterActivity;
import com.cydalin.deyu.live.person.RiskWarnActivity;
import com.cydalin.deyu.live.person.SetActivity;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.util.TextUtils;

/**
 * Person Center Fragment
 */
public class HomeMyFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private Activity context;
    private SimpleDraweeView headImage; // personal head pic
    private ImageView setImageView;
    private RelativeLayout riskRel, feedRel, aboutRel;

    private String qq;
    private String site_tel;

    /**
     * Seconds since the epoch as a decimal string, written by getSign and read by getSiteInfo to
     * build the request key; being static, it is shared by every instance.
     */
    protected static  String timestamp;
    protected static String sign = "";

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        context = getActivity();
        // The layout is inflated only the first time; later calls reuse it, so the views found and
        // listeners set in onActivityCreated stay bound to the same tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_my, null);
        }
        // A reused view may still be attached to the container from an earlier onCreateView;
        // detaching it first avoids adding a view that already has a parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // init layout controls
        setHeadImage((SimpleDraweeView) rootView.findViewById(R.id.fragment_home_page_list_image));
        riskRel = (RelativeLayout) rootView.findViewById(R.id.fragment_home_page_risk_rel);
        feedRel = (RelativeLayout) rootView.findViewById(R.id.fragment_home_page_feed_rel);
        aboutRel = (RelativeLayout) rootView.findViewById(R.id.fragment_home_page_about_us_rel);
        setImageView = (ImageView) rootView.findViewById(R.id.fragment_home_page_set);
        nickText = (TextView) rootView.findViewById(R.id.fragment_home_page_nick);

        // set onclick listener
        getHeadImage().setOnClickListener(this);
        riskRel.setOnClickListener(this);
        feedRel.setOnClickListener(this);
        aboutRel.setOnClickListener(this);
        setImageView.setOnClickListener(this);

        // init data and display
        getSiteInfo();
    }

    private TextView nickText;

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so changes made in PersonCenterActivity or SetActivity show up
        // when the user comes back; with no login info the views keep whatever they last showed.
        // The avatar string is parsed as a URI only when it is non-null.
        if (MyApplication.getInstance().getLoginInfo() != null) {
            if (MyApplication.getInstance().getLoginInfo().getAvatar() != null) {
                getHeadImage().setImageURI(Uri.parse(MyApplication.getInstance().getLoginInfo().getAvatar()));
            }
            nickText.setText(MyApplication.getInstance().getLoginInfo().getNick_name());
        }
    }

    @Override
    public void onClick(View v) {

        // One intent serves every case; each case sets its own target class before starting it,
        // and unknown ids fall through to default without starting anything.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.fragment_home_page_list_image: // head pic
                intent.setClass(context, PersonCenterActivity.class);
                startActivity(intent);
                break;
            case R.id.fragment_home_page_set: // setting
                intent.setClass(context, SetActivity.class);
                startActivity(intent);
                break;
            case R.id.fragment_home_page_feed_rel: // feedback
                // Both values must be non-empty, so a response missing either contact leaves the
                // row inert.
                if (!TextUtils.isEmpty(qq) && !TextUtils.isEmpty(site_tel)) {
                    intent.setClass(context, ContactActivity.class);
                    intent.putExtra("qq", qq);
                    intent.putExtra("site_tel", site_tel);
                    context.startActivity(intent);
                }
                break;
            case R.id.fragment_home_page_about_us_rel: // about
                intent.setClass(context, AboutMeActivity.class);
                startActivity(intent);
                break;
            case R.id.fragment_home_page_risk_rel: // risk warning
                intent.setClass(context, RiskWarnActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    public SimpleDraweeView getHeadImage() {
        return headImage;
    }

    public void setHeadImage(SimpleDraweeView headImage) {
        this.headImage = headImage;
    }

    /**
     * Stores the contact info from the site info response
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The response travels as a Serializable in the message bundle, under the same key
            // that onSuccess uses; msg.what is not checked.
            GetSiteInfoResponse entity = (GetSiteInfoResponse) msg.getData().getSerializable("GetSiteInfoResponse");
            if (entity != null) {
                GetSiteInfoResponse.GetSiteInfo result = entity.getData();
                qq = result.getSite_qq();
                site_tel = result.getSite_tel();
            }
        }
    };

    /**
     * Builds a request with action getSiteInfo and controller info, serialises it to JSON with
     * GsonUtil, and sends it as the param form field.
     */
    private void getSiteInfo() {
        // ready request
        RequestParams params = new RequestParams();
        GetMarketTypeRequest request = new GetMarketTypeRequest();
        request.setA("getSiteInfo");
        request.setC("info");
        request.setSign(getSign());
        // The setSign call on the line before refreshes timestamp, so the key is its last five
        // characters; for example, a timestamp ending in 67890 gives the key 67890.
        request.setKey(timestamp.substring(timestamp.length() - 5, timestamp.length()));
        params.add("param", GsonUtil.GsonString(request));

        APPRestClient.post(context, params,
                new APPResponseHandler<GetSiteInfoResponse>(
                        GetSiteInfoResponse.class, context) {

                    @Override
                    public void onSuccess(GetSiteInfoResponse result) {
                        // The result is handed to handler instead of being written to the fields
                        // here, so the fields are set in handleMessage on the looper of the thread
                        // that created the fragment.
                        Message msg = Message.obtain();
                        msg.what = 1;
                        Bundle b = new Bundle();
                        b.putSerializable("GetSiteInfoResponse", result);
                        msg.setData(b);
                        handler.sendMessage(msg);

                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                        // Every failure shows the error text as a toast; only a connection failure
                        // also opens a dialog, and only while the activity is not finishing, since
                        // showing a dialog on a finishing activity can fail.
                        if (errorCode == CODE_CONNECT_FAIL) {
                            if (!context.isFinishing()) {
                                new AlertDialog.Builder(context)
                                        .setTitle("提示")
                                        .setMessage("服务器连接失败！")
                                        .setPositiveButton(
                                                "确定",
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                        dialog.dismiss();
                                                    }
                                                }).show();
                            }
                        }
                    }
                });
    }

    /**
     * get sign
     */
    public static String getSign() {
        // Integer division drops the milliseconds, so 1234567890123 ms becomes the string
        // 1234567890.
        timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        // The sign is the MD5 of the seconds string with a fixed suffix appended; it is also
        // stored in the static sign field, which is overwritten on every call.
        sign = Md5Util.MD5(timestamp + "SIGN_SALT_PLACEHOLDER");
        return sign;
    }

}
