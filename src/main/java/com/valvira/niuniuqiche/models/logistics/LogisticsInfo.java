/*
 * Serializable logistics settings: a car count, a place-check flag, lists of car types and service
 * phones, and a question block made of titled items with image and scheme links. The outer fields
 * are private and use accessors. The nested Question and QuestionItem classes instead expose
 * public fields directly.
 */
package com.valvira.niuniuqiche.models.logistics;

import java.io.Serializable;
import java.util.List;

public class LogisticsInfo  implements Serializable {
	private int car_number;
	private Question question;
    /**
     * Java serialization of this object also writes these lists, so their elements and list
     * implementations must be Serializable as well, or writing a populated object fails.
     */
    private List<CarType> car_types;
    private List<ServiceMobiles> logistics_phone;
    private boolean check_place;

    public boolean isCheck_place() {
        return check_place;
    }

    public void setCheck_place(boolean check_place) {
        this.check_place = check_place;
    }

    public int getCar_number() {
		return car_number;
	}

	public void setCar_number(int car_number) {
		this.car_number = car_number;
	}

	public List<CarType> getCar_types() {
		return car_types;
	}

	public void setCar_types(List<CarType> car_types) {
		this.car_types = car_types;
	}

	public List<ServiceMobiles> getLogistics_phone() {
		return logistics_phone;
	}

	public void setLogistics_phone(List<ServiceMobiles> logistics_phone) {
		this.logistics_phone = logistics_phone;
	}


	public Question getQuestion() {
		return question;
	}

	public void setQuestion(Question question) {
		this.question = question;
	}
	/**
	 * Nested classes are Serializable, so a LogisticsInfo with a non-null question can be
	 * serialized.
	 */
	public static class Question implements Serializable {
		public List<QuestionItem> items;
		public String title;
	}
	public static class QuestionItem implements Serializable {
		public String image_url;
		public String scheme;
		public String title;
	}

}
