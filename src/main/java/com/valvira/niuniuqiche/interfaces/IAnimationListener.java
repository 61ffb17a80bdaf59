package com.valvira.niuniuqiche.interfaces;

import android.animation.Animator;

/**
 * Animation 动画监听
 */
public interface IAnimationListener {
    /**
     * 动画结束
     */
    void ionAnimationEnd(Animator animator);

    /**
     * 动画开始
     */
    void iOnAnimationStart(Animator animator);
}
