/*
 * Serializable message that assigns a departure schedule to a team. It carries the tweet name and
 * id, the team id and alias, the schedule id, a status, free-text content, and a list of
 * DepFlightTweetDetailDto flight rows. The ids are boxed Long values, so an unset id is null
 * rather than 0. It has only accessors, and nothing here links the ids to the rows.
 */
package com.zaldara.pda.model.cocc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 出港班组派发推文Dto
 */
public class DepTeamScheduleTweetDto implements Serializable {

    /**
     * The fixed serialVersionUID keeps serialized instances readable across recompiles while the
     * field layout stays compatible.
     */
    private static final long serialVersionUID = 1983200006705619777L;

    /**
     * 推文名称
     */
    private String tweetName ;
    /**
     * 推文Id
     */
    private Long tweetId ;
    /**
     * 班组Id
     */
    private Long teamId ;
    /**
     * 班组分组
     */
    private String teamAlias ;
    /**
     * 班组排班信息Id
     */
    private Long scheduleId ;

    /**
     * 配载拆板
     */
    private String clStatus;

    /**
     * 推文内容
     */
    private String content;

    /**
     * 班组推文信息具体航班信息
     */
    private List<DepFlightTweetDetailDto> depFlightDetailTweetDto = new ArrayList<DepFlightTweetDetailDto>();

    public String getTweetName() {
        return tweetName;
    }

    public void setTweetName(String tweetName) {
        this.tweetName = tweetName;
    }

    /**
     * This returns null when the id was never set; unboxing it straight into a long would then
     * throw NullPointerException.
     */
    public Long getTweetId() {
        return tweetId;
    }

    public void setTweetId(Long tweetId) {
        this.tweetId = tweetId;
    }

    public Long getTeamId() {
        return teamId;
    }

    public void setTeamId(Long teamId) {
        this.teamId = teamId;
    }

    public String getTeamAlias() {
        return teamAlias;
    }

    public void setTeamAlias(String teamAlias) {
        this.teamAlias = teamAlias;
    }

    /**
     * The list starts empty and the getter returns the live list, so callers can append rows
     * without calling the setter.
     */
    public List<DepFlightTweetDetailDto> getDepFlightDetailTweetDto() {
        return depFlightDetailTweetDto;
    }

    public void setDepFlightDetailTweetDto(List<DepFlightTweetDetailDto> depFlightDetailTweetDto) {
        this.depFlightDetailTweetDto = depFlightDetailTweetDto;
    }

    public String getClStatus() {
        return clStatus;
    }

    public void setClStatus(String clStatus) {
        this.clStatus = clStatus;
    }

    public Long getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(Long scheduleId) {
        this.scheduleId = scheduleId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
