package com.valvira.niuniuqiche.activities;

/**
 * Picks the car standard to publish a resource under (choose_type 12, by_tag = the form to fill,
 * standard_type): the car chooser's standards step, which leads on to brands, models and styles.
 */
public class NNChooseStandardWithSearchAty extends NNChooseCarActivity {
}
