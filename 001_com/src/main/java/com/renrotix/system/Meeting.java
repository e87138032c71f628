package com.renrotix.system;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Date;

/**
 * A meeting with its start and end instants and the zone id (e.g. "Europe/Berlin") it is held in.
 */
public class Meeting {

    private Long id;
    private String title;
    private String description;
    private Date startDate;
    private Date endDate;
    private String timezone;
    private String icsUid;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    /**
     * UID of the iCalendar event, kept across updates and cancellation.
     */
    public String getIcsUid() {
        return icsUid;
    }

    public void setIcsUid(String icsUid) {
        this.icsUid = icsUid;
    }

    /**
     * The start in the meeting's time zone.
     */
    public ZonedDateTime getZonedStartDate() {
        return startDate.toInstant().atZone(ZoneId.of(timezone));
    }

    /**
     * The end in the meeting's time zone.
     */
    public ZonedDateTime getZonedEndDate() {
        return endDate.toInstant().atZone(ZoneId.of(timezone));
    }
}
