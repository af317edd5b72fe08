/*
 * Shows one saved car as its plate text and opens the edit page for that car when the row is
 * tapped. onBind writes the plate prefix name followed by the plate suffix and stores the
 * LoveCarInfo on the row under R.id.love_car_info. The click listener reads that tag back and
 * passes it to the edit page. LoveCarInfo is a Serializable bean whose fields map to JSON keys
 * through Gson annotations.
 */
package com.solvero.clcwapp.person_info.adapter;

import android.view.View;
import android.widget.TextView;

import com.solvero.appbase.ui.detail_page.ViewHolder;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.person_info.love_car.EditLoveCarActivity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 爱车条目
 */
public class LoveCarHolder extends ViewHolder {
  private final TextView plateView;
  private View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      // Reads the car stored on this row by the most recent onBind, so a recycled row edits the
      // car it currently shows.
      LoveCarInfo carInfo = (LoveCarInfo)view.getTag(R.id.love_car_info);
      JsPageRouter.startJsActivity(getContext(), EditLoveCarActivity.class, carInfo);
    }
  };

  public LoveCarHolder(final View view) {
    super(view);
    plateView = (TextView) view.findViewById(R.id.tv_plate_num);
    view.setOnClickListener(clickListener);
  }

  @Override
  protected void onBind(int position, Object data) {
    LoveCarInfo loveCarInfo = (LoveCarInfo) data;
    // A prefix name of 京 and a suffix of A12345 show as 京A12345; a null part prints as the text
    // null.
    plateView.setText(String.format("%s%s", loveCarInfo.getPlatePrefixName(), loveCarInfo.getPlateSuffix()));
    itemView.setTag(R.id.love_car_info, loveCarInfo);
  }


  public static class LoveCarInfo implements Serializable {
    @Expose
    @SerializedName("plate_prefix_name")
    private String plate_prefix_name;

    public String getPlatePrefixName() {
      return plate_prefix_name;
    }

    public void setPlatePrefixName(String plate_prefix_name) {
      this.plate_prefix_name = plate_prefix_name;
    }

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("city_code")
    private String city_code;
    @Expose
    @SerializedName("city_name")
    private String city_name;
    @Expose
    @SerializedName("plate_prefix")
    private String plate_prefix;
    @Expose
    @SerializedName("plate_suffix")
    private String plate_suffix;
    @Expose
    @SerializedName("engine_number")
    private String engine_number;
    @Expose
    @SerializedName("frame_number")
    private String frame_number;

    /**
     * getCarId and setCarId read and write the field stored under the JSON key id.
     */
    public String getCarId() {
      return id;
    }

    public void setCarId(String carId) {
      this.id = carId;
    }

    public String getCityCode() {
      return city_code;
    }

    public void setCityCode(String cityCode) {
      this.city_code = cityCode;
    }

    public String getCityName() {
      return city_name;
    }

    public void setCityName(String cityName) {
      this.city_name = cityName;
    }

    public String getPlatePrefix() {
      return plate_prefix;
    }

    public void setPlatePrefix(String platePrefix) {
      this.plate_prefix = platePrefix;
    }

    public String getPlateSuffix() {
      return plate_suffix;
    }

    public void setPlateSuffix(String plateSuffix) {
      this.plate_suffix = plateSuffix;
    }

    public String getEngineNumber() {
      return engine_number;
    }

    public void setEngineNumber(String engineNumber) {
      this.engine_number = engineNumber;
    }

    public String getFrameNumber() {
      return frame_number;
    }

    public void setFrameNumber(String frameNumber) {
      this.frame_number = frameNumber;
    }
  }
}
