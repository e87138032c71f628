/*
 * Runs the meeting mailer end to end against the test database and an in-process GreenMail SMTP
 * server. Two participants are inserted with plain SQL: a registered user who owns the meeting and
 * an external guest. Invitation and cancellation mails are then sent and read back. Each iCalendar
 * body is parsed with ical4j, and the guest's link code is decrypted to check which participant
 * and meeting it names. The SMTP host and port reach the mailer through system properties, which
 * the finally block clears again.
 */
package com.renrotix.meeting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.renrotix.dao.TestDatabase;
import com.renrotix.dao.impl.system.MeetingParticipantDAO;
import com.renrotix.dao.util.SystemDAOHolder;
import com.renrotix.system.Meeting;
import com.renrotix.util.DeepLinkUtils;

import groovy.json.JsonSlurper;

import java.io.StringReader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import javax.mail.internet.MimeMessage;
import javax.sql.DataSource;

import net.fortuna.ical4j.data.CalendarBuilder;
import net.fortuna.ical4j.model.Calendar;
import net.fortuna.ical4j.model.Property;
import net.fortuna.ical4j.model.component.VEvent;

import org.apache.shiro.codec.Base64;
import org.apache.shiro.crypto.AesCipherService;
import org.apache.shiro.crypto.hash.Sha256Hash;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

class MeetingInvitationMailerTest {

	@Test
	void mailsAnIcsInvitationToEachParticipantAndAnExternalOneACodedLink() throws Exception {
		DataSource dataSource = TestDatabase.get();
		JdbcTemplate jdbc = new JdbcTemplate(dataSource);
		// nanoTime gives a meeting id unlikely to match rows left by earlier runs. The meeting
		// itself is never stored; only its participant rows refer to this id.
		long meetingId = System.nanoTime();
		// Removes users from earlier runs, so that the subselect by username below matches a
		// single row.
		jdbc.update("delete from system_user where username like 'meeting-test-%'");
		jdbc.update("insert into system_user (username, real_name, email, account_type) values ('meeting-test-ann', 'Ann Lee', 'ann@example.com', 'STANDARD')");
		// The owner row takes its user id from the subselect, making it a registered participant.
		// The guest row below has a name and email but no user id.
		jdbc.update("insert into meeting_participant (meeting_id, user_id, meeting_role, status)"
				+ " select ?, id, 'OWNER', 'NEW' from system_user where username = 'meeting-test-ann'", meetingId);
		jdbc.update("insert into meeting_participant (meeting_id, name, email, meeting_role, status) values (?, 'Carl Guest', 'carl@example.org', 'GUEST', 'NEW')", meetingId);
		// The guest is the only participant without a user id, which picks out its row. Its id
		// must later appear inside the decoded link.
		Long guestId = jdbc.queryForObject("select id from meeting_participant where meeting_id = ? and user_id is null", Long.class, meetingId);
		SystemDAOHolder systemDAOs = new SystemDAOHolder(dataSource, null);
		Meeting meeting = new Meeting();
		meeting.setId(meetingId);
		meeting.setTitle("Review");
		// Start and end lie 3,600,000 ms apart, which is a one-hour meeting.
		meeting.setStartDate(new Date(1_700_000_000_000L));
		meeting.setEndDate(new Date(1_700_003_600_000L));
		meeting.setTimezone("Europe/Berlin");
		meeting.setIcsUid("meeting-" + meetingId + "@renrotix");

		// Port 0 is given to the setup, and the port actually in use is read back from the running
		// server for mail.smtp.port.
		GreenMail smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		try {
			System.setProperty("mail.smtp.host", "127.0.0.1");
			System.setProperty("mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
			MeetingInvitationMailer mailer = new MeetingInvitationMailer(new MeetingParticipantDAO(dataSource, systemDAOs.getUser()),
					systemDAOs, "7.2", Locale.ENGLISH);
			mailer.setInternalLink("http://localhost:7071/renrotix/meeting");
			mailer.setExternalLink("https://example.org/renrotix/guest");
			mailer.sendInfoAboutMeeting(meeting);

			// Waits up to 5000 ms for two mails, one per participant.
			assertTrue(smtp.waitForIncomingEmail(5000, 2));
			// After sending, every participant row of the meeting has status UP_TO_DATE in place
			// of the NEW it was inserted with.
			assertEquals(List.of("UP_TO_DATE"), jdbc.queryForList("select distinct status from meeting_participant where meeting_id = ?", String.class, meetingId));
			// One mail per participant in the order of the participants: the owner's first.
			MimeMessage guestMail = smtp.getReceivedMessages()[1];
			assertTrue(guestMail.getHeader("To", null).contains("carl@example.org"));
			assertEquals("Invitation - Review", guestMail.getSubject());
			assertTrue(guestMail.getContentType().startsWith("text/calendar"));
			// The mail content is raw calendar text, which is parsed so that its VEVENT can be
			// taken.
			VEvent event = new CalendarBuilder().build(new StringReader(guestMail.getContent().toString())).getComponent("VEVENT");
			assertEquals("Review", event.getSummary().getValue());
			assertEquals("mailto:ann@example.com", event.getOrganizer().getValue());
			// Both participants are listed as attendees, owner first, while the owner alone is the
			// organizer.
			assertEquals(List.of("mailto:ann@example.com", "mailto:carl@example.org"), event.getProperties(Property.ATTENDEE).stream()
					.map(Property::getValue).collect(Collectors.toList()));
			String description = event.getDescription().getValue();
			// The code is the text after ?meeting= (9 characters, hence the offset) at the end of
			// the description, URL-decoded back to Base64.
			String code = URLDecoder.decode(description.substring(description.indexOf("?meeting=") + 9).trim(), StandardCharsets.UTF_8);
			// The code is decrypted with AES, keyed by the SHA-256 hash of the deep link secret.
			// The result is JSON naming the guest's participant id and the meeting id, both as
			// strings.
			byte[] json = new AesCipherService().decrypt(Base64.decode(code), new Sha256Hash(DeepLinkUtils.DEEPLINK_SECRET).getBytes()).getBytes();
			assertEquals(Map.of("participantId", guestId.toString(), "meetingId", String.valueOf(meetingId)),
					new JsonSlurper().parseText(new String(json, StandardCharsets.UTF_8)));

			// The cancellation sends one more mail per participant, so four mails in total are
			// awaited and the fourth is checked.
			mailer.sendInfoAboutCancelledMeeting(meeting);
			assertTrue(smtp.waitForIncomingEmail(5000, 4));
			MimeMessage cancellation = smtp.getReceivedMessages()[3];
			assertEquals("Cancelled - Review", cancellation.getSubject());
			// The cancelled event's subject begins with Cancelled, and its STATUS is CANCELLED.
			Calendar cancelled = new CalendarBuilder().build(new StringReader(cancellation.getContent().toString()));
			assertEquals("CANCELLED", ((VEvent) cancelled.getComponent("VEVENT")).getStatus().getValue());
		} finally {
			// Clears the properties so that later tests in the same JVM do not pick up this
			// server's host and port.
			System.clearProperty("mail.smtp.host");
			System.clearProperty("mail.smtp.port");
			smtp.stop();
		}
	}
}
