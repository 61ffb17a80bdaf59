package com.valvira.niuniuqiche.models;

/**
 * Has no fields, so an instance carries nothing beyond its type.
 */
public class SwitchStandard {
}
