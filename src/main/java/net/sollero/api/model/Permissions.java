/*
 * Gson model of a project's permission flags. Each field maps a hyphenated JSON key to a camelCase
 * field through SerializedName. Every value is held as a string, not a boolean, so callers compare
 * text. The class holds only plain getters and setters, and a field stays null when its key is
 * absent from the parsed JSON.
 */
package net.sollero.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Permissions {

	/**
	 * Expose matters only for a Gson built with excludeFieldsWithoutExposeAnnotation; a plain new
	 * Gson() reads every field whatever the annotation.
	 */
	@Expose
	@SerializedName("add-tasks")
	private String addTasks;
	@Expose
	@SerializedName("view-time")
	private String viewTime;
	@Expose
	@SerializedName("add-messages")
	private String addMessages;
	@Expose
	@SerializedName("view-messages-and-files")
	private String viewMessagesAndFiles;
	@Expose
	@SerializedName("view-estimated-time")
	private String viewEstimatedTime;
	@Expose
	@SerializedName("view-tasks-and-milestones")
	private String viewTasksAndMilestones;
	@Expose
	@SerializedName("add-links")
	private String addLinks;
	@Expose
	@SerializedName("view-notebooks")
	private String viewNotebooks;
	@Expose
	@SerializedName("view-invoices")
	private String viewInvoices;
	@Expose
	@SerializedName("edit-all-tasks")
	private String editAllTasks;
	@Expose
	@SerializedName("set-privacy")
	private String setPrivacy;
	@Expose
	@SerializedName("add-milestones")
	private String addMilestones;
	@Expose
	@SerializedName("add-time")
	private String addTime;
	@Expose
	@SerializedName("view-all-time-logs")
	private String viewAllTimeLogs;
	/**
	 * This key mixes hyphens with camelCase, so the JSON must match "add-taskLists" exactly or the
	 * field stays null.
	 */
	@Expose
	@SerializedName("add-taskLists")
	private String addTaskLists;
	@Expose
	@SerializedName("project-administrator")
	private String projectAdministrator;
	/**
	 * The longest key here; SerializedName must match it character for character.
	 */
	@Expose
	@SerializedName("can-be-assigned-to-tasks-and-milestones")
	private String canBeAssignedToTasksAndMilestones;
	@Expose
	@SerializedName("view-links")
	private String viewLinks;
	@Expose
	@SerializedName("add-files")
	private String addFiles;
	@Expose
	@SerializedName("can-receive-email")
	private String canReceiveEmail;
	@Expose
	@SerializedName("add-notebooks")
	private String addNotebooks;
	@Expose
	@SerializedName("add-people-to-project")
	private String addPeopleToProject;
	@Expose
	@SerializedName("view-risk-register")
    private String viewRiskRegister;

    /**
     * Returns the raw string from the JSON, or null if the key was missing.
     */
    public String getAddTasks() {
		return addTasks;
	}

	public void setAddTasks(String addTasks) {
		this.addTasks = addTasks;
	}

	public String getViewTime() {
		return viewTime;
	}

	public void setViewTime(String viewTime) {
		this.viewTime = viewTime;
	}

	public String getAddMessages() {
		return addMessages;
	}

	public void setAddMessages(String addMessages) {
		this.addMessages = addMessages;
	}

	public String getViewMessagesAndFiles() {
		return viewMessagesAndFiles;
	}

	public void setViewMessagesAndFiles(String viewMessagesAndFiles) {
		this.viewMessagesAndFiles = viewMessagesAndFiles;
	}

	public String getViewEstimatedTime() {
		return viewEstimatedTime;
	}

	public void setViewEstimatedTime(String viewEstimatedTime) {
		this.viewEstimatedTime = viewEstimatedTime;
	}

	public String getViewTasksAndMilestones() {
		return viewTasksAndMilestones;
	}

	public void setViewTasksAndMilestones(String viewTasksAndMilestones) {
		this.viewTasksAndMilestones = viewTasksAndMilestones;
	}

	public String getAddLinks() {
		return addLinks;
	}

	public void setAddLinks(String addLinks) {
		this.addLinks = addLinks;
	}

	public String getViewNotebooks() {
		return viewNotebooks;
	}

	public void setViewNotebooks(String viewNotebooks) {
		this.viewNotebooks = viewNotebooks;
	}

	public String getViewInvoices() {
		return viewInvoices;
	}

	public void setViewInvoices(String viewInvoices) {
		this.viewInvoices = viewInvoices;
	}

	public String getEditAllTasks() {
		return editAllTasks;
	}

	public void setEditAllTasks(String editAllTasks) {
		this.editAllTasks = editAllTasks;
	}

	public String getSetPrivacy() {
		return setPrivacy;
	}

	/**
	 * The doubled "Set" comes from prefixing the field name setPrivacy with the setter's own set.
	 */
	public void setSetPrivacy(String setPrivacy) {
		this.setPrivacy = setPrivacy;
	}

	public String getAddMilestones() {
		return addMilestones;
	}

	public void setAddMilestones(String addMilestones) {
		this.addMilestones = addMilestones;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getViewAllTimeLogs() {
		return viewAllTimeLogs;
	}

	public void setViewAllTimeLogs(String viewAllTimeLogs) {
		this.viewAllTimeLogs = viewAllTimeLogs;
	}

	public String getAddTaskLists() {
		return addTaskLists;
	}

	public void setAddTaskLists(String addTaskLists) {
		this.addTaskLists = addTaskLists;
	}

	public String getProjectAdministrator() {
		return projectAdministrator;
	}

	public void setProjectAdministrator(String projectAdministrator) {
		this.projectAdministrator = projectAdministrator;
	}

	public String getCanBeAssignedToTasksAndMilestones() {
		return canBeAssignedToTasksAndMilestones;
	}

	/**
	 * Like the other setters, it stores the value unchecked; nothing limits the text to a fixed
	 * set of values.
	 */
	public void setCanBeAssignedToTasksAndMilestones(
			String canBeAssignedToTasksAndMilestones) {
		this.canBeAssignedToTasksAndMilestones = canBeAssignedToTasksAndMilestones;
	}

	public String getViewLinks() {
		return viewLinks;
	}

	public void setViewLinks(String viewLinks) {
		this.viewLinks = viewLinks;
	}

	public String getAddFiles() {
		return addFiles;
	}

	public void setAddFiles(String addFiles) {
		this.addFiles = addFiles;
	}

	public String getCanReceiveEmail() {
		return canReceiveEmail;
	}

	public void setCanReceiveEmail(String canReceiveEmail) {
		this.canReceiveEmail = canReceiveEmail;
	}

	public String getAddNotebooks() {
		return addNotebooks;
	}

	public void setAddNotebooks(String addNotebooks) {
		this.addNotebooks = addNotebooks;
	}

	public String getAddPeopleToProject() {
		return addPeopleToProject;
	}

	public void setAddPeopleToProject(String addPeopleToProject) {
		this.addPeopleToProject = addPeopleToProject;
	}

    /**
     * Returns the value read from the "view-risk-register" key, or null when the key was absent.
     */
    public String getViewRiskRegister() {

        return viewRiskRegister;
    }

    /**
     * Replaces the stored value, which Gson writes back out under "view-risk-register" on
     * serialization.
     */
    public void setViewRiskRegister(String viewRiskRegister) {

        this.viewRiskRegister = viewRiskRegister;
    }
}
