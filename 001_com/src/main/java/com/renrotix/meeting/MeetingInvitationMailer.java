/*
 * Mails calendar invitations, as ICS content, to the participants of a meeting: for a new or
 * changed meeting, and for a cancellation. Each participant gets a link. Participants with a
 * system user get the internal link with the meeting id, and external participants get the
 * external link with an encrypted deep-link code. A description with the meeting time is built,
 * MeetingIcsWriter renders the ICS text, and MessageUtils sends the mail. sendInfoAboutMeeting
 * then stores each participant's outcome as UP_TO_DATE or FAILED, while cancellation mails leave
 * statuses unchanged. Both link setters should be called before sending, because the links are
 * concatenated from those fields.
 */
package com.renrotix.meeting;

import com.renrotix.dao.impl.system.MeetingParticipantDAO;
import com.renrotix.dao.util.SystemDAOHolder;
import com.renrotix.files.converter.mailToPDF.EmlMail;
import com.renrotix.files.converter.mailToPDF.MailPriority;
import com.renrotix.locale.I18n;
import com.renrotix.system.EMeetingInfoStatus;
import com.renrotix.system.EMeetingRole;
import com.renrotix.system.Meeting;
import com.renrotix.system.MeetingParticipant;
import com.renrotix.system.SystemUser;
import com.renrotix.usersecurity.RenrotixSecurityUtils;
import com.renrotix.util.DeepLinkUtils;
import com.renrotix.util.MessageUtils;
import com.renrotix.util.RenrotixConfigHolder;

import groovy.json.JsonOutput;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.activation.MailcapCommandMap;
import javax.activation.MimetypesFileTypeMap;
import javax.mail.MessagingException;
import javax.mail.internet.InternetAddress;

