/*
 * Shows who invited the current user: each time the screen resumes it asks UserService for the
 * inviter's profile, but only if NetworkUtil reports a connection. A successful reply fills the
 * avatar, the username and an optional remark into views that xUtils injects. The remark text is
 * kept in a field so that the set-remark button can hand it to SetRemarkActivity. The button also
 * passes the session user's aid and the INVITER relation value. Coming back from that screen fires
 * onResume again, so the profile is fetched anew rather than patched locally.
 */
package com.solvero.clcwapp.activity.agent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvero.common.ErrorCode;
import com.solvero.common.NetworkUtil;
import com.solvero.common.SessionManager;
import com.solvero.data.api.UserService;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.activity.base.BaseActivity;
import com.solvero.clcwapp.util.ApiCallback;
import com.solvero.clcwapp.util.ToastUtil;
import com.solvero.clcwapp.view.CircleImageView;
import com.solvero.model.UserProfile;
import com.solvero.model.type.AgentType;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_person_detail)
public class MyInviterActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.iv_left)
    protected ImageView backButton;

    @ViewInject(R.id.tv_title)
    protected TextView titleView;

    @ViewInject(R.id.civ_icon)
    protected CircleImageView avatarView;

    @ViewInject(R.id.tv_username)
    protected TextView usernameView;

    @ViewInject(R.id.tv_remark)
    protected TextView remarkView;

    @ViewInject(R.id.tv_set_remark)
    protected TextView setRemarkView;

    /**
     * Remark from the last successful load. It is null until a profile arrives, and it may be null
     * or empty afterwards. It is passed to SetRemarkActivity unchanged.
     */
    private String remark;

    private ImageOptions imageOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user_icon drawable is used both while loading and on failure, so a missing or broken
        // avatar URL leaves the default icon in place. Both the image and the placeholder are
        // center-cropped to fill the circular view.
        imageOptions = new ImageOptions.Builder().setCrop(true).setLoadingDrawableId(R.mipmap.user_icon)
                .setFailureDrawableId(R.mipmap.user_icon).setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP).build();

        initViews();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate means every return to this screen, for example
        // after saving a remark, shows freshly fetched data.
        loadInviter();
    }

    private void initViews() {
        backButton.setImageResource(R.mipmap.back_arrow);
        titleView.setText(getResources().getString(R.string.agent_my_inviter));
    }

    private void loadInviter() {
        if (NetworkUtil.isNetworkAvailable()) {
            // The ApiCallback is given this activity as its context. Only onSuccess is overridden
            // here, so error handling is whatever ApiCallback does by default.
            UserService.getInstance().getInviter(new ApiCallback<UserProfile>(MyInviterActivity.this) {
                @Override
                public void onSuccess(UserProfile userProfile) {
                    // A null profile is ignored, so the views keep whatever they showed before.
                    if (userProfile != null) {
                        x.image().bind(avatarView, userProfile.getAvatarUrl(), imageOptions);
                        usernameView.setText(userProfile.getUsername());

                        remark = userProfile.getRemark();
                        // A null or empty remark hides the row with GONE, so it takes no space.
                        // The field still stores that null or empty value for the edit screen.
                        if (TextUtils.isEmpty(remark)) {
                            remarkView.setVisibility(View.GONE);
                        } else {
                            remarkView.setVisibility(View.VISIBLE);
                            remarkView.setText(remark);
                        }
                    }
                }
            });
        } else {
            // When offline only a toast is shown, and the views keep their earlier content.
            ToastUtil.show(ErrorCode.INTERNETERROR.message);
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        setRemarkView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;

            case R.id.tv_set_remark:
                // The aid comes from the logged-in session, not from the inviter profile. The
                // INVITER value is sent as an int extra, which SetRemarkActivity turns back into
                // an AgentType. The cached remark pre-fills the editor.
                SetRemarkActivity.startWithRemark(this, SessionManager.getInstance().getUserInfo().getAid(),
                        AgentType.INVITER.value, remark);
                break;
        }
    }

    /**
     * Opens the screen with no extras, because the inviter is looked up from the server on resume.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MyInviterActivity.class);
        context.startActivity(intent);
    }
}
