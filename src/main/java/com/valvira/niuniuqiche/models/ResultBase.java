package com.valvira.niuniuqiche.models;

/**
 * Base of the API result beans: status and message.
 */
public class ResultBase {
    /**
     * status reads 0 until set, and message reads null.
     */
    public int status;
    public String message;
}
