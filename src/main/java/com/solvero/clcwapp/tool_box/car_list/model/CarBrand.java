/*
 * Maps one row of the au_car_brand table and one brand object in JSON, using the same snake_case
 * names for Gson and for the xUtils columns. DbDataSource reads these rows by mbrand_id to build
 * the group headers of its second-level list. CarListRepository.findBrandOfSeries looks one up
 * from a series' brand_id.
 */
package com.solvero.clcwapp.tool_box.car_list.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "au_car_brand")
public class CarBrand {

    /**
     * Text primary key that the database does not generate (autoGen = false), so it must be set
     * before a row is saved. CarSeries holds the matching brand_id as an int, and that int is what
     * the queries compare against this column.
     */
    @Expose
    @SerializedName("brand_id")
    @Column(name = "brand_id", isId = true, autoGen = false)
    private String brand_id;

    /**
     * Id of the owning CarMainBrand. DbDataSource.loadBrands selects the brands whose value equals
     * the chosen main brand's id, and passes it to each brand's CarGroupItem.
     */
    @Expose
    @SerializedName("mbrand_id")
    @Column(name = "mbrand_id")
    private int mbrand_id;


    @Expose
    @SerializedName("factory_id")
    @Column(name = "factory_id")
    private int factory_id;


    @Expose
    @SerializedName("name")
    @Column(name = "name")
    private String name;

    @Expose
    @SerializedName("country")
    @Column(name = "country")
    private String country;

    @Expose
    @SerializedName("first_char")
    @Column(name = "first_char")
    private String first_char;

    @Expose
    @SerializedName("spell")
    @Column(name = "spell")
    private String spell;


    /**
     * DbDataSource only lists brands whose status is 0.
     */
    @Expose
    @SerializedName("status")
    @Column(name = "status")
    private int status;

    @Expose
    @SerializedName("update_time")
    @Column(name = "update_time")
    private String update_time;

    public CarBrand() {
    }

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public int getMbrand_id() {
        return mbrand_id;
    }

    public void setMbrand_id(int mbrand_id) {
        this.mbrand_id = mbrand_id;
    }

    public int getFactory_id() {
        return factory_id;
    }

    public void setFactory_id(int factory_id) {
        this.factory_id = factory_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getFirst_char() {
        return first_char;
    }

    public void setFirst_char(String first_char) {
        this.first_char = first_char;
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
