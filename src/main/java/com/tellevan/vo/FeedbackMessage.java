/*
 * Models a feedback record with snake_case fields, keeping author details, time statistics and
 * links in three nested types. The outer class declares no getters or setters. Its nested classes
 * are non-static, so each instance can only be created together with an enclosing FeedbackMessage
 * instance.
 */
package com.tellevan.vo;

import java.util.Date;
import java.util.List;

public class FeedbackMessage {

    private int project_id;
    private String milestone;
    private Author author;
    private String assignee;
    /**
     * These timestamps use Date, while closed_at and due_date below stay plain Strings.
     */
    private Date updated_at;
    private String closed_at;
    private String closed_by;
    private int id;
    private String title;
    private Date created_at;
    private int iid;
    private String description;
    private String state;
    private int user_notes_count;
    private String due_date;
    private String web_url;
    private TimeStats time_stats;
    private boolean confidential;
    private boolean discussion_locked;
    private Links _links;
    private boolean subscribed;
    private List<String> assignees;
    private List<String> labels;

    /**
     * Of the author fields, only name has a getter and setter.
     */
    class Author {

        private int id;
        private String state;
        private String web_url;
        private String avatar_url;
        private String username;
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Pairs two int totals with two String fields and declares no accessors.
     */
    class TimeStats {

        private int time_estimate;
        private int total_time_spent;
        private String human_time_estimate;
        private String human_total_time_spent;
    }

    /**
     * self, notes and project each have a getter and setter; award_emoji has neither.
     */
    class Links {

        private String self;
        private String notes;

        public void setSelf(String self) {
            this.self = self;
        }

        public String getSelf() {
            return self;
        }

        private String award_emoji;
        private String project;
        public void setNotes(String notes) {
            this.notes = notes;
        }

        public String getNotes() {
            return notes;
        }

        public void setProject(String project) {
            this.project = project;
        }

        public String getProject() {
            return project;
        }
    }
}
