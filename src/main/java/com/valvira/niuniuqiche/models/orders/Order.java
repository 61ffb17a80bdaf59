/*
 * Serializable order record whose getters and setters expose user, title, status, type, scheme
 * URL, buttons and up to four left/right OrderParam pairs. getParam turns those pairs into display
 * rows: each slot number with at least one non-null side yields one Param whose two strings are
 * key-then-value fragments, with the value wrapped in a colour font tag unless its value type is
 * "html". The params list and the param field are working state reused by getParam, so its result
 * reflects the pairs as they were at the latest call.
 */
package com.valvira.niuniuqiche.models.orders;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Order implements Serializable {

    private int order_id;
    private int user_id;
    private String user_name;
    private String title;
    /**
     * Slot 1 of four left/right pairs; getParam reads every slot only through getKey, getValue and
     * getValue_type.
     */
    private OrderParam left1;
    private OrderParam right1;
    private OrderParam left2;
    private OrderParam right2;
    private OrderParam left3;
    private OrderParam right3;
    private OrderParam left4;
    private OrderParam right4;
    private String user_avatar;
    private String status_text;
    private String order_type;
    private String scheme_url;

    /**
     * No initializer, so getButtons returns null until setButtons is called.
     */
    private List<OrderBtn> buttons;

    /**
     * Holds the last Param built by getParam; each row assigns a fresh Param here before filling
     * it, so rows already added are not overwritten.
     */
    private Param param;

    /**
     * Created once per Order and reused: getParam clears and refills this same list, so a list
     * returned earlier changes on the next call.
     */
    private List<Param> params = new ArrayList<>();

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public OrderParam getLeft1() {
        return left1;
    }

    public void setLeft1(OrderParam left1) {
        this.left1 = left1;
    }

    public OrderParam getLeft2() {
        return left2;
    }

    public void setLeft2(OrderParam left2) {
        this.left2 = left2;
    }

    public OrderParam getLeft3() {
        return left3;
    }

    public void setLeft3(OrderParam left3) {
        this.left3 = left3;
    }

    public OrderParam getLeft4() {
        return left4;
    }

    public void setLeft4(OrderParam left4) {
        this.left4 = left4;
    }

    public OrderParam getRight1() {
        return right1;
    }

    public void setRight1(OrderParam right1) {
        this.right1 = right1;
    }

    public OrderParam getRight2() {
        return right2;
    }

    public void setRight2(OrderParam right2) {
        this.right2 = right2;
    }

    public OrderParam getRight3() {
        return right3;
    }

    public void setRight3(OrderParam right3) {
        this.right3 = right3;
    }

    public OrderParam getRight4() {
        return right4;
    }

    public void setRight4(OrderParam right4) {
        this.right4 = right4;
    }

    public String getStatus_text() {
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public String getScheme_url() {
        return scheme_url;
    }

    public void setScheme_url(String scheme_url) {
        this.scheme_url = scheme_url;
    }

    public List<OrderBtn> getButtons() {
        return buttons;
    }

    public void setButtons(List<OrderBtn> buttons) {
        this.buttons = buttons;
    }

    /**
     * Builds at most four rows in slot order 1 to 4, skipping any slot whose left and right are
     * both null. Example: left1 with key "Price: ", value "100" and value type "text", right1 null
     * and all other slots null gives one row with param1 "Price: <font color='#030303'>100</font>"
     * and param2 "". With all eight slots null the result is an empty list.
     */
    public List<Param> getParam() {
        // Clearing first keeps rows from an earlier call from appearing twice.
        params.clear();
        // A row is added when either side exists; the missing side becomes an empty string so the
        // row always has both cells.
        if (left1 != null || right1 != null) {
            param = new Param();
            if (left1 != null) {
                // Constant-first equals means a null value type takes the font-wrapped branch
                // instead of throwing; an "html" value is appended unchanged.
                if ("html".equals(left1.getValue_type()))
                    param.param1 = left1.getKey() + left1.getValue();
                else
                    param.param1 = left1.getKey() + "<font color='#030303'>" + left1.getValue() + "</font>";
            } else
                param.param1 = "";

            if (right1 != null) {
                if ("html".equals(right1.getValue_type()))
                    param.param2 = right1.getKey() + right1.getValue();
                else
                    param.param2 = right1.getKey() + "<font color='#030303'>" + right1.getValue() + "</font>";
            } else
                param.param2 = "";
            params.add(param);
        }

        // Slots 2, 3 and 4 repeat the slot 1 logic on their own pair, so row positions shift up
        // when an earlier slot is empty: with only slot 3 set, its row sits at index 0.
        if (left2 != null || right2 != null) {
            param = new Param();
            if (left2 != null) {
                if ("html".equals(left2.getValue_type()))
                    param.param1 = left2.getKey() + left2.getValue();
                else
                    param.param1 = left2.getKey() + "<font color='#030303'>" + left2.getValue() + "</font>";
            } else
                param.param1 = "";

            if (right2 != null) {
                if ("html".equals(right2.getValue_type()))
                    param.param2 = right2.getKey() + right2.getValue();
                else
                    param.param2 = right2.getKey() + "<font color='#030303'>" + right2.getValue() + "</font>";
            } else
                param.param2 = "";
            params.add(param);
        }

        if (left3 != null || right3 != null) {
            param = new Param();
            if (left3 != null) {
                if ("html".equals(left3.getValue_type()))
                    param.param1 = left3.getKey() + left3.getValue();
                else
                    param.param1 = left3.getKey() + "<font color='#030303'>" + left3.getValue() + "</font>";
            } else
                param.param1 = "";

            if (right3 != null) {
                if ("html".equals(right3.getValue_type()))
                    param.param2 = right3.getKey() + right3.getValue();
                else
                    param.param2 = right3.getKey() + "<font color='#030303'>" + right3.getValue() + "</font>";
            } else
                param.param2 = "";
            params.add(param);
        }

        if (left4 != null || right4 != null) {
            param = new Param();
            if (left4 != null) {
                if ("html".equals(left4.getValue_type()))
                    param.param1 = left4.getKey() + left4.getValue();
                else
                    param.param1 = left4.getKey() + "<font color='#030303'>" + left4.getValue() + "</font>";
            } else
                param.param1 = "";

            if (right4 != null) {
                if ("html".equals(right4.getValue_type()))
                    param.param2 = right4.getKey() + right4.getValue();
                else
                    param.param2 = right4.getKey() + "<font color='#030303'>" + right4.getValue() + "</font>";
            } else
                param.param2 = "";
            params.add(param);
        }

        // Returns the shared params list itself, not a copy.
        return params;
    }

    /**
     * Non-static inner class, so each Param keeps a reference to the Order that created it; param1
     * holds the left cell and param2 the right.
     */
    public class Param implements Serializable {
        public String param1;
        public String param2;
    }
}
