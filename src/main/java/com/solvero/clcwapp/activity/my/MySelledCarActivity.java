package com.solvero.clcwapp.activity.my;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvero.core.DataCallback;
import com.solvero.core.ErrorCode;
import com.solvero.data.api.ApiClient;
import com.solvero.data.api.CustomApiClient;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.activity.WebviewActivity;
import com.solvero.clcwapp.activity.base.BaseActivity;
import com.solvero.clcwapp.util.ApiCallback;
import com.solvero.clcwapp.util.PhoneValidator;
import com.solvero.clcwapp.util.ShareHelper;
import com.solvero.clcwapp.util.ToastUtil;
import com.solvero.model.CarDetailModel;
import com.solvero.model.CarShareInfo;
import com.solvero.model.type.CarStatus;
import com.solvero.model.type.CostDetailType;
import com.solvero.model.type.WebviewSource;
import com.umeng.socialize.UMShareAPI;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 我预约卖车界面，依次根据预约车信息状态进行显示，包括：
 * 未提交，待处理，已提交
 */
public class MySelledCarActivity extends BaseActivity implements View.OnClickListener {
    private CarShareInfo carDetail;
    private String carId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_selled_car);
        initViews();

        //加载预约卖车信息
        loadCarInfo();
    }

    /**
     * 显示待处理状态
     */
    private void showDealingState(String msg) {
        TextView textView = (TextView) findViewById(R.id.textview_dealing);
        textView.setVisibility(View.VISIBLE);
        textView.setText(msg);

        findViewById(R.id.relative_container).setVisibility(View.GONE);
        findViewById(R.id.textview_emptyview).setVisibility(View.GONE);
        findViewById(R.id.scrollview_no_selled_car_layout).setVisibility(View.GONE);
        findViewById(R.id.iv_right).setVisibility(View.GONE);
        // Clearing the fields keeps the report and share actions from acting on a car that is no
        // longer shown.
        carId = null;
        carDetail = null;
    }

    /**
     * 显示未提交状态
     */
    private void showNoSellState(String msg) {
        findViewById(R.id.textview_emptyview).setVisibility(View.GONE);
        findViewById(R.id.relative_container).setVisibility(View.GONE);
        findViewById(R.id.textview_dealing).setVisibility(View.GONE);
        findViewById(R.id.iv_right).setVisibility(View.GONE);
        findViewById(R.id.scrollview_no_selled_car_layout).setVisibility(View.VISIBLE);
        // Clearing the fields keeps the report and share actions from acting on a car that is no
        // longer shown.
        carId = null;
        carDetail = null;
        //显示提示信息
        TextView msgView = (TextView) findViewById(R.id.textview_no_sell_msg);
        msgView.setText(msg);

        //预约提交，与现在卖车按钮
        View sellNow = findViewById(R.id.btn_sell_now);
        View commit = findViewById(R.id.btn_order_sell);
        sellNow.setOnClickListener(this);
        commit.setOnClickListener(this);

        //如果上个界面带了手机号码，则显示
        String phone = getIntent().getStringExtra(KEY_EXTRA_PHONE);
        EditText phoneText = (EditText) findViewById(R.id.edit_phone_number);
        phoneText.setText(phone);
    }

    /**
     * 显示已提交状态
     */
    private void showBiddingState(CarDetailModel carDetail) {
        findViewById(R.id.textview_emptyview).setVisibility(View.GONE);
        findViewById(R.id.scrollview_no_selled_car_layout).setVisibility(View.GONE);
        findViewById(R.id.textview_dealing).setVisibility(View.GONE);
        findViewById(R.id.relative_container).setVisibility(View.VISIBLE);
        adjustImageSize();
        //绑定事件
        findViewById(R.id.textview_check_report).setOnClickListener(this);
        findViewById(R.id.textview_cost_detail).setOnClickListener(this);
        findViewById(R.id.textview_bid_rank).setOnClickListener(this);
        findViewById(R.id.linear_add_history).setOnClickListener(this);
        findViewById(R.id.textview_share).setOnClickListener(this);

        // These two fields are set only in the bidding state. Every other state clears them, and
        // the click handlers and share() rely on that.
        this.carDetail = carDetail.getCarShareInfo();
        this.carId = carDetail.getCarId();
        // Only bid status 1, 2 and 3 are handled. Any other value keeps the visibility and enabled
        // state from the layout or from an earlier bind. Status 1 shows only the final price, and
        // both cost detail and rank stay disabled.
        if (carDetail.getBidStatus() == 1) {
            findViewById(R.id.textview_final_price).setVisibility(View.VISIBLE);
            findViewById(R.id.textview_price).setVisibility(View.GONE);
            findViewById(R.id.textview_bid_method).setVisibility(View.GONE);
            findViewById(R.id.textview_end_time).setVisibility(View.GONE);
            findViewById(R.id.textview_cost_detail).setEnabled(false);
            findViewById(R.id.textview_bid_rank).setEnabled(false);
        } else if (carDetail.getBidStatus() == 2) {
            findViewById(R.id.textview_final_price).setVisibility(View.VISIBLE);
            findViewById(R.id.textview_price).setVisibility(View.VISIBLE);
            findViewById(R.id.textview_bid_method).setVisibility(View.VISIBLE);
            findViewById(R.id.textview_end_time).setVisibility(View.VISIBLE);
            findViewById(R.id.textview_cost_detail).setEnabled(false);
            findViewById(R.id.textview_bid_rank).setEnabled(true);
        } else if (carDetail.getBidStatus() == 3) {
            findViewById(R.id.textview_final_price).setVisibility(View.VISIBLE);
            findViewById(R.id.textview_price).setVisibility(View.VISIBLE);
            findViewById(R.id.textview_bid_method).setVisibility(View.VISIBLE);
            findViewById(R.id.textview_end_time).setVisibility(View.VISIBLE);
            findViewById(R.id.textview_cost_detail).setEnabled(true);
            findViewById(R.id.textview_bid_rank).setEnabled(true);
        }

        //是否允许分享
        if (carDetail.isShareable()) {
            findViewById(R.id.iv_right).setVisibility(View.VISIBLE);
            findViewById(R.id.textview_share).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.iv_right).setVisibility(View.GONE);
            findViewById(R.id.textview_share).setVisibility(View.GONE);
        }

        int width = getResources().getDisplayMetrics().widthPixels;
        // Integer division happens before the multiply, so the height is two thirds of the width
        // rounded down to a multiple of two. For example, 1080 gives 360 * 2 = 720, and 1081 also
        // gives 720. adjustImageSize uses the same formula, so the requested image size matches
        // the view size.
        int height = width / 3 * 2;
        //显示车辆信息
        ImageOptions.Builder builder = new ImageOptions.Builder();
        ImageOptions options =
                builder.setCrop(true)//根据控件大小对图片进行裁剪
                        .setLoadingDrawableId(R.mipmap.car_l)
                        .setFailureDrawableId(R.mipmap.car_l)
                        .setSize(width, height)
                        .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                        .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
                        .build();

        ImageView imageView = (ImageView) findViewById(R.id.imageview_car);
        // The size suffix carries the same width and height as setSize. For a width of 1080 it
        // reads "@1080w_720h_1l_80Q".
        String url = carDetail.getImageUrl() + "@" + width
                + "w_" + height + "h_1l_80Q";
        x.image().bind(imageView, url, options);

        ((TextView) findViewById(R.id.textview_condition_level)).setText(carDetail.getConditionLevel());
        ((TextView) findViewById(R.id.textview_car_name)).setText(carDetail.getCarName());
        ((TextView) findViewById(R.id.textview_final_price)).setText(carDetail.getFinalPrice());
        ((TextView) findViewById(R.id.textview_price)).setText(carDetail.getPrice());
        ((TextView) findViewById(R.id.textview_bid_method)).setText(carDetail.getBidMethod());
        ((TextView) findViewById(R.id.textview_end_time)).setText(carDetail.getEndTime());
        ((TextView) findViewById(R.id.textview_add_price)).setText(carDetail.getAddPrice());
    }

    /**
     * 调整图片大小
     */
    private void adjustImageSize() {
        View imageview = findViewById(R.id.imageview_car);
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = width / 3 * 2;
        // The new params carry only this width and height, with the height at two thirds of the
        // screen width.
        imageview.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
    }

    /**
     * 初始化主要界面
     */
    private void initViews() {
        //设置返回按钮
        findViewById(R.id.iv_left).setOnClickListener(this);
        //设置标题
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.title_my_selled_car);

        //右边分享按钮
        ImageView rightIcon = (ImageView) findViewById(R.id.iv_right);
        rightIcon.setImageResource(R.mipmap.share);
        rightIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                //后退按钮
                finish();
                break;
            case R.id.textview_check_report:
                //查看检查报告
                if (carId != null) {
                    openCheckReport(carId);
                }
                break;
            case R.id.textview_cost_detail:
                if (carId != null) {
                    openCostDetail(carId);
                }
                break;
            case R.id.textview_bid_rank:
                if (carId != null) {
                    openBidRank(carId);
                }
                break;
            case R.id.linear_add_history:
                if (carId != null) {
                    openAddHistory(carId);
                }
                break;
            case R.id.iv_right:
            case R.id.textview_share:
                //右上角分享按钮
                share();
                break;
            case R.id.btn_sell_now:
                //立即拨打电话
                showCallDialog();
                break;
            case R.id.btn_order_sell:
                EditText editText = (EditText) findViewById(R.id.edit_phone_number);
                String phoneNumber = editText.getText().toString();
                confirmSellPhone(phoneNumber);
                break;
        }
    }

    /**
     * 弹出拨打电话的窗口
     */
    private void showCallDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示")
                .setMessage("您将要拨打 400-0000-000?")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // This must match the number shown in the message above. ACTION_DIAL only
                        // opens the dialer with the number filled in, so no call permission is
                        // needed.
                        dialPhone("400-0000-000");
                    }
                });

        builder.show();
    }

    private void dialPhone(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    /**
     * 提交预约卖车之前检查手机号
     */
    private void confirmSellPhone(final String phoneNumber) {
        PhoneValidator.PhoneCheckResult result = PhoneValidator.validate(phoneNumber);
        // Only a SUCCESS result reaches the confirm dialog. Any other result shows its own message
        // and sends nothing.
        if (result == PhoneValidator.PhoneCheckResult.SUCCESS) {
            String msg = "您将要提交手机号" + phoneNumber + "作为预约卖车的联系电话?";
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示")
                    .setMessage(msg)
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The keyboard is hidden only after the user confirms. Cancelling
                            // leaves it open for editing.
                            submitReservation(phoneNumber);
                            hideKeyboard();
                        }
                    });

            builder.show();
        } else {
            ToastUtil.showMessage(result.MESSAGE_ID);
        }
    }

    /**
     * 提交预约卖车
     */
    private void submitReservation(String phoneNumber) {
        CustomApiClient.getInstance().reserveSell(phoneNumber, new DataCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MySelledCarActivity.this);
                builder.setTitle("预约成功！")
                        .setMessage("预约卖车信息成功提交，请保持手机畅通，客服人员马上会与您联系。")
                        .setPositiveButton("确定", null);
                builder.show();
                // Reloading lets the server decide the next state instead of assuming the
                // reservation moved the car to a particular one.
                loadCarInfo();
            }

            @Override
            public void onError(ErrorCode error) {
                // On failure only a message is shown. The typed number stays, so the user can
                // submit again.
                ToastUtil.showMessage(error.message);
            }
        });
    }

    /**
     * 打开查看检测报告网页
     */
    private void openCheckReport(String carId) {
        WebviewActivity.start(this, WebviewSource.CHECK_REPORT_SELL, carId);
    }

    /**
     * 打开费用明细查看界面
     */
    private void openCostDetail(String carId) {
        CostDetailActivity.start(this, CostDetailType.SELL, carId);
    }

    /**
     * 打开竞价排名界面
     */
    private void openBidRank(String carId) {
        BidRankActivity.start(this, carId);
    }

    private void openAddHistory(String carId) {
        AddPriceHistoryActivity.start(this, carId);
    }

    /**
     * 分享
     */
    private void share() {
        // carDetail is null outside the bidding state, and in the bidding state when the server
        // gives no share info. In both cases a tap does nothing.
        if (carDetail != null) {
            ShareHelper helper = new ShareHelper(this);
            helper.share(carDetail);
        }
    }

    /**
     * 获取预约卖车信息
     */
    private void loadCarInfo() {
        final TextView emptyView = (TextView) findViewById(R.id.textview_emptyview);
        emptyView.setText("加载中...");
        emptyView.setVisibility(View.VISIBLE);
        findViewById(R.id.scrollview_no_selled_car_layout).setVisibility(View.GONE);
        findViewById(R.id.relative_container).setVisibility(View.GONE);
        findViewById(R.id.textview_dealing).setVisibility(View.GONE);
        findViewById(R.id.iv_right).setVisibility(View.GONE);
        // The fields are cleared before the request, so while loading, the report, cost, rank,
        // history and share clicks do nothing instead of acting on the previous car.
        carId = null;
        carDetail = null;

        ApiClient.getInstance().fetchCarInfo(new ApiCallback<CarDetailModel>(this) {
            @Override
            public void onSuccess(CarDetailModel model) {
                if (model != null) {
                    // A null model, a null or UNKNOW status, and any status not handled below all
                    // close the screen. Only UNSUBMIT, DEALING and BIDDING are shown.
                    if (model.getStatus() == null || model.getStatus() == CarStatus.UNKNOW) {
                        //获取状态失败
                        finish();
                    } else {
                        if (model.getStatus() == CarStatus.UNSUBMIT) {
                            showNoSellState(model.getStatusMessage());
                        } else if (model.getStatus() == CarStatus.DEALING) {
                            showDealingState(model.getStatusMessage());
                        } else if (model.getStatus() == CarStatus.BIDDING) {
                            showBiddingState(model);
                        } else {
                            finish();
                        }
                    }
                } else {
                    finish();
                }
            }
        });
    }

    private static final String KEY_EXTRA_PHONE = "extra_phone";

    /**
     * 打开我的预约卖车界面
     */
    public static void start(Context context, String phone) {
        Intent intent = new Intent(context, MySelledCarActivity.class);
        // phone may be null. It is only used to pre-fill the number field in the not-submitted
        // state.
        intent.putExtra(KEY_EXTRA_PHONE, phone);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK receives the results of the screens it opens during sharing. Without this
        // forward, a share would never complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void hideKeyboard() {
        // When nothing has focus, there is no window token to hide the keyboard from, so nothing
        // is done.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
