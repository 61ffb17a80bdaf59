/*
 * Two string fields with no behaviour, both null until assigned.
 */
package com.valvira.niuniuqiche.models;

public class ResultEncrypted {
    public String iv64;
    public String iv_encrypted;
}
