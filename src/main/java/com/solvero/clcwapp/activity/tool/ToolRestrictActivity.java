/*
 * Shows restriction details (number, time, region, money, remarks) for the session's current city,
 * or for City.getDefault() when the session has none. onCreate sets the title and location label,
 * sends one queryRestrict request keyed by the city code, then wires the back icon and location
 * label to onClick. Tapping the location label opens CityListActivity for a result; a returned
 * City replaces the session city, posts a CityChangeEvent and repeats the query. currentCity is
 * the state shared by these steps: initLocation assigns it, loadRestrictions reads it, and
 * onActivityResult replaces it.
 */
package com.solvero.clcwapp.activity.tool;

import de.greenrobot.event.EventBus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvero.common.DataCallback;
import com.solvero.common.ErrorCode;
import com.solvero.common.Events;
import com.solvero.common.NetworkUtil;
import com.solvero.common.SessionManager;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.activity.base.BaseActivity;
import com.solvero.clcwapp.util.ToastUtil;
import com.solvero.data.api.DataManager;
import com.solvero.model.City;
import com.solvero.model.Restriction;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_tool_restrict)
public class ToolRestrictActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.iv_left)
    private ImageView backIcon;
    @ViewInject(R.id.tv_title)
    private TextView titleView;
    @ViewInject(R.id.tv_title2)
    private TextView subtitleView;
    @ViewInject(R.id.tv_location)
    private TextView locationView;

    @ViewInject(R.id.tv_number)
    private TextView numberView;
    @ViewInject(R.id.tv_time)
    private TextView timeView;
    @ViewInject(R.id.tv_region)
    private TextView regionView;
    @ViewInject(R.id.tv_money)
    private TextView moneyView;
    @ViewInject(R.id.tv_remarks)
    private TextView remarksView;

    @ViewInject(R.id.ll_have_restrict)
    private LinearLayout restrictLayout;
    @ViewInject(R.id.tv_no_restrict)
    private TextView noRestrictView;

    /**
     * Source of the city code sent to queryRestrict; it holds the session city, or
     * City.getDefault() when the session returns null.
     */
    private City currentCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before loadRestrictions, which reads currentCity.getCode() and would fail on
        // the still-null field.
        initLocation();
        loadRestrictions();
        bindClickListeners();
    }

    private void initLocation() {
        titleView.setText("限行查询");
        currentCity = SessionManager.getCurrentCity();
        if (currentCity == null) {
            currentCity = City.getDefault();
        }
        locationView.setVisibility(View.VISIBLE);
        locationView.setText(currentCity.getName());
    }

    private void loadRestrictions() {
        // When offline, only a toast appears and no request is sent; the panels keep their current
        // visibility and text, so whatever was shown before stays on screen.
        if (!NetworkUtil.isConnected()) {
            ToastUtil.show(ErrorCode.INTERNETERROR.message);
        } else {
            DataManager.getInstance().queryRestrict(currentCity.getCode(), new DataCallback<Restriction>() {
                @Override
                public void onSuccess(Restriction restriction) {
                    // A null result leaves the screen as it was; only a non-null Restriction shows
                    // the details panel and hides the placeholder.
                    if (restriction != null) {
                        restrictLayout.setVisibility(View.VISIBLE);
                        noRestrictView.setVisibility(View.GONE);

                        numberView.setText(restriction.getNumber());
                        timeView.setText(restriction.getTime());
                        regionView.setText(restriction.getRegion());
                        moneyView.setText(restriction.getMoney());
                        remarksView.setText(restriction.getRemarks());
                    }
                }

                @Override
                public void onError(ErrorCode error) {
                    restrictLayout.setVisibility(View.GONE);
                    noRestrictView.setVisibility(View.VISIBLE);
                    // Three error codes show their own message in the placeholder; every other
                    // code shows CONNECTERROR's message instead.
                    if (error == ErrorCode.NO_RESTRICT || error == ErrorCode.NO_RESTRICT_DATA || error == ErrorCode.ERROR_INTERNET) {
                        noRestrictView.setText(error.message);
                    } else {
                        noRestrictView.setText(ErrorCode.CONNECTERROR.message);
                    }
                }
            });
        }
    }

    private void bindClickListeners() {
        backIcon.setOnClickListener(this);
        locationView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon and the location label have this listener attached, so the default
        // branch does nothing.
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_location:
                // request code 2: city selection
                startActivityForResult(new Intent(this, CityListActivity.class), 2);
                break;
            default:
                break;
        }
    }

    /**
     * Starts the screen with no extras, because all its data comes from the session city and the
     * server.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, ToolRestrictActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only request code 2 with RESULT_OK and non-null data, so a cancelled city pick
        // changes nothing; the chosen City is read from the location_city extra.
        if (requestCode == 2 && Activity.RESULT_OK == resultCode && data != null) {
            City city = (City) data.getSerializableExtra("location_city");
            if (city != null) {

                // The session city is replaced before CityChangeEvent is created and posted.
                SessionManager.setCurrentCity(city);
                EventBus.getDefault().post(new Events.CityChangeEvent());

                // The field is updated before loadRestrictions because the new query takes the
                // code from currentCity.
                currentCity = city;
                locationView.setText(city.getName());
                loadRestrictions();
            }
        }
        // The superclass sees every result, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
