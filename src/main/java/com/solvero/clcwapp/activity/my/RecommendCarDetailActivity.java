/*
 * Shows one recommended car fetched by its id and lets the user ask to view it. onCreate reads the
 * id passed by start, sets the title, sends the detail request and wires the back and booking
 * buttons. The request's callback stores the result in carModel and fills the header image, the
 * text fields, a key/value table and a grid of photo tiles. carModel is the state the other steps
 * share: the booking dialog, the booking request and the photo viewer all read it, so none of them
 * has anything to act on until the detail request has succeeded. Tapping a photo tile opens the
 * photo viewer at that tile's position.
 */
package com.solvero.clcwapp.activity.my;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvero.common.ErrorCode;
import com.solvero.common.NetworkUtil;
import com.solvero.common.SessionManager;
import com.solvero.network.api.ApiClient;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.activity.base.BaseActivity;
import com.solvero.clcwapp.util.ApiCallback;
import com.solvero.clcwapp.util.DensityUtil;
import com.solvero.clcwapp.util.DialogUtils;
import com.solvero.clcwapp.util.ToastUtil;
import com.solvero.model.CarModel;
import com.solvero.model.LoginUser;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_recommend_car_detail)
public class RecommendCarDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the "car_id" extra that start puts in; stays null if the activity is launched
     * without it.
     */
    private String carId;

    @ViewInject(R.id.iv_left)
    private ImageView backButton;

    @ViewInject(R.id.tv_title)
    private TextView titleView;

    @ViewInject(R.id.iv_car_img)
    private ImageView carImage;

    @ViewInject(R.id.tv_car_level)
    private TextView levelView;

    @ViewInject(R.id.tv_car_model)
    private TextView modelView;

    @ViewInject(R.id.tv_car_summary)
    private TextView summaryView;

    @ViewInject(R.id.tv_car_num)
    private TextView numView;

    @ViewInject(R.id.tv_car_price)
    private TextView priceView;

    @ViewInject(R.id.tv_yue)
    private TextView yueView;

    @ViewInject(R.id.ll_base_info_container)
    private LinearLayout baseInfoContainer;

    @ViewInject(R.id.gl_base_img_container)
    private GridLayout baseImgContainer;

    /**
     * Set only when the detail request returns a non-null result, and null until then.
     */
    private CarModel carModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            carId = intent.getStringExtra("car_id");
        }

        initTitle();

        // The request answers asynchronously, so listeners bound on the next line can fire before
        // carModel is set; the booking handlers check for null for that reason.
        loadCarDetail();

        bindListeners();
    }

    private void initTitle() {
        titleView.setText("车源详情");
    }

    /**
     * Sends carId to getRecommendCarDetail. On a null result nothing on screen changes and
     * carModel keeps its previous value.
     */
    private void loadCarDetail() {
        ApiClient.getInstance().getRecommendCarDetail(carId, new ApiCallback<CarModel>(this) {

            @Override
            public void onSuccess(CarModel result) {
                if (result != null) {
                    carModel = result;
                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    int width = dm.widthPixels;
                    // Header image is sized 3:2 to the screen width, e.g. 1080 px wide gives 1080
                    // * 2 / 3 = 720 px high.
                    int height = width * 2 / 3;

                    ImageOptions options = new ImageOptions.Builder()
                            .setCrop(true) // 是否使用图片剪切功能
                            .setLoadingDrawableId(R.mipmap.car_l) // 加载中默认显示图片
                            .setFailureDrawableId(R.mipmap.car_l) // 加载失败后默认显示图片
                            .setSize(width, height)
                            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                            .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
                            .build();

                    // Loads asynchronously through xUtils; car_l is shown while loading and again
                    // if loading fails.
                    x.image().bind(carImage, result.getImageUrl(), options);

                    levelView.setText(result.getLevel());
                    modelView.setText(result.getModelName());
                    summaryView.setText(result.getSummary());
                    numView.setText(result.getCarNumber());
                    priceView.setText(result.getPrice());

                    // Both helpers skip a null or empty list and leave their container as it was.
                    fillBaseInfo(result.getBaseInfoList());
                    showPhotos(result.getPhotos());
                }
            }
        });
    }


    /**
     * Inflates one row per report item, sets its key and value and appends it to the container in
     * list order.
     */
    private void fillBaseInfo(List<CarModel.CarReportItem> list) {
        if (list != null && list.size() > 0) {
            for (CarModel.CarReportItem item : list) {
                // Inflated without a parent, so the row's root layout attributes are dropped and
                // the container applies its own defaults.
                View view = LayoutInflater.from(this).inflate(R.layout.report_table_item_layout, null, false);
                TextView tvTitle = (TextView) (view.findViewById(R.id.tv_report_key));
                TextView tvValue = (TextView) (view.findViewById(R.id.tv_report_value));
                tvTitle.setText(item.getKey());
                tvValue.setText(item.getValue());
                baseInfoContainer.addView(view);
            }
        }
    }


    /**
     * Builds one tile per photo for the grid, each sized to half the usable screen width.
     */
    private void showPhotos(List<CarModel.CarPhoto> list) {
        if (list != null && list.size() > 0) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // Tile width is half the screen after subtracting 20 dp. For example, on a 1080 px
            // screen where dip2px(20) gives 60 px, (1080 - 60) / 2 = 510 px wide and 510 * 2 / 3 =
            // 340 px high.
            int width = ((int) ((dm.widthPixels - DensityUtil.dip2px(20.0F)) / 2.0F));
            int height = width * 2 / 3;

            ImageOptions options = new ImageOptions.Builder()
                    .setCrop(true) // 是否使用图片剪切功能
                    .setLoadingDrawableId(R.mipmap.car_m) // 加载中默认显示图片
                    .setFailureDrawableId(R.mipmap.car_m) // 加载失败后默认显示图片
                    .setSize(width, height)
                    .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
                    .build();

            int padding = (int) DensityUtil.dip2px(6.0F);
            // One LayoutParams object is shared by every tile, so all tiles get the same size.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, height);

            for (int i = 0; i < list.size(); i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.car_photo_item, null);
                ImageView ivImg = (ImageView) (view.findViewById(R.id.iv_car_img));
                TextView tvName = (TextView) (view.findViewById(R.id.tv_name));

                view.setLayoutParams(lp);
                view.setPadding(padding, padding, padding, padding);
                tvName.setText(list.get(i).getName());
                // The tag holds the list position; onClick reads it back to pick the viewer's
                // starting photo.
                ivImg.setTag(i);
                ivImg.setOnClickListener(this);
                // Appends the tile's pixel height and width after "@" with a fixed suffix, e.g.
                // height 340 and width 510 give url + "@340h_510w_1l_80Q".
                String url = list.get(i).getUrl() + "@" + height + "h_" + width + "w_1l_80Q";
                x.image().bind(ivImg, url, options);

                baseImgContainer.addView(view);
            }
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        yueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBookingDialog();
            }
        });
    }

    /**
     * Asks for confirmation, naming the model and car number; only the positive button sends the
     * booking.
     */
    private void showBookingDialog() {
        // 车源信息尚未加载时不弹出
        if (carModel == null) {
            return;
        }
        Dialog dialog = null;
        AlertDialog.Builder build = new AlertDialog.Builder(this, DialogUtils.getDialogTheme());
        build.setTitle("提示:");
        build.setMessage("您正在预约看车，车辆信息为" + "【" + carModel.getModelName() + "】（" + carModel.getCarNumber() + "）。");
        build.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                submitBooking();
            }
        });
        build.setNegativeButton("取消", null);
        // show() builds and displays the dialog; touches outside are then ignored so only the two
        // buttons close it.
        dialog = build.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Sends a viewing request for the logged-in user and the loaded car. Without a network it
     * shows the network error message. With no carModel or no logged-in user it returns silently.
     * Errors fall to ApiCallback's default handlers because only onSuccess is overridden.
     */
    private void submitBooking() {
        if (NetworkUtil.isNetworkAvailable()) {
            if (carModel != null) {
                LoginUser user = SessionManager.getLoginUser();
                if (user != null) {
                    ApiClient.getInstance().bookCarViewing(user.getUserId(), carModel.getCarId(), new ApiCallback<Void>(this) {
                        @Override
                        public void onSuccess(Void result) {
                            ToastUtil.show("预约看车信息成功提交，请保持手机畅通，客服人员马上会与您联系。");
                        }
                    });
                }
            }
        } else {
            ToastUtil.show(ErrorCode.INTERNETERROR.message);
        }
    }

    /**
     * Entry point for other screens; the id travels in the "car_id" extra that onCreate reads.
     */
    public static void start(Context ctx, String carId) {
        Intent intent = new Intent(ctx, RecommendCarDetailActivity.class);
        intent.putExtra("car_id", carId);
        ctx.startActivity(intent);
    }

    /**
     * Reached only from photo tiles, the only views given this listener. The Integer tag set in
     * showPhotos is unboxed to the index.
     */
    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        int index = (int) tag;
        // Passes the whole carModel so the viewer takes its photo list from it.
        RecommendCarPhotoActivity.start(this, carModel, index);
    }
}
