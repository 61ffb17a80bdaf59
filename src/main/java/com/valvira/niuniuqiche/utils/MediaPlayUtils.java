/*
 * Plays one audio URL at a time through a lazily created shared instance, toggled through onClick.
 * PlayCallback stores the play state as a tag on its view; onClick reads that tag to start or
 * stop. The instance keeps the player, the callback of the current track and the music-stream
 * volume to restore. Starting a new track first stops any current one and marks its view stopped.
 * Playback begins once the asynchronous prepare finishes, and completion or stopPlaying releases
 * the player, restores the volume and clears the callback.
 */
package com.valvira.niuniuqiche.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNApplication;

public class MediaPlayUtils {

    private MediaPlayer mMediaPlayer;

    private AudioManager amanager;

    /**
     * Music-stream volume read before it is raised; stopPlaying writes it back.
     */
    private int curVolume;

    /**
     * Callback of the track now playing; startPlaying and stopPlaying both call its onStop, and
     * stopPlaying clears it.
     */
    public PlayCallback lastPlayCallback;

    private static volatile MediaPlayUtils instance;
    public static MediaPlayUtils getsInstance() {
        if(instance == null){
            instance = new MediaPlayUtils();
        }
        return instance;
    }

    /**
     * A view tagged with neither state constant falls through both branches and nothing happens;
     * getState reports STOP when the tag is missing.
     */
    public void onClick(final PlayCallback callback) {
        if(callback == null)
            return;
        try {
            String state = callback.getState();
            if (PlayCallback.PLAY_STATE_STOP.equals(state)){
                startPlaying(callback);
                callback.onStart();
            }else if(PlayCallback.PLAY_STATE_START.equals(state)){
                stopPlaying();
                callback.onStop();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void startPlaying(final PlayCallback playCallback) {

        try{
            if(mMediaPlayer != null){
                if(lastPlayCallback != null){
                    lastPlayCallback.onStop();
                }
                stopPlaying();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Set after stopPlaying, which nulls lastPlayCallback, so the new callback survives.
        lastPlayCallback = playCallback;
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){

            @Override
            public void onPrepared(MediaPlayer mp) {
                mMediaPlayer.start();
            }
        });

        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlaying();
                try {
                    if (playCallback != null) {
                        playCallback.onStop();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        if(playCallback == null)
            return;

        // 音量调整失败时仍继续播放
        try{
            amanager = (AudioManager) NNApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
            int maxVol = amanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            curVolume = amanager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // A muted stream (0) is left muted. Otherwise the volume is raised to at least 60% of
            // max: for example, max 15 and current 5 give max(5, 9) = 9, while current 12 stays
            // 12.
            if(curVolume > 0){
                try {
                    amanager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(curVolume, (int)(maxVol * 0.6)), 0);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            mMediaPlayer.setDataSource(playCallback.getUrl());
            mMediaPlayer.prepareAsync();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void stopPlaying() {
        try{
            if(mMediaPlayer == null){
                return;
            }
            // stop can throw IllegalStateException in player states that do not allow it; catching
            // it here lets reset and release still run.
            try {
                mMediaPlayer.stop();
            }catch (Exception e){
                e.printStackTrace();
            }
            mMediaPlayer.reset();
            mMediaPlayer.release();

            if(this.lastPlayCallback != null){
                this.lastPlayCallback.onStop();
            }

            // amanager is set only when startPlaying reached the volume step, so when that step
            // was skipped the volume is left untouched.
            if(amanager != null){
                amanager.setStreamVolume(AudioManager.STREAM_MUSIC, curVolume, 0);
            }
            amanager = null;
            mMediaPlayer = null;
            lastPlayCallback = null;

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static class PlayCallback{

        public static final String PLAY_STATE_START = "PLAY_STATE_START";
        public static final String PLAY_STATE_STOP = "PLAY_STATE_STOP";
        private View view;
        private String url;

        public PlayCallback(View view, String url){
            this.view = view;
            this.url = url;
        }


        public void onStart(){
            if(view != null){
                view.setTag(R.id.tag_play_state, PLAY_STATE_START);
            }
        }

        public void onStop(){
            if(view != null){
                view.setTag(R.id.tag_play_state, PLAY_STATE_STOP);
            }
        }

        /**
         * Falls back to PLAY_STATE_STOP when there is no view, or when its tag is absent or not a
         * String.
         */
        public String getState(){

            if(view != null && view.getTag(R.id.tag_play_state) != null && view.getTag(R.id.tag_play_state) instanceof  String){
                return (String) view.getTag(R.id.tag_play_state);
            }
            return PLAY_STATE_STOP;

        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

}
