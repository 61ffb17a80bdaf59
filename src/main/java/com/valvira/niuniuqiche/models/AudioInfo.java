package com.valvira.niuniuqiche.models;

/**
 * 声音音频播放元素
 */
public class AudioInfo {

    public NNAudioButton audio_button;
    public String title;
    public String subtitle;
}
