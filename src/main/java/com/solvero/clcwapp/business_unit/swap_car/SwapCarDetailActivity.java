/*
 * Shows one swap request as a list of rows and lets the user delete it. The request id is read
 * from the router input, then getChangeCar is posted and the reply is turned into title,
 * name-value and split items for the base list. A successful load turns the title button into a
 * red delete button. Deleting asks for confirmation, posts deleteChangeCar and closes the screen
 * on success.
 */
package com.solvero.clcwapp.business_unit.swap_car;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.solvero.appbase.ui.base.BaseListActivity;
import com.solvero.appbase.ui.common.MyAlertDialog;
import com.solvero.appbase.ui.common.Toast;
import com.solvero.appbase.ui.detail_page.ViewHolderMapItem;
import com.solvero.appbase.ui.detail_page.model.GroupSplitModel;
import com.solvero.appbase.ui.detail_page.model.NameValueModel;
import com.solvero.appbase.util.common.ResourceUtils;
import com.solvero.appbase.util.http.ErrorType;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.appbase.util.http.OnLoadListDataCallback;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.error.HttpErrorListener;
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.business_unit.viewholder.TitleViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@JsPage(viewTitle = "换车", paramNames = SwapCarDetailActivity.EXTRA_SWAP_CAR_ID)
public class SwapCarDetailActivity extends BaseListActivity {

    public static final String EXTRA_SWAP_CAR_ID = "extra_swap_car_id";

    private String             swapCarId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate, so the id is already there if the base class calls
        // loadListData from its onCreate.
        swapCarId = JsPageRouter.parseInput(getIntent()).getString(EXTRA_SWAP_CAR_ID);

        super.onCreate(savedInstanceState);

        setActivityTitle("换车");
    }

    @Override
    public void loadListData(final int page, final OnLoadListDataCallback callback) {
        // The page number is not sent; the whole detail comes from one request.
        HttpClient.post(ApiRequests.getChangeCar(swapCarId), new HttpErrorListener(thisActivity()) {
            @Override
            public void onSuccess(HttpResult result) {
                List<Object> dataItems = new ArrayList<>();

                SwapCarRecord record = result.parseObject(SwapCarRecord.class);
                // With no record the list stays empty and the delete button is not set up.
                if (record != null) {
                    getTitleRightTextButton().setVisibility(View.VISIBLE);
                    getTitleRightTextButton().setText("删除");
                    getTitleRightTextButton().setTextColor(ResourceUtils.getColor(R.color.red));
                    getTitleRightTextButton().setOnClickListener(deleteClickListener);

                    // Only the number, time, status and the current car's series, registration,
                    // mileage and location are shown; the other record fields are not used here.
                    dataItems.add(new TitleViewHolder.TitleItem("置换信息"));
                    dataItems.add(new NameValueModel("置换单号", record.getNumber(), ResourceUtils.getColor(R.color.black)));
                    dataItems.add(new NameValueModel("提交时间", record.getCreateTime(), ResourceUtils.getColor(R.color.black)));
                    dataItems.add(new NameValueModel("置换状态", record.getStatus(), ResourceUtils.getColor(R.color.black)));

                    dataItems.add(new GroupSplitModel());
                    dataItems.add(new TitleViewHolder.TitleItem("现有车辆"));
                    dataItems.add(new NameValueModel("车型", record.getCurrentCarSeries(), ResourceUtils.getColor(R.color.black)));
                    dataItems.add(new NameValueModel("上牌时间", record.getCurrentRegTime(), ResourceUtils.getColor(R.color.black)));
                    dataItems.add(new NameValueModel("行驶里程", record.getCurrentMileage(), ResourceUtils.getColor(R.color.black)));
                    dataItems.add(new NameValueModel("所在地", record.getCurrentLocation(), ResourceUtils.getColor(R.color.black)));
                }

                // Reported as page 1 of 1, so the base list has no further pages to ask for.
                callback.onPageLoaded(1, 1, dataItems);
            }

            @Override
            public void onFailure(ErrorType error, HttpResult result) {
                super.onFailure(error, result);
                // The base listener's failure handling runs first, then the list is told this page
                // failed.
                callback.onLoadFailed(page);
            }
        });

    }

    @Override
    public Set<ViewHolderMapItem> collectViewHolderMappings(Set<ViewHolderMapItem> mappings) {
        mappings.add(new ViewHolderMapItem(TitleViewHolder.TitleItem.class,
                TitleViewHolder.class, R.layout.page_detail_common_title));
        return mappings;
    }

    @Override
    public Object getLoadingItem() {
        return null;
    }

    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MyAlertDialog.Builder builder = new MyAlertDialog.Builder(thisActivity());
            builder.setTitle("温馨提示");
            builder.setMessage("您确定要删除换车信息吗？");
            builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Shown on confirm and dismissed in onSuccess just before the activity
                    // finishes.
                    getLoadingDialogManager().show();

                    HttpClient.post(ApiRequests.deleteChangeCar(swapCarId), new HttpErrorListener(thisActivity()) {
                        @Override
                        public void onSuccess(HttpResult result) {
                            getLoadingDialogManager().dismiss();
                            Toast.show("删除成功");

                            finish();
                        }
                    });
                }
            });
            builder.setNegativeButton("取消", null);
            builder.create().setCanceledOnTouchOutside(false);
        }
    };
}
