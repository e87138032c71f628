/*
 * Renders one meeting as an iCalendar REQUEST string with ical4j. getIcsFile builds the calendar
 * header, then adds a timezone component and an event. The event carries the meeting's times, UID,
 * optional status, organizer, attendees and a reminder. The result is serialized into a
 * StringWriter. Event times are expressed in the meeting's own timezone, and the matching
 * VTIMEZONE is included so clients can resolve them.
 */
package com.renrotix.meeting;

import com.renrotix.system.EMeetingRole;
import com.renrotix.system.Meeting;
import com.renrotix.system.MeetingParticipant;
import com.renrotix.system.SystemUser;

import java.io.IOException;
import java.io.StringWriter;
import java.net.URI;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import net.fortuna.ical4j.data.CalendarOutputter;
import net.fortuna.ical4j.model.Calendar;
import net.fortuna.ical4j.model.ComponentList;
import net.fortuna.ical4j.model.DateTime;
import net.fortuna.ical4j.model.ParameterList;
import net.fortuna.ical4j.model.Property;
import net.fortuna.ical4j.model.PropertyList;
import net.fortuna.ical4j.model.TimeZone;
import net.fortuna.ical4j.model.TimeZoneRegistry;
import net.fortuna.ical4j.model.TimeZoneRegistryFactory;
import net.fortuna.ical4j.model.component.CalendarComponent;
import net.fortuna.ical4j.model.component.VAlarm;
import net.fortuna.ical4j.model.component.VEvent;
import net.fortuna.ical4j.model.parameter.Cn;
import net.fortuna.ical4j.model.parameter.Rsvp;
import net.fortuna.ical4j.model.property.Action;
import net.fortuna.ical4j.model.property.Attendee;
import net.fortuna.ical4j.model.property.CalScale;
import net.fortuna.ical4j.model.property.Description;
import net.fortuna.ical4j.model.property.Method;
import net.fortuna.ical4j.model.property.Organizer;
import net.fortuna.ical4j.model.property.ProdId;
import net.fortuna.ical4j.model.property.Status;
import net.fortuna.ical4j.model.property.Uid;
import net.fortuna.ical4j.model.property.Version;

public class MeetingIcsWriter {

	/**
	 * Used only as the middle part of PRODID.
	 */
	private String productId;

	public MeetingIcsWriter(String productId) {
		this.productId = productId;
	}

	/**
	 * A null status is simply omitted. IOException comes from the serialization step.
	 */
	public String getIcsFile(Meeting meeting, String description, List<MeetingParticipant> participants, Status status) throws IOException {
		Calendar icsCalendar = createIcsCalendar();
		addMeeting(icsCalendar, meeting, description, participants, status);
		StringWriter icsFile = new StringWriter();
		CalendarOutputter calendarOutputter = new CalendarOutputter();
		calendarOutputter.output(icsCalendar, icsFile);
		return icsFile.toString();
	}

	private Calendar createIcsCalendar() {
		Calendar icsCalendar = new Calendar();
		PropertyList<Property> calendarProps = icsCalendar.getProperties();
		// For example, productId 'Planner' gives PRODID '-//Example Vendor//Planner//EN'.
		calendarProps.add(new ProdId("-//Example Vendor//" + productId + "//EN"));
		calendarProps.add(Version.VERSION_2_0);
		calendarProps.add(CalScale.GREGORIAN);
		// REQUEST marks the file as an invitation, pairing with the RSVP=TRUE set on each
		// attendee.
		calendarProps.add(Method.REQUEST);
		return icsCalendar;
	}

	private void addMeeting(Calendar icsCalendar, Meeting meeting, String description, List<MeetingParticipant> participants, Status status) {
		// The timezone is looked up by the meeting's timezone id in a registry created on every
		// call.
		TimeZoneRegistry timeZoneRegistry = TimeZoneRegistryFactory.getInstance().createRegistry();
		TimeZone timezone = timeZoneRegistry.getTimeZone(meeting.getTimezone());

		VEvent vMeeting = createVMeeting(meeting.getStartDate(), meeting.getEndDate(), timezone, meeting.getTitle(), description);
		PropertyList<Property> properties = vMeeting.getProperties();
		// Adds a TZID property to the event, taken from the same VTIMEZONE that is added to the
		// calendar below.
		properties.add(timezone.getVTimeZone().getTimeZoneId());
		properties.add(new Uid(meeting.getIcsUid()));
		if (status != null) {
			properties.add(status);
		}
		addOrganizer(properties, participants);
		addAttendees(properties, participants);

		ComponentList<CalendarComponent> calendarComponents = icsCalendar.getComponents();
		// The VTIMEZONE is added before the event, so the output defines the zone ahead of the
		// event that uses it.
		calendarComponents.add(timezone.getVTimeZone());
		calendarComponents.add(vMeeting);
	}

	private static VEvent createVMeeting(Date startDate, Date endDate, TimeZone timezone, String title, String description) {
		// Create start and end date based on meeting timezone
		DateTime start = new DateTime(startDate, timezone);
		DateTime end = new DateTime(endDate, timezone);
		// The title becomes the event SUMMARY.
		VEvent vMeeting = new VEvent(start, end, title);
		// Add description
		PropertyList<Property> properties = vMeeting.getProperties();
		properties.add(new Description(description));

		// Add reminder
		vMeeting.getAlarms().add(createVAlarm());

		return vMeeting;
	}

	private static VAlarm createVAlarm() {
		// A negative duration fires the alarm before the event starts. For a 10:00 start, it fires
		// at 09:45.
		VAlarm vReminder = new VAlarm(Duration.ofMinutes(-15));
		// Add properties
		PropertyList<Property> properties = vReminder.getProperties();
		properties.add(new Description("Reminder"));
		properties.add(Action.DISPLAY);
		return vReminder;
	}

	private void addOrganizer(PropertyList<Property> properties, List<MeetingParticipant> participants) {
		for (MeetingParticipant participant : participants) {
			// Only the first OWNER becomes ORGANIZER. With no owner, the event has no organizer.
			if (participant.getMeetingRole() == EMeetingRole.OWNER) {
				properties.add(createOrganizer(participant));
				break;
			}
		}
	}

	private Organizer createOrganizer(MeetingParticipant participant) {
		SystemUser user = participant.getUser();
		// The owner's name and address come from their user account. URI.create throws
		// IllegalArgumentException when the address contains characters illegal in a URI, such as
		// a space.
		Organizer meetingOrganizer = new Organizer(URI.create("mailto:" + user.getEmail()));
		meetingOrganizer.getParameters().add(new Cn(user.getRealName()));
		return meetingOrganizer;
	}

	private void addAttendees(PropertyList<Property> properties, List<MeetingParticipant> participants) {
		// Every participant, the owner included, is listed as an attendee.
		for (MeetingParticipant participant : participants) {
			properties.add(createAttendee(participant));
		}
	}

	private Attendee createAttendee(MeetingParticipant participant) {
		// Participants without a user account fall back to their own name and email.
		String name = participant.getUser() != null
			? participant.getUser().getRealName()
			: participant.getName();
		String mail = participant.getUser() != null
			? participant.getUser().getEmail()
			: participant.getEmail();
		Attendee attendee = new Attendee(URI.create("mailto:" + mail));
		ParameterList parameters = attendee.getParameters();
		parameters.add(new Cn(name));
		// RSVP=TRUE asks each attendee to reply.
		parameters.add(Rsvp.TRUE);
		return attendee;
	}

}
