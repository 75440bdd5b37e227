/*
 * Request body that files a feedback issue; only setters exist, because the object is written out
 * and never read back.
 */
package com.tellevan.vo;

import com.google.gson.annotations.SerializedName;

/**
 * 问题反馈 (issue): 标题, 描述和截止日期 (yyyy-MM-dd)
 */
public class FeedBackVo {
    private String title;
    private String description;
    /**
     * Sent under the key due_date while the Java field keeps camelCase.
     */
    @SerializedName("due_date")
    private String dueDate;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }
}
