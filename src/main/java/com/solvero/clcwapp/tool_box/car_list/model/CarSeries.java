/*
 * Maps a row of au_car_series and its JSON form, the middle level between CarBrand and CarModel.
 * DbDataSource.loadBrands lists each brand's series by brand_id, ordered by series_id.
 * CarListRepository.findBrandOfSeries goes the other way, from a series to its brand.
 */
package com.solvero.clcwapp.tool_box.car_list.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "au_car_series")
public class CarSeries {

    /**
     * Text primary key that the database does not generate. It is the id findBrandOfSeries looks
     * up, and the value CarModel.series_id is compared with.
     */
    @Expose
    @SerializedName("series_id")
    @Column(name = "series_id", isId = true,autoGen = false)
    private String series_id;


    /**
     * An int here, although CarBrand.brand_id is a String. Both the series query and
     * findBrandOfSeries put this value straight into a brand_id expression.
     */
    @Expose
    @SerializedName("brand_id")
    @Column(name = "brand_id")
    private int brand_id;

    @Expose
    @SerializedName("name")
    @Column(name = "name")
    private String name;


    @Expose
    @SerializedName("type")
    @Column(name = "type")
    private int type;


    @Expose
    @SerializedName("describe")
    @Column(name = "describe")
    private String describe;

    @Expose
    @SerializedName("sale_status")
    @Column(name = "sale_status")
    private int sale_status;


    @Expose
    @SerializedName("spell")
    @Column(name = "spell")
    private String spell;


    /**
     * Only series whose status is 0 are listed.
     */
    @Expose
    @SerializedName("status")
    @Column(name = "status")
    private int status;

    @Expose
    @SerializedName("update_time")
    @Column(name = "update_time")
    private String update_time;


    public CarSeries() {
    }

    public String getSeries_id() {
        return series_id;
    }

    public void setSeries_id(String series_id) {
        this.series_id = series_id;
    }

    public int getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(int brand_id) {
        this.brand_id = brand_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public int getSale_status() {
        return sale_status;
    }

    public void setSale_status(int sale_status) {
        this.sale_status = sale_status;
    }

    public String getSpell() {
        return spell;
    }

    public void setSpell(String spell) {
        this.spell = spell;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }
}
