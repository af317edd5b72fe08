/*
 * Gson-mapped model of the knowledge configuration: a modification time and two
 * question-and-answer lists, one under the JSON key sellcar and one under buycar, each entry a
 * QaItem holding one question and its answer.
 */
package com.solvero.clcwapp.business_unit.sell_car.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 此类描述的是：小知识模型
 */

public class LittleKnowledge {

    @Expose
    @SerializedName("modify_time")
    private long modifyTime;

    /**
     * Gson leaves this null when the sellcar key is absent, so readers must handle a null list as
     * well as an empty one.
     */
    @Expose
    @SerializedName("sellcar")
    private List<QaItem> sellCar;
    @Expose
    @SerializedName("buycar")
    private List<QaItem> buyCar;

    public List<QaItem> getSellCar() {
        return sellCar;
    }

    public void setSellCar(List<QaItem> sellCar) {
        this.sellCar = sellCar;
    }

    public List<QaItem> getBuyCar() {
        return buyCar;
    }

    public void setBuyCar(List<QaItem> buyCar) {
        this.buyCar = buyCar;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    /**
     * One entry of either list; the JSON uses the short keys q and a.
     */
    public class QaItem {
        @Expose
        @SerializedName("q")
        private String question;
        @Expose
        @SerializedName("a")
        private String answer;

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }
    }
}
