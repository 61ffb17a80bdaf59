package com.valvira.niuniuqiche.activities.account;

/**
 * The sign-in screen under the name settings and the home-screen widget open: the register and
 * log-in flow of RegisterAndLoginAty (mobile with code or password, then the profile to complete).
 */
public class NNLoginActivity extends RegisterAndLoginAty {
}
