package com.valvira.niuniuqiche.activities;

/**
 * Picks the brand within the standard chosen (standard_id, standard_name; choose_type 1): the car
 * chooser's brands step, which leads on to models and styles.
 */
public class NNChooseBrandsNewActivity extends NNChooseCarActivity {
}
