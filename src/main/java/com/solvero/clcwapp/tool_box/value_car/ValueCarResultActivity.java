/*
 * Shows a car valuation result handed over as a JsPageRouter parameter and lets the user book the
 * sale of a car by phone number. onCreate looks up the views, reads the CarModel parameter, fills
 * the texts and image, then wires the submit button. A tap trims and validates the typed number,
 * asks for confirmation in a dialog, and only after confirmation posts the reservation. A
 * successful reply opens a second dialog; other replies are left to HttpErrorListener.
 */
package com.solvero.clcwapp.tool_box.value_car;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.solvero.appbase.ui.base.BaseActivity;
import com.solvero.appbase.ui.common.MyAlertDialog;
import com.solvero.appbase.ui.common.Toast;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.appbase.util.image.LoadImageAgent;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.error.HttpErrorListener;
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.app_common.util.InputValidator;

import java.io.Serializable;

/**
 * 工具估价结果*
 */
@JsPage(viewTitle = "估价结果", paramNames = {ValueCarResultActivity.EXTRA_CAR_MODEL})
public class ValueCarResultActivity extends BaseActivity implements View.OnClickListener {

    // start passes the model as the single positional param, and the @JsPage paramNames list binds
    // that param to this key, so onCreate can read it back under the same name.
    public static final String EXTRA_CAR_MODEL = "car_model";

    private TextView carModelText;      //车型
    private TextView carDescText;       //描述
    private TextView priceText;         //价格

    private TextView callButton;        //提交用户手机号按钮

    private EditText phoneInput;        //手机号输入框

    private ImageView carImage;

    private CarModel carModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        carModelText = (TextView) findViewById(R.id.tv_car_model);
        carDescText = (TextView) findViewById(R.id.tv_car_desc);
        priceText = (TextView) findViewById(R.id.tv_car_price);
        callButton = (TextView) findViewById(R.id.tv_call);
        phoneInput = (EditText) findViewById(R.id.et_user_phone);
        carImage = (ImageView) findViewById(R.id.iv_car_img);
        // carModel stays null without the "car_model" param; bindData then leaves every field
        // at its layout default.
        carModel = (CarModel) JsPageRouter.parseInput(getIntent()).getObject(EXTRA_CAR_MODEL);
        // Fields are filled before the click listener is attached, so the first tap already sees
        // the shown data.
        bindData();
        bindListeners();
    }

    @Override
    protected int getContentLayoutIdUseCommonTitle() {
        return R.layout.activity_tool_estimate_result;
    }

    private void bindData() {
        // The title is set even when carModel is null, so an empty result page still has its
        // heading.
        setActivityTitle("估价结果");
        //设置估价的对象信息
        if (carModel != null) {
            priceText.setText(carModel.getPrice());
            carModelText.setText(carModel.getName());
            carDescText.setText(carModel.getDesc());

            // The same drawable is used while loading and on failure, and the image is
            // center-cropped. It loads asynchronously into carImage.
            LoadImageAgent.create()
                    .setUrl(carModel.getImageUrl())
                    .setLoadingResource(R.mipmap.car_s)
                    .setFailureResource(R.mipmap.car_s)
                    .setCenterCrop()
                    .display(carImage);
        }
    }

    private void bindListeners() {
        callButton.setOnClickListener(this);
    }

    public static void start(Context context, CarModel model) {
        JsPageRouter.startJsActivity(context, ValueCarResultActivity.class, model);
    }

    @Override
    public void onClick(View v) {
        // Only tv_call has this activity as its listener, so the switch handles that single id.
        switch (v.getId()) {
            case R.id.tv_call:
                // Surrounding spaces are trimmed before validation, so " 13800000001 " is checked
                // and shown in the dialog as 13800000001.
                callSeller(phoneInput.getText().toString().trim());
                break;
        }
    }

    // The number is final because the anonymous dialog listener captures it and passes it on to
    // submitReservation.
    private void callSeller(final String phoneNumber) {
        InputValidator.PhoneStatus result = InputValidator.validatePhone(phoneNumber);
        // Any status other than SUCCESS shows that status's own message as a toast and sends
        // nothing.
        if (result != InputValidator.PhoneStatus.SUCCESS) {
            Toast.show(result.message);
        } else {
            //弹出对话框提醒用户确认手机号码
            MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
            builder.setTitle("提示")
                    .setMessage("您将要提交手机号" + phoneNumber + "作为预约卖车的联系电话？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The request goes out only from the positive button; cancelling the
                            // dialog leaves no request behind.
                            submitReservation(phoneNumber);
                        }
                    });
            builder.show();
        }
    }

    private void submitReservation(final String phoneNumber) {
        // Only the phone number is sent (SaleCar/addSaleCar, as the sell-car order form); the car
        // model shown on screen is not part of the request.
        HttpClient.post(ApiRequests.addSaleCar(phoneNumber), new HttpErrorListener(this) {
            @Override
            public void onSuccess(HttpResult result) {
                //提交成功，弹出对话框提醒
                MyAlertDialog.Builder builder = new MyAlertDialog.Builder(ValueCarResultActivity.this);
                builder.setTitle("预约成功！")
                        .setMessage("预约卖车信息成功提交，请保持手机畅通，客服人员马上会与您联系。")
                        .setPositiveButton("确定", null);
                builder.show();
            }
        });
    }

    /**
     * 估价结果（Tools/carevaluate）：价格、车型名称、描述、车辆图片
     */
    public static class CarModel implements Serializable {
        @Expose
        @SerializedName("price")
        private String price;

        @Expose
        @SerializedName("name")
        private String name;

        @Expose
        @SerializedName("desc")
        private String desc;

        /**
         * The JSON key is "image" while the field is imageUrl, so renaming the key in the reply
         * would silently leave the image unset.
         */
        @Expose
        @SerializedName("image")
        private String imageUrl;

        /**
         * The getters return the parsed strings unchanged; a key missing from the reply leaves its
         * value null, and that null goes straight into setText or setUrl.
         */
        public String getPrice() {
            return price;
        }

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
