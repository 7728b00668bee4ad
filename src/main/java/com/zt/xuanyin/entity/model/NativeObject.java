/*
 * Gson fills these public fields by JSON key name. A key missing from an ad leaves its field null,
 * so users must check lists for null, as VideoActivity does for playpercentages.
 */
package com.zt.xuanyin.entity.model;

import java.util.List;

//广告服务器返回的一条视频广告
public class NativeObject {
    public String sdk_code;
    public String video_url;
    public List<String> video_loaded_trackers;
    public List<String> start_play_trackers;
    public List<String> end_play_trackers;
    public List<String> video_close;
    public List<String> video_skip;
    public List<String> html_exposure_tracking;
    public List<String> html_clos_tracking;
    public List<PlayPercentage> playpercentages;

    //播放进度上报: checkpoint 为时长的百分比
    public static class PlayPercentage {
        /**
         * Must hold an integer, because VideoActivity parses it with Integer.parseInt.
         */
        public String checkpoint;
        public List<String> urls;
    }
}
