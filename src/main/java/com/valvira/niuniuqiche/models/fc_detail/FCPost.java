package com.valvira.niuniuqiche.models.fc_detail;

import com.valvira.niuniuqiche.models.NNAudioButton;

import java.util.List;

/**
 * Several sample values do not match the declared field types, so those keys will not bind as
 * shown.
 */
public class FCPost {
    /**
     * id : 101
     * title : 抢购大众 朗逸 2015款 1.4 TSI 导航版
     * subtitle_left : {"label":"车源用户","value":"demo_user"}
     * subtitle_right : {"label":"最后更新","value":"2017-07-07"}
     * should_extend : true
     * status : all
     * post_type : findcar
     * base_infos : [{"label":"备注","value":"御驾车型"},{"label":"质检报告","value":"详列 拆检"},{"label":"车源报价","value":"联系商家"}]
     * extended_infos : [{"label":"质保要求","value":"也想要的"},{"label":"理赔要求","value":"也想要原厂一手车"}]
     * remark : """不能回收跟车,不需过户
     * <p>line2
     * <p>line3
     * <p>line4
     * <p>line5
     * <p>line6
     * <p>line7
     * <p>line8
     * <p>line9
     * <p>line10
     * <p>line11
     * <p>line12
     * <p>
     * <p>-----
     * <p>- 4 号单达 :post => 最低 58000
     * <p>- 4 号单达 :post => 最低 60000
     * <p>- 4 号单达 :post => 最低 55000
     * <p>- 5 号单达 :post => 最低 55000
     * <p>- 5 号单达 :post => 最低 55000
     * <p>- 5 号单达 :post => 最低 62000
     * <p>-----
     * <p>- 8 号单达 :post => 最低 55000<br/>- 8 号单达 :post => 最低 68000<br/>- 8 号单达 :post => 最低 29000<br/>- 8 号单达 :post => 最低 2500<br/>- 8 号单达 :post => 最低 2500<br/>
     * <p>"""
     * remark_list : [{"content":"""不能回收跟车,不需过户
     * <p>line2
     * <p>line3
     * <p>line4
     * <p>line5
     * <p>line6
     * <p>line7
     * <p>line8
     * <p>line9
     * <p>line10
     * <p>line11
     * <p>line12""","title":"备注","tag":"remark"},{"content":"","title":"质保要求","tag":"quality_assurance_demand"},{"content":"","title":"理赔要求","tag":"claim_demand"},{"content":"","title":"自动分发","tag":"auto_distribution"}]
     * base_price : 62000
     * company_level :
     * configuration_remark :   礼国<br/>  礼国
     * audio_button : {"audio_id":558,"type":"defaultAudioButton","play_seconds":2,"subtitle":"不开价说明内容...","title":"资料内容说明"}
     * update_countdown : 300
     * original_findcar_info : {"section_title":"原求购需求","scheme_url":"http://app.example/mobile/findcars/1072564","content_html":"拆检报告: 详列 拆检; <br/>    报价至少: 628232 元"}
     */

    private int id;
    private String title;
    /**
     * Each subtitle is a single label/value pair, for example label 车源用户 with value demo_user.
     */
    private FCInfo subtitle_left;
    private FCInfo subtitle_right;
    /**
     * In the sample this is true when extended_infos is present.
     */
    private boolean should_extend;
    private String status;
    private String post_type;
    private List<FCInfo> base_infos;
    private List<FCInfo> extended_infos;
    private String remark;
    /**
     * Declared as a list of strings, but the sample sends objects with content, title and tag, so
     * it will not bind as shown.
     */
    private List<String> remark_list;
    /**
     * A float holds about 7 significant digits, so the sample 62000 is exact, but very large
     * prices can lose precision.
     */
    private float base_price;
    private String company_level;
    /**
     * Can contain <br/> markup, as the sample shows.
     */
    private String configuration_remark;
    private NNAudioButton audio_button;
    private OriginalFcInfo original_findcar_info;
    /**
     * Public with no accessor; the sample value is 300.
     */
    public int update_countdown;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public FCInfo getSubtitle_left() {
        return subtitle_left;
    }

    public void setSubtitle_left(FCInfo subtitle_left) {
        this.subtitle_left = subtitle_left;
    }

    public FCInfo getSubtitle_right() {
        return subtitle_right;
    }

    public void setSubtitle_right(FCInfo subtitle_right) {
        this.subtitle_right = subtitle_right;
    }

    public boolean isShould_extend() {
        return should_extend;
    }

    public void setShould_extend(boolean should_extend) {
        this.should_extend = should_extend;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPost_type() {
        return post_type;
    }

    public void setPost_type(String post_type) {
        this.post_type = post_type;
    }

    public List<FCInfo> getBase_infos() {
        return base_infos;
    }

    public void setBase_infos(List<FCInfo> base_infos) {
        this.base_infos = base_infos;
    }

    public List<FCInfo> getExtended_infos() {
        return extended_infos;
    }

    public void setExtended_infos(List<FCInfo> extended_infos) {
        this.extended_infos = extended_infos;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<String> getRemark_list() {
        return remark_list;
    }

    public void setRemark_list(List<String> remark_list) {
        this.remark_list = remark_list;
    }

    public float getBase_price() {
        return base_price;
    }

    public void setBase_price(float base_price) {
        this.base_price = base_price;
    }

    public String getCompany_level() {
        return company_level;
    }

    public void setCompany_level(String company_level) {
        this.company_level = company_level;
    }

    public String getConfiguration_remark() {
        return configuration_remark;
    }

    public void setConfiguration_remark(String configuration_remark) {
        this.configuration_remark = configuration_remark;
    }

    public NNAudioButton getAudio_button() {
        return audio_button;
    }

    public void setAudio_button(NNAudioButton audio_button) {
        this.audio_button = audio_button;
    }

    public OriginalFcInfo getOriginal_findcar_info() {
        return original_findcar_info;
    }

    public void setOriginal_findcar_info(OriginalFcInfo original_findcar_info) {
        this.original_findcar_info = original_findcar_info;
    }

    /**
     * content_html contains markup such as <br/>.
     */
    public static class OriginalFcInfo {
        public String section_title;
        public String scheme_url;
        public String content_html;
    }

}
