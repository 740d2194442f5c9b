/*
 * Shows the message passed in the error extra, and closes with a close animation when the image is
 * tapped; the login and recovery screens open it for each failed check.
 */
package com.cydalin.deyu.live.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obradex.firstlive.R;
import com.cydalin.deyu.live.base.activiy.BaseActivity;

public class LoginErrorActivity extends BaseActivity {

   private String error;
   private ImageView exitImage;
   private TextView   errorText;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_login_error;
    }

    @Override
    protected void initGui() {

        if(getIntent() != null){
            error = getIntent().getStringExtra("error");
        }

        exitImage = (ImageView) findViewById(R.id.login_error_image);
        errorText = (TextView) findViewById(R.id.login_error_text);
        // A missing extra leaves error null, and the text view then shows no text.
        errorText.setText(error);
    }

    @Override
    protected void initAction() {
        exitImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void finish() {
        super.finish();
        // The close animation is applied on every finish, unlike LoginActivity, which applies it
        // only below API 21.
        overridePendingTransition(R.anim.window_close_anim,0);
    }
}
