package com.renrotix.dao.impl.type;

import com.renrotix.dao.JdbcBasedDAO;
import com.renrotix.locking.TypeLockRowMapper;
import com.renrotix.model.type.TypeLock;

import java.util.Date;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The designer locks in table type_lock, at most one per type (type_id is unique).
 */
public class TypeLockDAO extends JdbcBasedDAO {

	public static final String TABLE = "type_lock";

	public TypeLockDAO(DataSource dataSource) {
		super(new JdbcTemplate(dataSource), dataSource);
	}

	/**
	 * @return the lock of the given type, or null if it is not locked
	 */
	public TypeLock getTypeLock(Long typeId) {
		List<TypeLock> locks = jdbc.getJdbcOperations().query("select * from " + TABLE + " where type_id = ?",
				new TypeLockRowMapper(), typeId);
		return locks.isEmpty() ? null : locks.get(0);
	}

	/**
	 * Inserts the lock unless the type already has one; the unique type_id makes this atomic.
	 *
	 * @return true if this call created the lock
	 */
	public boolean tryTypeLockInsert(Long typeId, Long userId, Date acquiredAt) {
		return jdbc.getJdbcOperations().update("insert into " + TABLE + " (type_id, user_id, acquired_at) values (?, ?, ?)"
				+ " on conflict (type_id) do nothing", typeId, userId, new java.sql.Timestamp(acquiredAt.getTime())) == 1;
	}

	public void removeTypeLock(Long typeId) {
		jdbc.getJdbcOperations().update("delete from " + TABLE + " where type_id = ?", typeId);
	}

	public int removeTypeLocksForUser(Long userId) {
		return jdbc.getJdbcOperations().update("delete from " + TABLE + " where user_id = ?", userId);
	}

	public int removeAllTypeLocks() {
		return jdbc.getJdbcOperations().update("delete from " + TABLE);
	}
}
