package io.rong.imkit.models;

import com.valvira.niuniuqiche.cache.rong_db.NNRongMessage;

import java.util.List;

/**
 * The messages of one chat partner that matched a message search, with the partner's name,
 * avatar, level, area and province for the result row.
 */
public class NNIMUserHistoryMessages {

    /**
     * The list is kept as passed in, not copied. It must accept add() for addHistoryMsg, and
     * callers see every message added.
     */
    private final List<NNRongMessage> historyMessage;
    private String name;
    private String avatar;
    private String level;
    /**
     * Only the user id is fixed. Name, avatar, level, area and province can be refreshed after the
     * search.
     */
    private final String userId;
    private String area;
    private String prov;

    /**
     * prov is not set here and stays null until setProv is called.
     */
    public NNIMUserHistoryMessages(List<NNRongMessage> historyMessage, String name, String avatar, String level,
                                   String userId, String targetId, String area) {
        this.historyMessage = historyMessage;
        this.name = name;
        this.avatar = avatar;
        this.level = level;
        this.userId = userId;
        this.area = area;
    }

    public void addHistoryMsg(NNRongMessage message) {
        historyMessage.add(message);
    }

    public List<NNRongMessage> getHistoryMessage() {
        return historyMessage;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getUserId() {
        return userId;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getProv() {
        return prov;
    }

    public void setProv(String prov) {
        this.prov = prov;
    }
}
