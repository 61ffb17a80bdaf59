package com.valvira.niuniuqiche.models.contacts;

import com.valvira.niuniuqiche.models.user.NNUserInfo;

/**
 * A phone contact as the server matched it to a user.
 */
public class ResultContacts extends NNUserInfo {
}
