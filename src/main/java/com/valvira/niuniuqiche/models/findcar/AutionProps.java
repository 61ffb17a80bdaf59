package com.valvira.niuniuqiche.models.findcar;

import java.io.Serializable;
import java.util.List;

/**
 * Default options for the request form. The class itself is not Serializable, although its nested
 * types are.
 */
public class AutionProps {

    /**
     * 求购主标题分组
     */
    public String group;
    /**
     * customer_info	Object	联系信息
     ticket_require	Object	报价有效期
     take_car_time	Object	发车时间
     take_car_area	Object	交车地点
     car_type	Object	订金比例
     other_require	Object	其他要求
     ticket_pack_time	Object	提货时间
     formalities_require	Object	证件要求
     invoice_require	Object	发票要求
     invoice_amount	Object	发票金额
     take_car_distance	Object	提货距离
     date_of_manufacture	Object	生产日期
     discharge	Object	排放标准
     config_require	Object	配置要求
     certification	Object	国三证明
     extra_require_1	Object	重货：货物信息
     extra_require_2	Object	重货：运输要求*
     */
    public Props props;

    /**
     * 设置自己的求购信息单默认选项
     */
    public static class Props implements Serializable {
        /**
         * Each of the fields below is null when its property is not provided, so every one needs a
         * null check.
         */
        public PropContent customer_info;
        public PropContent ticket_require;
        public PropContent take_car_time;
        public PropContent take_car_area;
        public PropContent car_type;
        public PropContent other_require;
        public PropContent ticket_pack_time;
        public PropContent formalities_require;
        public PropContent invoice_require;
        public PropContent invoice_amount;
        public PropContent take_car_distance;
        public PropContent date_of_manufacture;
        public PropContent discharge;
        public PropContent config_require;
        public PropContent certification;
        public PropContent extra_require_1;
        public PropContent extra_require_2;
    }

    public static class PropContent implements Serializable {
        /**
         * name	String	字段名
         is_hide	String	是否屏蔽
         default_value	String	默认选项
         options	Array<String>	选项
         */

        public String name;
        /**
         * A String rather than a boolean, so callers compare text values.
         */
        public String is_hide;
        public String default_value;
        public List<String> options;
    }

    /**
     * Defaults to 0 when the field is not provided.
     */
    public int min_deposit;
    /**
     *  16%
     */
    public String deposit_place_holder;

}
