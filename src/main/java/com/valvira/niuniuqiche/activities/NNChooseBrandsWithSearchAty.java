package com.valvira.niuniuqiche.activities;

/**
 * Picks a brand for a find-car request or a deposit trade (choose_type 1, by_tag = the form to
 * fill): the car chooser's brands step, which leads on to models and hands the car back to that
 * form.
 */
public class NNChooseBrandsWithSearchAty extends NNChooseCarActivity {
}
