/*
 * Loads the user's sale-car record through getSaleCarBaseInfo and shows exactly one of four
 * panels: the loading text, the not-submitted form, the dealing message or the bidding detail.
 * loadCarInfo hides every panel and clears carId and carDetail before each request. Each show
 * method then hides the other panels and sets those two fields again, so the report, cost, rank,
 * history and share actions only do something after the bidding state has stored its record. The
 * not-submitted form checks a phone number, confirms it in a dialog, posts addSaleCar and reloads,
 * so the screen moves to whatever stage the next reply reports.
 */
package com.solvero.clcwapp.business_unit.sell_car;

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

import com.solvero.appbase.model.common.ShareModel;
import com.solvero.appbase.ui.base.BaseActivity;
import com.solvero.appbase.ui.common.MyAlertDialog;
import com.solvero.appbase.ui.common.ShareUtil;
import com.solvero.appbase.ui.common.Toast;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.appbase.util.image.LoadImageAgent;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.error.HttpErrorListener;
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.app_common.share.ShareType;
import com.solvero.clcwapp.app_common.util.InputValidator;
import com.solvero.clcwapp.business_unit.sell_car.model.SellCarDetail;

/**
 * 我预约卖车界面，依次根据预约车信息状态进行显示，包括：
 * 未提交，待处理，已提交
 */
@JsPage(
        viewTitle = "我的卖车",
        requireLogin = true,
        paramNames = {
                MySellCarActivity.KEY_EXTRA_PHONE,
        }
)
public class MySellCarActivity extends BaseActivity implements View.OnClickListener {
    // Holds the share payload taken from the bidding record, not the record itself. It is null in
    // every other state, so share() does nothing there.
    private ShareModel carDetail;
    // Set only by showBiddingState. While it is null, the four detail buttons in onClick are
    // ignored.
    private String carId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews binds the share icon once, and loadCarInfo then hides it until a shareable
        // bidding record arrives.
        initViews();

