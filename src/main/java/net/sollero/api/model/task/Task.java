/*
 * Holds one task as Gson maps it from JSON. Hyphenated keys are bound to camelCase fields by
 * @SerializedName, while fields without it, such as canComplete or parentTaskId, use the field
 * name as the key. Counts, dates, ids and several yes/no markers are kept as raw strings with no
 * parsing, so callers convert them. Permission and state flags are booleans that stay false when
 * their key is absent. Predecessors and tags start as empty lists, and their getters hand back the
 * stored list itself.
 */
package net.sollero.api.model.task;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import net.sollero.api.model.Tag;

public class Task {
    /**
     * Position and order arrive as strings with no numeric check, so sorting by them needs
     * conversion first, or "10" sorts before "9".
     */
    @Expose
    private String position;
    @Expose
    @SerializedName("project-id")
    private String projectId;
    /**
     * Permission flags such as canComplete, canEdit and canLogTime use their camelCase names as
     * JSON keys, and a missing key leaves them false.
     */
    @Expose
    private boolean canComplete;
    @Expose
    @SerializedName("company-id")
    private String companyId;
    @Expose
    private boolean completed;
    @Expose
    @SerializedName("responsible-party-summary")
    private String responsiblePartySummary;
    @Expose
    @SerializedName("creator-firstname")
    private String creatorFirstname;
    @Expose
    @SerializedName("last-changed-on")
    private String lastChangedOn;
    @Expose
    @SerializedName("creator-id")
    private String creatorId;
    @Expose
    private String status;
    /**
     * Due date, its base and the start date are plain text; unlike CalendarEvent, this class
     * offers no Date conversion.
     */
    @Expose
    @SerializedName("due-date-base")
    private String dueDateBase;
    @Expose
    @SerializedName("due-date")
    private String dueDate;
    @Expose
    @SerializedName("has-reminders")
    private boolean hasReminders;
    @Expose
    @SerializedName("has-unread-comments")
    private boolean hasUnreadComments;
    @Expose
    private String content;
    @Expose
    @SerializedName("todo-list-id")
    private String todoListId;
    /**
     * hasPredecessors and hasDependencies are strings, not booleans, so a check must compare the
     * text rather than test a flag.
     */
    @Expose
    @SerializedName("has-predecessors")
    private String hasPredecessors;
    @Expose
    private String order;
    @Expose
    private String priority;
    /**
     * Counts such as comments, attachments and estimated minutes stay strings. Arithmetic needs
     * Integer.parseInt, which throws on null or non-numeric text.
     */
    @Expose
    @SerializedName("comments-count")
    private String commentsCount;
    /**
     * Several responsible parties arrive as one string of names and, under responsible-party-ids,
     * one string of ids, rather than as lists.
     */
    @Expose
    @SerializedName("responsible-party-names")
    private String responsiblePartyNames;
    @Expose
    private boolean canEdit;
    @Expose
    @SerializedName("start-date")
    private String startDate;
    @Expose
    @SerializedName("todo-list-name")
    private String todoListName;
    /**
     * tasklistPrivate is text under tasklist-private, separate from the task's own private field.
     */
    @Expose
    @SerializedName("tasklist-private")
    private String tasklistPrivate;
    /**
     * The avatar URL is stored exactly as received, with no check of its form.
     */
    @Expose
    @SerializedName("creator-avatar-url")
    private String creatorAvatarUrl;
    /**
     * Starts empty, so getPredecessors returns a list even when the JSON has no predecessors key.
     * Gson builds the elements as Predecessor objects.
     */
    @Expose
    private List<Predecessor> predecessors = new ArrayList<Predecessor>();
    @Expose
    private String description;
    @Expose
    @SerializedName("responsible-party-firstname")
    private String responsiblePartyFirstname;
    @Expose
    @SerializedName("creator-lastname")
    private String creatorLastname;
    @Expose
    private String parentTaskId;
    @Expose
    @SerializedName("company-name")
    private String companyName;
    @Expose
    @SerializedName("project-name")
    private String projectName;
    @Expose
    private String progress;
    @Expose
    @SerializedName("responsible-party-type")
    private String responsiblePartyType;
    @Expose
    private boolean viewEstimatedTime;
    @Expose
    @SerializedName("responsible-party-lastname")
    private String responsiblePartyLastname;
    @Expose
    @SerializedName("has-dependencies")
    private String hasDependencies;
    /**
     * The key tasklist-lockdownId mixes hyphen and camel case, and Gson matches it exactly, case
     * included.
     */
    @Expose
    @SerializedName("tasklist-lockdownId")
    private String tasklistLockdownId;
    @Expose
    private boolean canLogTime;
    /**
     * timeIsLogged is a string, not a boolean, even though it reads as a yes/no value.
     */
    @Expose
    private String timeIsLogged;
    @Expose
    private String id;
    @Expose
    @SerializedName("responsible-party-id")
    private String responsiblePartyId;
    @Expose
    private String lockdownId;
    /**
     * Starts empty, so a task without a tags key still yields a usable list of Tag objects.
     */
    @Expose
    private List<Tag> tags = new ArrayList<Tag>();
    @Expose
    @SerializedName("estimated-minutes")
    private String estimatedMinutes;
    @Expose
    @SerializedName("attachments-count")
    private String attachmentsCount;
    /**
     * harvestEnabled is a real boolean, unlike most markers here, and a missing key gives false.
     */
    @Expose
    @SerializedName("harvest-enabled")
    private boolean harvestEnabled;
    @Expose
    @SerializedName("responsible-party-ids")
    private String responsiblePartyIds;
    @Expose
    @SerializedName("private")
    private String _private;
    /**
     * createdOn and lastChangedOn are timestamps kept as text, with no parsing into Date.
     */
    @Expose
    @SerializedName("created-on")
    private String createdOn;

