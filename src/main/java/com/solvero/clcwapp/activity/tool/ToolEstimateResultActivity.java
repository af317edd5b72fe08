package com.solvero.clcwapp.activity.tool;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvero.common.DataCallback;
import com.solvero.common.ErrorCode;
import com.solvero.data.api.CustomApiClient;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.activity.base.BaseActivity;
import com.solvero.clcwapp.util.PhoneValidator;
import com.solvero.clcwapp.util.ToastUtil;
import com.solvero.model.CarModel;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 工具估价结果*
 */
@ContentView(R.layout.activity_tool_estimate_result)
public class ToolEstimateResultActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.iv_left)
    private ImageView backButton;

    @ViewInject(R.id.tv_title)
    private TextView titleView;

    @ViewInject(R.id.tv_car_model)
    private TextView carModelText;      //车型
    @ViewInject(R.id.tv_car_desc)
    private TextView carDescText;       //描述
    @ViewInject(R.id.tv_car_price)
    private TextView priceText;         //价格

    @ViewInject(R.id.tv_call)
    private TextView callButton;        //提交用户手机号按钮

    @ViewInject(R.id.et_user_phone)
    private EditText phoneInput;        //手机号输入框

    @ViewInject(R.id.iv_car_img)
    private ImageView carImage;

    private CarModel carModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // carModel stays null without the "car_model" extra; bindData then leaves every field
            // at its layout default.
            carModel = (CarModel) intent.getSerializableExtra("car_model");
        }
        bindData();
        bindListeners();
    }

    private void bindData() {
        titleView.setText("估价结果");
        //设置估价的对象信息
        if (carModel != null) {
            priceText.setText(carModel.getPrice());
            carModelText.setText(carModel.getName());
            carDescText.setText(carModel.getDesc());

            // The same drawable is used while loading and on failure, and both image and
            // placeholder are center-cropped.
            ImageOptions imageOptions = new ImageOptions.Builder()
                    .setCrop(true)
                    .setLoadingDrawableId(R.mipmap.car_s)
                    .setFailureDrawableId(R.mipmap.car_s)
                    .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
                    .build();
            // The image loads asynchronously into carImage.
            x.image().bind(carImage, carModel.getImageUrl(), imageOptions);
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        callButton.setOnClickListener(this);
    }

    public static void start(Context context, CarModel model) {
        Intent intent = new Intent(context, ToolEstimateResultActivity.class);
        intent.putExtra("car_model", model);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_call:
                // The input is trimmed before validation, so surrounding spaces never fail the
                // check.
                callSeller(phoneInput.getText().toString().trim());
                break;
        }
    }

    private void callSeller(final String phoneNumber) {
        // Only SUCCESS goes on; any other result shows its own message and nothing is sent.
        PhoneValidator.PhoneCheckResult result = PhoneValidator.validate(phoneNumber);
        if (result != PhoneValidator.PhoneCheckResult.SUCCESS) {
            ToastUtil.showErrorToast(result.message);
        } else {
            //弹出对话框提醒用户确认手机号码
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The user must confirm the number before any request; the null negative listener just
            // dismisses the dialog.
            builder.setTitle("提示")
                    .setMessage("您将要提交手机号" + phoneNumber + "作为预约卖车的联系电话？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // phoneNumber is final so the anonymous listener can capture it.
                            submitReservation(phoneNumber);
                        }
                    });
            builder.show();
        }
    }

    private void submitReservation(final String phoneNumber) {
        // Only the phone number is sent; the car model shown on screen is not part of the request.
        CustomApiClient.instance().submitReservation(phoneNumber, new DataCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                //提交成功，弹出对话框提醒
                AlertDialog.Builder builder = new AlertDialog.Builder(ToolEstimateResultActivity.this);
                builder.setTitle("预约成功！")
                        .setMessage("预约卖车信息成功提交，请保持手机畅通，客服人员马上会与您联系。")
                        .setPositiveButton("确定", null);
                builder.show();
            }

            @Override
            public void onFailure(ErrorCode errorCode) {
                ToastUtil.showErrorToast(errorCode.message);
            }
        });
    }
}
