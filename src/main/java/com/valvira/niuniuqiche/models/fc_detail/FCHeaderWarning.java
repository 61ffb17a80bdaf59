package com.valvira.niuniuqiche.models.fc_detail;

import java.io.Serializable;

/**
 * Serializable. id reads 0 until set, and message reads null.
 */
public class FCHeaderWarning implements Serializable {
    private int id;
    private String message;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
