/*
 * Button with an audio duration and a playing flag added to the inherited style, text and link
 * fields.
 */
package com.valvira.niuniuqiche.models;

public class NNAudioButton extends MyFcOrQuote.Button {
    public int duration;
    public boolean playing;
}
