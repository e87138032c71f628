/*
 * Loads the participants of one meeting in id order, and changes the status of several
 * participants at once. Each row is completed with the meeting object passed in and, for a
 * participant with a user, with the account read through the SystemUserDAO.
 */
package com.renrotix.dao.impl.system;

import com.renrotix.dao.JdbcBasedDAO;
import com.renrotix.system.EMeetingInfoStatus;
import com.renrotix.system.EMeetingRole;
import com.renrotix.system.Meeting;
import com.renrotix.system.MeetingParticipant;

import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The participants of the meetings, table meeting_participant; a participant without user_id is a
 * guest known by name and e-mail. Role and status are stored by name.
 */
public class MeetingParticipantDAO extends JdbcBasedDAO {

	private final SystemUserDAO userDAO;

	public MeetingParticipantDAO(DataSource dataSource, SystemUserDAO userDAO) {
		super(new JdbcTemplate(dataSource), dataSource);
		this.userDAO = userDAO;
	}

	public List<MeetingParticipant> findAllByMeeting(Meeting meeting) {
		return jdbc.getJdbcOperations().query("select * from meeting_participant where meeting_id = ? order by id",
				(rs, i) -> {
					MeetingParticipant participant = new MeetingParticipant();
					participant.setId(rs.getLong("id"));
					participant.setMeeting(meeting);
					// getLong gives 0 for a SQL NULL, so wasNull tells a guest row from a user
					// row; each user row costs one more account lookup.
					long userId = rs.getLong("user_id");
					participant.setUser(rs.wasNull() ? null : userDAO.get(userId));
					participant.setName(rs.getString("name"));
					participant.setEmail(rs.getString("email"));
					// Enum valueOf throws IllegalArgumentException when a stored name matches no
					// constant.
					participant.setMeetingRole(EMeetingRole.valueOf(rs.getString("meeting_role")));
					participant.setStatus(EMeetingInfoStatus.valueOf(rs.getString("status")));
					return participant;
				}, meeting.getId());
	}

	public void updateStatusByIds(List<Long> ids, EMeetingInfoStatus status) {
		// An empty id list skips the update.
		if (!ids.isEmpty()) {
			jdbc.update("update meeting_participant set status = :status where id in (:ids)",
					params("status", status.name(), "ids", ids));
		}
	}
}
