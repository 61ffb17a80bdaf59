package com.valvira.niuniuqiche.models.tender;

/**
 * Has no fields, so an instance carries only its type.
 */
public class Tendered {
}