    /**
     * Gson can call this no-argument constructor, so the empty-list initializers for predecessors
     * and tags run before the fields are filled.
     */
    public Task() {
        super();
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(String commentsCount) {
        this.commentsCount = commentsCount;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public String getHasPredecessors() {
        return hasPredecessors;
    }

    public void setHasPredecessors(String hasPredecessors) {
        this.hasPredecessors = hasPredecessors;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * False both for an open task and for JSON lacking the completed key, so the two cases cannot
     * be told apart here.
     */
    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * Returns the estimate as text. Converting needs parsing: for example, "90" parsed and divided
     * by 60 gives 1 hour with 30 minutes left.
     */
    public String getEstimatedMinutes() {
        return estimatedMinutes;
    }

    public void setEstimatedMinutes(String estimatedMinutes) {
        this.estimatedMinutes = estimatedMinutes;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Progress is text as received, with no range check.
     */
    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public boolean isHarvestEnabled() {
        return harvestEnabled;
    }

    public void setHarvestEnabled(boolean harvestEnabled) {
        this.harvestEnabled = harvestEnabled;
    }

    public String getResponsiblePartyLastname() {
        return responsiblePartyLastname;
    }

    public void setResponsiblePartyLastname(String responsiblePartyLastname) {
        this.responsiblePartyLastname = responsiblePartyLastname;
    }

    public String getParentTaskId() {
        return parentTaskId;
    }

    public void setParentTaskId(String parentTaskId) {
        this.parentTaskId = parentTaskId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCreatorAvatarUrl() {
        return creatorAvatarUrl;
    }

    public void setCreatorAvatarUrl(String creatorAvatarUrl) {
        this.creatorAvatarUrl = creatorAvatarUrl;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    /**
     * Returns the start date text exactly as read, with no parsing or format check.
     */
    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getTasklistPrivate() {
        return tasklistPrivate;
    }

    public void setTasklistPrivate(String tasklistPrivate) {
        this.tasklistPrivate = tasklistPrivate;
    }

    public String getLockdownId() {
        return lockdownId;
    }

    public void setLockdownId(String lockdownId) {
        this.lockdownId = lockdownId;
    }

    public boolean isCanComplete() {
        return canComplete;
    }

    public void setCanComplete(boolean canComplete) {
        this.canComplete = canComplete;
    }

    public String getResponsiblePartyId() {
        return responsiblePartyId;
    }

    public void setResponsiblePartyId(String responsiblePartyId) {
        this.responsiblePartyId = responsiblePartyId;
    }

    public String getCreatorLastname() {
        return creatorLastname;
    }

    public void setCreatorLastname(String creatorLastname) {
        this.creatorLastname = creatorLastname;
    }

    public boolean isHasReminders() {
        return hasReminders;
    }

    public void setHasReminders(boolean hasReminders) {
        this.hasReminders = hasReminders;
    }

    public String getTodoListName() {
        return todoListName;
    }

    public void setTodoListName(String todoListName) {
        this.todoListName = todoListName;
    }

    public boolean isHasUnreadComments() {
        return hasUnreadComments;
    }

    public void setHasUnreadComments(boolean hasUnreadComments) {
        this.hasUnreadComments = hasUnreadComments;
    }

    public String getDueDateBase() {
        return dueDateBase;
    }

    public void setDueDateBase(String dueDateBase) {
        this.dueDateBase = dueDateBase;
    }

    /**
     * Returns the private marker as text, read from the JSON key private.
     */
    public String getPrivate() {
        return _private;
    }

    public void setPrivate(String _private) {
        this._private = _private;
    }

    public String getResponsiblePartySummary() {
        return responsiblePartySummary;
    }

    public void setResponsiblePartySummary(String responsiblePartySummary) {
        this.responsiblePartySummary = responsiblePartySummary;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTodoListId() {
        return todoListId;
    }

    public void setTodoListId(String todoListId) {
        this.todoListId = todoListId;
    }

    /**
     * Returns the stored list itself, so adding to or removing from it changes this task.
     */
    public List<Predecessor> getPredecessors() {
        return predecessors;
    }

    /**
     * Replaces the list reference, so passing null makes getPredecessors return null afterwards.
     */
    public void setPredecessors(List<Predecessor> predecessors) {
        this.predecessors = predecessors;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getResponsiblePartyType() {
        return responsiblePartyType;
    }

    public void setResponsiblePartyType(String responsiblePartyType) {
        this.responsiblePartyType = responsiblePartyType;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCreatorFirstname() {
        return creatorFirstname;
    }

    public void setCreatorFirstname(String creatorFirstname) {
        this.creatorFirstname = creatorFirstname;
    }

    public String getLastChangedOn() {
        return lastChangedOn;
    }

    public void setLastChangedOn(String lastChangedOn) {
        this.lastChangedOn = lastChangedOn;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getHasDependencies() {
        return hasDependencies;
    }

    public void setHasDependencies(String hasDependencies) {
        this.hasDependencies = hasDependencies;
    }

    public String getAttachmentsCount() {
        return attachmentsCount;
    }

    public void setAttachmentsCount(String attachmentsCount) {
        this.attachmentsCount = attachmentsCount;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getResponsiblePartyFirstname() {
        return responsiblePartyFirstname;
    }

    public void setResponsiblePartyFirstname(String responsiblePartyFirstname) {
        this.responsiblePartyFirstname = responsiblePartyFirstname;
    }

    public boolean isViewEstimatedTime() {
        return viewEstimatedTime;
    }

    public void setViewEstimatedTime(boolean viewEstimatedTime) {
        this.viewEstimatedTime = viewEstimatedTime;
    }

    public String getResponsiblePartyIds() {
        return responsiblePartyIds;
    }

    public void setResponsiblePartyIds(String responsiblePartyIds) {
        this.responsiblePartyIds = responsiblePartyIds;
    }

    public String getResponsiblePartyNames() {
        return responsiblePartyNames;
    }

    public void setResponsiblePartyNames(String responsiblePartyNames) {
        this.responsiblePartyNames = responsiblePartyNames;
    }

    public String getTasklistLockdownId() {
        return tasklistLockdownId;
    }

    public void setTasklistLockdownId(String tasklistLockdownId) {
        this.tasklistLockdownId = tasklistLockdownId;
    }

    public boolean isCanLogTime() {
        return canLogTime;
    }

    public void setCanLogTime(boolean canLogTime) {
        this.canLogTime = canLogTime;
    }

    public String getTimeIsLogged() {
        return timeIsLogged;
    }

    public void setTimeIsLogged(String timeIsLogged) {
        this.timeIsLogged = timeIsLogged;
    }

    /**
     * Returns the stored tag list, so edits through it change this task.
     */
    public List<Tag> getTags() {
        return tags;
    }

    /**
     * Stores the given list reference, and getTags returns a null passed here unchanged.
     */
    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }
}
