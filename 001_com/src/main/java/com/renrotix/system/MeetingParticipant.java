package com.renrotix.system;

/**
 * A participant of a meeting: either a user, or an external guest known by name and email only.
 */
public class MeetingParticipant {

    private Long id;
    private Meeting meeting;
    private SystemUser user;
    private String name;
    private String email;
    private EMeetingRole meetingRole;
    private EMeetingInfoStatus status;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Meeting getMeeting() {
        return meeting;
    }

    public void setMeeting(Meeting meeting) {
        this.meeting = meeting;
    }

    /**
     * Null for external participants.
     */
    public SystemUser getUser() {
        return user;
    }

    public void setUser(SystemUser user) {
        this.user = user;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public EMeetingRole getMeetingRole() {
        return meetingRole;
    }

    public void setMeetingRole(EMeetingRole meetingRole) {
        this.meetingRole = meetingRole;
    }

    /**
     * Whether the participant's invitation is new, changed or up to date.
     */
    public EMeetingInfoStatus getStatus() {
        return status;
    }

    public void setStatus(EMeetingInfoStatus status) {
        this.status = status;
    }
}
