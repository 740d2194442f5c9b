/*
 * Shows the phone number passed in the "site_tel" extra and offers two choices: cancel, which just
 * closes, or call, which places the call with ACTION_CALL and then closes. Each close runs the
 * window_close_anim exit animation.
 */
package com.cydalin.deyu.live.main;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.obradex.firstlive.R;
import com.cydalin.deyu.live.base.activiy.BaseActivity;

/**
 * 呼叫电话界面
 */
public class MobileActivity extends BaseActivity {

    private String site_tel;
    private TextView callText, cancleText, mobileNo;


    @Override
    protected int getContentLayout() {
        return R.layout.activity_mobile;
    }

    @Override
    protected void initGui() {
        // site_tel stays null when there is no intent or the extra is missing.
        if (getIntent() != null) {
            site_tel = getIntent().getStringExtra("site_tel");
        }
        mobileNo = (TextView) findViewById(R.id.mobile_num);
        cancleText = (TextView) findViewById(R.id.mobile_cancle);
        callText = (TextView) findViewById(R.id.mobile_call);
    }

    @Override
    protected void initAction() {
        cancleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        callText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL places the call directly rather than opening the dialer with the
                // number filled in.
                Intent intent = new Intent(
                        Intent.ACTION_CALL, Uri.parse("tel:" + site_tel));
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        mobileNo.setText(site_tel);
    }

    /**
     * Overriding finish applies the close animation to every exit path, both the cancel and call
     * buttons included.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.window_close_anim, 0);
    }
}
