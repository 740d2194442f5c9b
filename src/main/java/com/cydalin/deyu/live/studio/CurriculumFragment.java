/*
 * Shows a course timetable in a list. When the host activity is created, it attaches an adapter to
 * an in-memory list and posts a signed request for the courses. The HTTP callback passes the
 * parsed response through a Handler, which replaces the list contents in place and tells the
 * adapter to redraw. getSign stores a fresh seconds timestamp in a static field and derives the
 * signature from it, and the request key is cut from that same timestamp, so the two steps must
 * run in that order. Touching the container hides a share bar that is supplied from outside
 * through setShareLin.
 */
package com.cydalin.deyu.live.studio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obradex.firstlive.R;
import com.cydalin.deyu.live.bean.GetCourseRequest;
import com.cydalin.deyu.live.bean.GetCourseResponse;
import com.cydalin.deyu.live.common.asynhttp.service.APPResponseHandler;
import com.cydalin.deyu.live.common.asynhttp.service.APPRestClient;
import com.cydalin.deyu.live.common.util.GsonUtil;
import com.cydalin.deyu.live.common.util.Md5Util;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 负责课程表的内容
 */
@SuppressWarnings({"SameParameterValue", "ConstantConditions"})
public class CurriculumFragment extends Fragment {
    private View rootView;
    private Activity context;
    // Static, so the last signature and timestamp are shared by every instance and by any caller
    // of getSign, and each call overwrites both.
    protected static String sign = "";
    protected static String timestamp;
    private ListView mListView;
    private LinearLayout parentLin;
    // Not part of this layout; it is given through setShareLin and must be set before the
    // container is touched, because the touch listener uses it.
    private LinearLayout shareLin;
    private CurriculumFragmentListViewAdapter adapter;
    // 存储信息的集合
    private List<GetCourseResponse.GetCourseEntity> courseList = new ArrayList<GetCourseResponse.GetCourseEntity>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        // Only the first call inflates; later calls return the same view object.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_curriculum, null);
        }
        // 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除,否则在启动activity的时候会报错
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        parentLin = (LinearLayout) rootView.findViewById(R.id.contain_view);
        mListView = (ListView) rootView.findViewById(R.id.fragment_curriculum_listview);
        parentLin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                shareLin.setVisibility(View.GONE);
                // Returning false leaves the touch unconsumed, so the container and its children
                // still handle it; the share bar hides on every touch event, moves included.
                return false;
            }
        });
        // The adapter holds this same list object, so new data must go into courseList in place
        // rather than into a new list, or notifyDataSetChanged would show nothing new.
        adapter = new CurriculumFragmentListViewAdapter(context, courseList);
        mListView.setAdapter(adapter);
        getCourseList();
    }

    /**
     * 获取课程列表
     */
    private void getCourseList() {
        RequestParams params = new RequestParams();
        GetCourseRequest request = new GetCourseRequest();
        request.setA("getCourseList");
        request.setC("info");
        // getSign must run first: it sets the timestamp that the next line slices. For example, a
        // timestamp string ending in 67890 gives the key 67890, its last five digits.
        request.setSign(getSign());
        request.setKey(timestamp.substring(timestamp.length() - 5, timestamp.length()));
        params.add("param", GsonUtil.GsonString(request));
        APPRestClient.post(context, params, new APPResponseHandler<GetCourseResponse>(
                GetCourseResponse.class, context) {
            @Override
            public void onSuccess(GetCourseResponse result) {
                // The result goes through the handler's message queue, and the list is changed
                // there rather than inside this callback.
                Message msg = Message.obtain();
                Bundle b = new Bundle();
                b.putSerializable("GetCourseResponse", result);
                msg.setData(b);
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // Only connection failures produce a dialog; any other error code ends with no
                // message to the user.
                if (errorCode == CODE_CONNECT_FAIL) {
                    // A finishing activity cannot host a new dialog window, so the dialog is
                    // skipped in that case.
                    if (!(context.isFinishing())) {
                        new AlertDialog.Builder(context).setTitle("提示").setMessage("服务器连接失败！")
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

    /**
     * 处理回调ui的线程
     */
    private Handler handler = new Handler() {
        // The Handler is built without a Looper argument, so it runs messages on the looper of the
        // thread that creates the fragment.
        public void handleMessage(android.os.Message msg) {
            GetCourseResponse entity = (GetCourseResponse) msg.getData().getSerializable(
                    "GetCourseResponse");
            if (entity != null) {
                List<GetCourseResponse.GetCourseEntity> courses = entity.getData();
                // Clearing first makes this a full replace, so rows from an earlier response do
                // not pile up.
                courseList.clear();
                courseList.addAll(courses);
                adapter.notifyDataSetChanged();
            }
        };
    };

    /**
     * 获取加密之后的SIGN
     */
    public static String getSign() {
        // Whole seconds since the epoch, as a decimal string; the same value feeds both the
        // signature and the request key.
        timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        sign = Md5Util.MD5(timestamp + "SIGN_SALT_PLACEHOLDER");
        return sign;
    }

    /**
     * 设置点击后影藏的分享栏
     */
    public void setShareLin(LinearLayout shareLin) {
        this.shareLin = shareLin;
    }
}
