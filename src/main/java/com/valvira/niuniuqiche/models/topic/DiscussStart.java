/*
 * Holds settings, photo maps, limits and check results in public fields, with no logic.
 */
package com.valvira.niuniuqiche.models.topic;

import java.util.LinkedHashMap;

public class DiscussStart {

    public String placeholder;
    /**
     * LinkedHashMap iterates in insertion order, which a plain HashMap does not promise.
     */
    public LinkedHashMap<String, String> photos;// 按顺序发布
    public LinkedHashMap<String, String> medium_photos;// 小图
    public int max_input_count;
    public String last_content;
    public boolean check_publish;
    public String check_message;
    public String info_scheme_url;
    public int highlight_line_num;
    public int current_batch_count;

}
