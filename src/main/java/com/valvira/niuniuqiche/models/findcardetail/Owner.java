package com.valvira.niuniuqiche.models.findcardetail;

import com.valvira.niuniuqiche.models.user.NNUserInfo;

/**
 * The owner of a find-car; a user with a mobile scheme.
 */
public class Owner extends NNUserInfo {
}
