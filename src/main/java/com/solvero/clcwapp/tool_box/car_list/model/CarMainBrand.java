/*
 * Maps a row of au_car_mbrand and its JSON form. This is the top level of the brand hierarchy,
 * which DbDataSource.loadMainBrands lists grouped by first letter.
 */
package com.solvero.clcwapp.tool_box.car_list.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "au_car_mbrand")
public class CarMainBrand {

    /**
     * Text primary key that the database does not generate, so callers set it before saving. It
     * becomes the CarListItem id, which loadBrands then matches against CarBrand.mbrand_id.
     */
    @Expose
    @SerializedName("mbrand_id")
    @Column(name = "mbrand_id", isId = true, autoGen = false)
    private String mbrand_id;


    @Expose
    @SerializedName("name")
    @Column(name = "name")
    private String name;

    @Expose
    @SerializedName("country")
    @Column(name = "country")
    private String country;

    /**
     * loadMainBrands orders by this column and starts a new group each time its value changes, so
     * it serves as the index letter of the list.
     */
    @Expose
    @SerializedName("first_char")
    @Column(name = "first_char")
    private String first_char;

    @Expose
    @SerializedName("spell")
    @Column(name = "spell")
    private String spell;


    /**
     * Only main brands with status 0 are listed.
     */
    @Expose
    @SerializedName("status")
    @Column(name = "status")
    private int status;

    @Expose
    @SerializedName("update_time")
    @Column(name = "update_time")
    private String update_time;


    public CarMainBrand() {
    }

    public String getMbrand_id() {
        return mbrand_id;
    }

    public void setMbrand_id(String mbrand_id) {
        this.mbrand_id = mbrand_id;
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