import net.fortuna.ical4j.model.property.Status;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MeetingInvitationMailer {

    private static final Logger logger = LoggerFactory.getLogger(MeetingInvitationMailer.class);

    /**
     * CRLF separates the lines of the ICS description text.
     */
    private static final String NEWLINE = "\r\n";

    private final MeetingParticipantDAO meetingParticipantDAO;
    private final MessageUtils messageUtils;
    private final String appVersion;

    /**
     * Used for mail subjects, description texts and the date patterns in printMeetingTime.
     */
    private final Locale currentLocale;

    /**
     * Base URL for participants with a system user; "?meetingId=<id>" is appended per mail.
     */
    private String internalLink;
    /**
     * Base URL for external participants; "?meeting=<encrypted code>" is appended per mail.
     */
    private String externalLink;

    /**
     * Built once in the constructor; its product id carries the app display name and appVersion.
     */
    private final MeetingIcsWriter icsWriter;

    public MeetingInvitationMailer(final MeetingParticipantDAO meetingParticipantDAO, final SystemDAOHolder systemDAOs,
              final String appVersion, final Locale currentLocale) {
        this.meetingParticipantDAO = meetingParticipantDAO;
        this.messageUtils = new MessageUtils(systemDAOs);
        this.appVersion = appVersion;
        this.currentLocale = currentLocale;
        // Must come after the appVersion assignment, because getIcsWriter reads that field to
        // build the product id.
        this.icsWriter = getIcsWriter();
        // Registers the ics MIME mapping in the JVM-wide default maps, so every mailer constructed
        // repeats the registration on shared state.
        initMimeType();
    }

    public void setInternalLink(String internalLink) {
        this.internalLink = internalLink;
    }

    public void setExternalLink(String externalLink) {
        this.externalLink = externalLink;
    }

    /**
     * Skips participants already UP_TO_DATE. CHANGED participants get the update subject, and
     * every other status (NEW, FAILED, …) gets the new-meeting subject. For example, statuses
     * [UP_TO_DATE, CHANGED, NEW] give no mail, then "update - Title", then "new - Title". Outcomes
     * are collected by participant id and written in one batch per status at the end.
     */
    public void sendInfoAboutMeeting(Meeting meeting) throws IOException {

        List<Long> failedParticipants = new ArrayList<>();
        List<Long> upToDateParticipants = new ArrayList<>();

        List<MeetingParticipant> participants = meetingParticipantDAO.findAllByMeeting(meeting);
        // Null when no participant has the OWNER role; the same author is used for every mail of
        // this call.
        InternetAddress author = getAuthor(participants);

        for (MeetingParticipant participant : participants) {
            if (participant.getStatus() == EMeetingInfoStatus.UP_TO_DATE) {
                // skip already sent
                continue;
            }
            // prepare invitation to participant
            String subject;
            if (participant.getStatus() == EMeetingInfoStatus.CHANGED) {
                // update of scheduled Meeting
                subject = I18n.message("meeting.mail.subject.update", currentLocale);
            } else {
                subject = I18n.message("meeting.mail.subject.new", currentLocale);
            }
            subject += " - " + meeting.getTitle();
            // A null status selects the invitation variant: the description shows the link instead
            // of the cancellation text.
            boolean success = sendInvitation(participant, meeting, subject, author, participants, null);
            if (success) {
                upToDateParticipants.add(participant.getId());
            } else {
                failedParticipants.add(participant.getId());
            }
        }
        // Statuses are written only after the loop, so an unchecked exception escaping the loop
        // leaves all statuses unchanged.
        setStatusOfParticipants(upToDateParticipants, failedParticipants);
    }

    /**
     * Returns the address of the first OWNER participant, built from that participant's linked
     * user, which is dereferenced without a check.
     */
    private InternetAddress getAuthor(List<MeetingParticipant> participants) {
        for (MeetingParticipant participant : participants) {
            if (participant.getMeetingRole() == EMeetingRole.OWNER) {
                SystemUser user = participant.getUser();
                return MessageUtils.getEmailAddress(user.getRealName(), user.getEmail());
            }
        }
        return null;
    }

    /**
     * Every participant except NEW ones is mailed, including FAILED ones, since NEW participants
     * never received an invitation. The send result is ignored and no status is updated.
     */
    public void sendInfoAboutCancelledMeeting(Meeting meeting) throws IOException {
        List<MeetingParticipant> participants = meetingParticipantDAO.findAllByMeeting(meeting);
        InternetAddress author = getAuthor(participants);
        for (MeetingParticipant participant : participants) {
            if (participant.getStatus() == EMeetingInfoStatus.NEW) {
                // skip unsent
                continue;
            }

            // prepare invitation to participant
            String subject = I18n.message("meeting.mail.subject.cancelled", currentLocale) + " - " + meeting.getTitle();
            // VEVENT_CANCELLED makes the description show the cancellation text without a link,
            // and it is also passed to the ICS writer.
            sendInvitation(participant, meeting, subject, author, participants, Status.VEVENT_CANCELLED);
        }
    }

    /**
     * Maps the .ics extension to text/calendar and lets the Activation Framework handle
     * text/calendar with the plain-text handler, so the calendar content can be written as a
     * string. The casts rely on the default maps being these implementations.
     */
    private void initMimeType() {
        // ics extension
        MimetypesFileTypeMap mimetypes =
                (MimetypesFileTypeMap) MimetypesFileTypeMap.getDefaultFileTypeMap();
        mimetypes.addMimeTypes("text/calendar ics ICS");

        // treat as plain text
        MailcapCommandMap mailcap =
                (MailcapCommandMap) MailcapCommandMap.getDefaultCommandMap();
        mailcap.addMailcap("text/calendar;; x-java-content-handler=com.sun.mail.handlers.text_plain");
    }


    /**
     * A participant with a linked system user goes the internal route; otherwise name and email
     * stored on the participant itself are used.
     */
    private boolean sendInvitation(MeetingParticipant participant, Meeting meeting, String subject, InternetAddress author, List<MeetingParticipant> participants, Status status) throws IOException {
        boolean success;
        if (participant.getUser() != null) {
            success = sendInvitationToScopeUser(participant, meeting, subject, author, participants, status);
        } else {
            success = sendInvitationToExternalUser(participant, meeting, subject, author, participants, status);
        }
        return success;
    }

    /**
     * Send errors are logged and turned into false, so the caller marks the participant FAILED
     * instead of aborting the loop.
     */
    private boolean sendInvitationToScopeUser(MeetingParticipant participant, Meeting meeting, String subject, InternetAddress author, List<MeetingParticipant> participants, Status status) {
        boolean success;
        SystemUser user = participant.getUser();
        try {

            String link = this.internalLink + "?meetingId=" + meeting.getId();
            String description = getIcsDescription(meeting, link, status);
            String ics = icsWriter.getIcsFile(meeting, description, participants, status);
            InternetAddress receiver = MessageUtils.getEmailAddress(user.getRealName(), user.getEmail());
            success = send(receiver, subject, author, ics);

        } catch (IOException | MessagingException e) {
            logger.error("Failed to send meeting invitation to " + user.getEmail() + "; " + e.getMessage());
            success = false;
        }
        return success;
    }

    /**
     * The deep link code is built in steps: the JSON {participantId, meetingId} is encrypted with
     * DEEPLINK_SECRET and then URL-encoded as UTF-8, so the ciphertext survives as a query
     * parameter. The meeting id is read from participant.getMeeting(), not from the meeting
     * argument.
     */
    private boolean sendInvitationToExternalUser(MeetingParticipant participant, Meeting meeting, String subject, InternetAddress author, List<MeetingParticipant> participants, Status status) throws IOException {
        boolean success;
        try {
            // generate deeplink for external user
            Map<String, String> participantMap = new HashMap<>();
            participantMap.put("participantId", participant.getId().toString());
            participantMap.put("meetingId", participant.getMeeting().getId().toString());
            String meetingCode = URLEncoder.encode(
                    RenrotixSecurityUtils.encrypt(JsonOutput.toJson(participantMap), DeepLinkUtils.DEEPLINK_SECRET),
                    StandardCharsets.UTF_8);
            String link = this.externalLink + "?meeting=" + meetingCode;

            String description = getIcsDescription(meeting, link, status);
            String ics = icsWriter.getIcsFile(meeting, description, participants, status);
            InternetAddress receiver = MessageUtils.getEmailAddress(participant.getName(), participant.getEmail());
            success = send(receiver, subject, author, ics);

        } catch (IOException | MessagingException e) {
            logger.error("Failed to send meeting invitation to " + participant.getEmail() + "; " + e.getMessage());
            success = false;
        }
        return success;
    }

    /**
     * Each batch update runs only for a non-empty id list, so an empty list never reaches the DAO.
     */
    private void setStatusOfParticipants(List<Long> upToDateParticipants, List<Long> failedParticipants) {
        if (upToDateParticipants.size() > 0) {
            meetingParticipantDAO.updateStatusByIds(upToDateParticipants, EMeetingInfoStatus.UP_TO_DATE);
        }
        if (failedParticipants.size() > 0) {
            meetingParticipantDAO.updateStatusByIds(failedParticipants, EMeetingInfoStatus.FAILED);
        }
    }

    /**
     * Returns sendMimeMail's result, so a false without an exception also marks the participant
     * FAILED.
     */
    private boolean send(InternetAddress receiver, String subject, InternetAddress author, String ics)
            throws MessagingException, IOException {
        EmlMail emlMail = EmlMail.createCalendarMail(receiver, subject, author, MailPriority.NORMAL, ics);
        return messageUtils.sendMimeMail(emlMail.getMessage());
    }

    /**
     * The layout is the optional description followed by three CRLFs, then the title, the time
     * line, a blank line, and then the cancellation text or the invitation text plus a blank line
     * and the link. For example, description "Agenda" and title "Review" give
     * "Agenda␍␊␍␊␍␊Review␍␊<time>␍␊␍␊<invitation>␍␊␍␊<link>". A null or empty description adds
     * nothing.
     */
    private String getIcsDescription(Meeting meeting, String link, Status status) {
        StringBuilder builder = new StringBuilder();

        String description = meeting.getDescription();
        if (description != null && !description.isEmpty()) {
            builder.append(description);
            builder.append(NEWLINE);
            builder.append(NEWLINE);
            builder.append(NEWLINE);
        }

        builder.append(meeting.getTitle());
        builder.append(NEWLINE);
        builder.append(printMeetingTime(meeting));
        builder.append(NEWLINE);
        builder.append(NEWLINE);

        if (status == Status.VEVENT_CANCELLED) {
            builder.append(I18n.message("meeting.mail.cancelled", currentLocale));
        } else {
            builder.append(I18n.message("meeting.mail.invocation", currentLocale));
            builder.append(NEWLINE);
            builder.append(NEWLINE);
            builder.append(link);
        }

        return builder.toString();
    }

    private MeetingIcsWriter getIcsWriter() {
        // The product id is the configured display name, then " v", then appVersion.
        String productId = RenrotixConfigHolder.getConfig().getAppDisplayName() + " v" + appVersion;
        return new MeetingIcsWriter(productId);
    }

    /**
     * The start is always printed with the full localized pattern, and the end pattern is
     * shortened. Same local date gives time only, same year gives date and time without year,
     * otherwise the full pattern. For example, 10:00 to 11:00 on one day prints "<start> - 11:00
     * <tz>".
     */
    private String printMeetingTime(Meeting meeting) {
        // start date is included in string
        String datePattern = I18n.message("datasheet.readableDateTimeFormat", currentLocale);
        String start = meeting.getZonedStartDate().format(DateTimeFormatter.ofPattern(datePattern));

        String endDatePattern;
        Date startDate = meeting.getStartDate();
        // Day and year are compared on the zoned dates, which also give the printed values.
        ZonedDateTime zonedStart = meeting.getZonedStartDate();
        ZonedDateTime zonedEnd = meeting.getZonedEndDate();
        // Compares calendar days in the meeting's zone, not instants, so a meeting ending after
        // midnight in that zone counts as a different day.
        if (zonedStart.toLocalDate().equals(zonedEnd.toLocalDate())) {
            // start and end date has same date -> print just time of day
            endDatePattern = I18n.message("datasheet.readableTimeFormat", currentLocale);
        } else if (zonedStart.getYear() == zonedEnd.getYear()) {
            // skip year
            endDatePattern = I18n.message("datasheet.readableDateTimeFormatWithoutYear", currentLocale);
        } else {
            endDatePattern = datePattern;
        }
        String end = meeting.getZonedEndDate().format(DateTimeFormatter.ofPattern(endDatePattern));
        // get time timezone name
        TimeZone tz = TimeZone.getTimeZone(meeting.getTimezone());
        // The daylight flag follows the start instant, so a meeting crossing a DST switch shows
        // the zone name valid at its start.
        String tzName = tz.getDisplayName(tz.inDaylightTime(startDate), TimeZone.SHORT);

        return start + " - " + end + " " + tzName;
    }
}