        //加载预约卖车信息
        loadCarInfo();
    }

    /**
     * 显示待处理状态
     */
    private void showDealingState(String msg) {
        // The dealing state shows only the server message. The form, the detail container and the
        // share icon are hidden.
        TextView textView = (TextView) findViewById(R.id.textview_dealing);
        textView.setVisibility(View.VISIBLE);
        textView.setText(msg);

        findViewById(R.id.relative_container).setVisibility(View.GONE);
        findViewById(R.id.textview_emptyview).setVisibility(View.GONE);
        findViewById(R.id.scrollview_no_selled_car_layout).setVisibility(View.GONE);
        findViewById(R.id.iv_right).setVisibility(View.GONE);
        // Clearing both fields stops the detail and share actions from acting on a record left
        // over from an earlier bidding state, for example after a reload.
        carId = null;
        carDetail = null;
    }

    /**
     * 显示未提交状态
     */
    private void showNoSellState(String msg) {
        // Only the form scroll view stays visible. Clearing the fields has the same purpose as in
        // showDealingState.
        findViewById(R.id.textview_emptyview).setVisibility(View.GONE);
        findViewById(R.id.relative_container).setVisibility(View.GONE);
        findViewById(R.id.textview_dealing).setVisibility(View.GONE);
        findViewById(R.id.iv_right).setVisibility(View.GONE);
        findViewById(R.id.scrollview_no_selled_car_layout).setVisibility(View.VISIBLE);
        carId = null;
        carDetail = null;
        //显示提示信息
        TextView msgView = (TextView) findViewById(R.id.textview_no_sell_msg);
        msgView.setText(msg);

        //预约提交，与现在卖车按钮
        View sellNow = findViewById(R.id.btn_sell_now);
        View commit = findViewById(R.id.btn_order_sell);
        // These listeners are set again each time this state is shown, and setOnClickListener
        // replaces the previous listener, so repeated calls do not stack.
        sellNow.setOnClickListener(this);
        commit.setOnClickListener(this);

        //如果上个界面带了手机号码，则显示
        String phone = JsPageRouter.parseInput(getIntent()).getString(KEY_EXTRA_PHONE);
        EditText phoneText = (EditText) findViewById(R.id.edit_phone_number);
        // Each time this state is shown, the field is overwritten with the number passed to the
        // page, replacing anything the user typed before a reload.
        phoneText.setText(phone);
    }

    /**
     * 显示已提交状态
     */
    private void showBiddingState(SellCarDetail carDetail) {
        // Other panels are hidden first, then the container is shown and the image is resized
        // before its URL is built with the same width and height.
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

        // The parameter shadows the field, so this. is needed. Only the share part and the car id
        // are kept after the method returns.
        this.carDetail = carDetail.getShare();
        this.carId = carDetail.getCarId();
        // Status picks the price lines and the enabled buttons. At 1 only the final price shows
        // and cost and rank are disabled. At 2 every price line shows and only rank is enabled. At
        // 3 both are enabled. Any other value leaves these views as the layout or an earlier call
        // left them.
        if (carDetail.getStatus() == 1) {
            findViewById(R.id.textview_final_price).setVisibility(View.VISIBLE);
            findViewById(R.id.textview_price).setVisibility(View.GONE);
            findViewById(R.id.textview_bid_method).setVisibility(View.GONE);
            findViewById(R.id.textview_end_time).setVisibility(View.GONE);
            findViewById(R.id.textview_cost_detail).setEnabled(false);
            findViewById(R.id.textview_bid_rank).setEnabled(false);
        } else if (carDetail.getStatus() == 2) {
            findViewById(R.id.textview_final_price).setVisibility(View.VISIBLE);
            findViewById(R.id.textview_price).setVisibility(View.VISIBLE);
            findViewById(R.id.textview_bid_method).setVisibility(View.VISIBLE);
            findViewById(R.id.textview_end_time).setVisibility(View.VISIBLE);
            findViewById(R.id.textview_cost_detail).setEnabled(false);
            findViewById(R.id.textview_bid_rank).setEnabled(true);
        } else if (carDetail.getStatus() == 3) {
            findViewById(R.id.textview_final_price).setVisibility(View.VISIBLE);
            findViewById(R.id.textview_price).setVisibility(View.VISIBLE);
            findViewById(R.id.textview_bid_method).setVisibility(View.VISIBLE);
            findViewById(R.id.textview_end_time).setVisibility(View.VISIBLE);
            findViewById(R.id.textview_cost_detail).setEnabled(true);
            findViewById(R.id.textview_bid_rank).setEnabled(true);
        }

        //是否允许分享
        if (carDetail.isShare()) {
            findViewById(R.id.iv_right).setVisibility(View.VISIBLE);
            findViewById(R.id.textview_share).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.iv_right).setVisibility(View.GONE);
            findViewById(R.id.textview_share).setVisibility(View.GONE);
        }

        // Dividing before multiplying drops the remainder. Width 1080 gives 360 × 2 = 720, and
        // width 1000 gives 333 × 2 = 666 rather than 666.67.
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = width / 3 * 2;
        //显示车辆信息
        ImageView imageView = (ImageView) findViewById(R.id.imageview_car);
        // The size is appended to the image address as a suffix. An image "x.jpg" on a 1080-pixel
        // screen becomes "x.jpg@1080w_720h_1l_80Q".
        String url = carDetail.getImage() + "@" + width
                + "w_" + height + "h_1l_80Q";
        // The same placeholder is used while loading and on failure. The center crop fills the 3:2
        // box set by adjustImageSize.
        LoadImageAgent.create().setUrl(url).setLoadingResource(R.mipmap.car_l).setFailureResource(R.mipmap.car_l)
                .setCenterCrop().setSizeDp(width, height).display(imageView);

        ((TextView) findViewById(R.id.textview_condition_level)).setText(carDetail.getCompositeLevel());
        ((TextView) findViewById(R.id.textview_car_name)).setText(carDetail.getCarName());
        ((TextView) findViewById(R.id.textview_final_price)).setText(carDetail.getSuccessPrice());
        ((TextView) findViewById(R.id.textview_price)).setText(carDetail.getPrice());
        ((TextView) findViewById(R.id.textview_bid_method)).setText(carDetail.getTopPriceMsg());
        ((TextView) findViewById(R.id.textview_end_time)).setText(carDetail.getTime());
        ((TextView) findViewById(R.id.textview_add_price)).setText(carDetail.getAddPrice());
    }

    /**
     * 调整图片大小
     */
    private void adjustImageSize() {
        // The same width and 3:2 height formula as showBiddingState keeps the view and the
        // requested image the same size. The new params are RelativeLayout params, which assume
        // that parent type.
        View imageview = findViewById(R.id.imageview_car);
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = width / 3 * 2;
        imageview.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
    }

    /**
     * 初始化主要界面
     */
    private void initViews() {
        //设置标题
        setActivityTitle("我的卖车");

        //右边分享按钮
        ImageView rightIcon = (ImageView) findViewById(R.id.iv_right);
        // The share icon gets its image and listener here once. Its visibility is then switched by
        // each state.
        rightIcon.setImageResource(R.mipmap.share);
        rightIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The detail pages all need carId and are skipped while it is null, which is every
            // state except bidding.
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
            // Both share entries lead to share(), which does nothing until a bidding record is
            // stored.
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
                // The raw text is passed untrimmed, and InputValidator decides whether it is
                // acceptable.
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
        // The cancel button has no listener and only closes the dialog. Confirming opens the
        // dialer.
        MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
        builder.setTitle("提示")
                .setMessage("您将要拨打 400-0000-000?")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialPhone("400-0000-000");
                    }
                });

        builder.create();
    }

    private void dialPhone(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
        // no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    /**
     * 提交预约卖车之前检查手机号
     */
    private void confirmSellPhone(final String phoneNumber) {
        InputValidator.PhoneStatus result = InputValidator.validatePhone(phoneNumber);
        // Only SUCCESS leads to the confirmation dialog. Any other status shows its own message as
        // a warning, and nothing is sent.
        if (result == InputValidator.PhoneStatus.SUCCESS) {
            String msg = "您将要提交手机号" + phoneNumber + "作为预约卖车的联系电话?";
            MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
            builder.setTitle("提示")
                    .setMessage(msg)
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The request is sent first, and then the keyboard left open by the
                            // phone field is hidden.
                            submitReservation(phoneNumber);
                            hideKeyboard();
                        }
                    });

            builder.create();
        } else {
            Toast.showWarning(result.message);
        }
    }

    /**
     * 提交预约卖车
     */
    private void submitReservation(String phoneNumber) {
        // On failure HttpErrorListener only shows the message. The typed number stays, so the user
        // can submit again.
        HttpClient.post(ApiRequests.addSaleCar(phoneNumber), new HttpErrorListener(this) {
            @Override
            public void onSuccess(HttpResult httpResult) {
                // Inside the anonymous listener, plain this is the listener, so the activity is
                // named explicitly as the dialog's context.
                MyAlertDialog.Builder builder = new MyAlertDialog.Builder(MySellCarActivity.this);
                builder.setTitle("预约成功！")
                        .setMessage("预约卖车信息成功提交，请保持手机畅通，客服人员马上会与您联系。")
                        .setPositiveButton("确定", null);
                builder.create();
                // The reload resets the screen to the loading text and then shows the stage the
                // server now reports for the submitted reservation.
                loadCarInfo();
            }
        });
    }

    /**
     * 打开查看检测报告网页
     */
    private void openCheckReport(String carId) {
        // Each detail page is started the same way, with carId as its only page parameter.
        JsPageRouter.startJsActivity(this, CheckReportActivity.class, carId);
    }

    /**
     * 打开费用明细查看界面
     */
    private void openCostDetail(String carId) {
        JsPageRouter.startJsActivity(this, CastDetailActivity.class, carId);
    }

    /**
     * 打开竞价排名界面
     */
    private void openBidRank(String carId) {
        JsPageRouter.startJsActivity(this, PriceRankActivity.class, carId);
    }

    // Opens UpPriceLogActivity for the car, in the same way as the other detail pages.
    private void openAddHistory(String carId) {
        JsPageRouter.startJsActivity(this, UpPriceLogActivity.class, carId);
    }

    /**
     * 分享
     */
    private void share() {
        if (carDetail != null) {
            // The stored ShareModel is tagged with the MY_SELL_CAR label on each share before it
            // is handed to ShareUtil.
            carDetail.setExtra(ShareType.MY_SELL_CAR.label);
            ShareUtil.share(this, carDetail);
        }
    }

    /**
     * 获取预约卖车信息
     */
    private void loadCarInfo() {
        // The loading text is the only visible panel until the reply arrives.
        final TextView emptyView = (TextView) findViewById(R.id.textview_emptyview);
        emptyView.setText("加载中...");
        emptyView.setVisibility(View.VISIBLE);
        findViewById(R.id.scrollview_no_selled_car_layout).setVisibility(View.GONE);
        findViewById(R.id.relative_container).setVisibility(View.GONE);
        findViewById(R.id.textview_dealing).setVisibility(View.GONE);
        findViewById(R.id.iv_right).setVisibility(View.GONE);
        // Clearing here prevents taps during loading from acting on the previous record.
        carId = null;
        carDetail = null;

        HttpClient.post(ApiRequests.getSaleCarBaseInfo(), new HttpErrorListener(this) {
            @Override
            public void onSuccess(HttpResult httpResult) {
                // The whole reply is parsed as SellCarDetail, and its stage decides which panel is
                // shown.
                SellCarDetail model = httpResult.parseObject(SellCarDetail.class);
                // A null model, a missing stage (0), and any stage not handled below all close the
                // screen. Only stage 1 (未提交), 2 (待处理) and 3 (已提交) are shown.
                if (model == null) {
                    //获取状态失败
                    finish();
                } else if (model.getCarStage() == SellCarDetail.STAGE_ONE) {
                    showNoSellState(model.getMessage());
                } else if (model.getCarStage() == SellCarDetail.STAGE_TWO) {
                    showDealingState(model.getMessage());
                } else if (model.getCarStage() == SellCarDetail.STAGE_THREE) {
                    showBiddingState(model);
                } else {
                    finish();
                }
            }
        });
    }

    // phone may be missing. It is only used to pre-fill the number field in the not-submitted
    // state.
    public static final String KEY_EXTRA_PHONE = "extra_phone";

    @Override
    protected int getContentLayoutIdUseCommonTitle() {
        return R.layout.activity_content_my_sell_car;
    }

    // Uses the window token of the focused view, so nothing happens when no view has focus.
    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard open if it was shown with SHOW_FORCED.
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
