/*
 * An empty class with no fields or methods.
 */
package com.valvira.niuniuqiche.models;

public class Phony {

}
