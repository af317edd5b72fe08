/*
 * Shows the user's bought car and lets them open its report, cost details and price-cut history,
 * or share it. `onCreate` sizes the image area, wires the click targets and then calls
 * `loadBuyedCar`, which fetches a `CarModel`. When the model is non-null, `loadBuyedCar` swaps the
 * empty view for the content container, keeps the share info and lets `showCarInfo` fill the views
 * and record `carId`. Until that happens, `carId` and `carInfo` stay null, so the report, cost,
 * history and share taps do nothing. Every activity result is forwarded to `UMShareAPI`, which
 * `ShareHelper` uses for sharing.
 */
package com.solvero.clcwapp.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvero.net.api.ApiClient;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.activity.base.BaseActivity;
import com.solvero.clcwapp.util.ApiCallback;
import com.solvero.clcwapp.util.ShareHelper;
import com.solvero.model.CarModel;
import com.solvero.model.CarShareInfo;
import com.solvero.model.type.CostDetailType;
import com.umeng.socialize.UMShareAPI;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MyBuyedCarActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Share payload taken from the loaded car; stays null until a non-null model arrives, or if
     * the model carries none, and `share()` ignores taps while it is null.
     */
    private CarShareInfo carInfo;
    /**
     * Set only by `showCarInfo`; the three navigation taps in `onClick` check it for null so they
     * do nothing before the car has loaded.
     */
    private String carId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_buyed_car);

        initTitleBar();
        // Done before loading so the image area already has its final size while the placeholder
        // shows.
        initImageSize();

        findViewById(R.id.textview_check_report).setOnClickListener(this);
        findViewById(R.id.textview_cost_detail).setOnClickListener(this);
        findViewById(R.id.linear_cut_history).setOnClickListener(this);
        findViewById(R.id.textview_share).setOnClickListener(this);

        // Called last, after every listener is attached, so a fast response finds a fully wired
        // screen.
        loadBuyedCar();
    }

    private void showCarInfo(CarModel carModel) {
        int width = getResources().getDisplayMetrics().widthPixels;
        // Integer division happens before the multiply, so a width of 1080 gives 360 * 2 = 720,
        // and 1081 also gives 720; `initImageSize` uses the same formula so the view and the
        // requested image match.
        int height = width / 3 * 2;

        ImageOptions imageOptions = new ImageOptions.Builder()
                .setCrop(true)
                .setLoadingDrawableId(R.mipmap.car_l)
                .setFailureDrawableId(R.mipmap.car_l)
                .setSize(width, height)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();

        ImageView imageView = (ImageView) findViewById(R.id.imageview_car);
        // Appends the computed width and height, plus a fixed suffix, to the image URL so the
        // server is asked for an image of the displayed size.
        String url = carModel.getImageUrl() + "@" + width + "w_" + height + "h_1l_80Q";

        x.image().bind(imageView, url, imageOptions);

        ((TextView) findViewById(R.id.textview_condition_level)).setText(carModel.getConditionLevel());
        ((TextView) findViewById(R.id.textview_car_name)).setText(carModel.getCarName());
        ((TextView) findViewById(R.id.textview_final_price)).setText(carModel.getFinalPrice());
        ((TextView) findViewById(R.id.textview_cut_price)).setText(carModel.getCutPrice());

        // Recorded only after the views are filled; from here on the report, cost and history taps
        // in `onClick` become active.
        this.carId = carModel.getCarId();
    }

    private void loadBuyedCar() {
        ApiClient.getInstance().getBuyedCar(new ApiCallback<CarModel>(this) {
            @Override
            public void onSuccess(CarModel carModel) {
                // On a null model the empty view stays visible with a message and the container
                // keeps its layout visibility; `carId` and `carInfo` stay null, so every action
                // tap stays inert.
                if (carModel == null) {
                    TextView textView = (TextView) findViewById(R.id.textview_emptyview);
                    textView.setText("暂无数据");
                } else {
                    findViewById(R.id.textview_emptyview).setVisibility(View.GONE);
                    findViewById(R.id.relative_container).setVisibility(View.VISIBLE);

                    // Stored before `showCarInfo` so sharing works as soon as the content appears.
                    carInfo = carModel.getShareInfo();
                    showCarInfo(carModel);
                }
            }
        });
    }

    private void initImageSize() {
        View imageView = findViewById(R.id.imageview_car);

        int width = getResources().getDisplayMetrics().widthPixels;
        int height = width / 3 * 2;
        // Gives the view the same width and height that `showCarInfo` later requests from the
        // image loader.
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
    }

    private void initTitleBar() {
        findViewById(R.id.iv_left).setOnClickListener(this);
        TextView textView = (TextView) findViewById(R.id.tv_title);
        textView.setText(R.string.title_my_buyed_car);

        ImageView rightIcon = (ImageView) findViewById(R.id.iv_right);
        rightIcon.setImageResource(R.mipmap.share);
        rightIcon.setVisibility(View.VISIBLE);
        // The title-bar share icon goes to the same `onClick` case as the in-page share button.
        rightIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textview_check_report:
                if (carId != null) {
                    openRecommendDetail(carId);
                }
                break;
            case R.id.textview_cost_detail:
                if (carId != null) {
                    openCostDetail(carId);
                }
                break;
            case R.id.linear_cut_history:
                if (carId != null) {
                    openCutHistory(carId);
                }
                break;
            case R.id.textview_share:
            // Both share targets fall through to a single `share()` call.
            case R.id.iv_right:
                share();
                break;
            case R.id.iv_left:
                finish();
                break;
        }
    }

    private void openRecommendDetail(String itemId) {
        RecommendCarDetailActivity.start(this, itemId);
    }

    private void openCostDetail(String item_id) {
        CostDetailActivity.start(this, CostDetailType.BUY, item_id);
    }

    private void openCutHistory(String itemId) {
        CutPriceHistoryActivity.start(this, itemId);
    }

    private void share() {
        if (carInfo != null) {
            ShareHelper shareHelper = new ShareHelper(this);
            shareHelper.share(carInfo);
        }
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyBuyedCarActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on to the `UMShareAPI` instance for this activity, after the base
        // class handles it.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
