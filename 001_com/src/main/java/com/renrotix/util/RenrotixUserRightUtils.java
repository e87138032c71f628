/*
 * Extracts ids from collections of user rights and filters them. Each method walks the given
 * collection once, leaves it unchanged, and treats a null collection as empty.
 */
package com.renrotix.util;

import com.renrotix.model.authorization.rights.RenrotixUserRight;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RenrotixUserRightUtils {

	/**
	 * Keeps one entry per right in iteration order, so duplicate user ids stay.
	 */
	public static List<Long> getUserIds(Collection<RenrotixUserRight> userRights) {
		List<Long> ids = new ArrayList<>();
		if (userRights != null) {
			for (RenrotixUserRight userRight : userRights) {
				ids.add(userRight.getUserId());
			}
		}
		return ids;
	}

	/**
	 * Returns the same ids as getUserIds, but duplicates collapse: rights for users 4, 4 and 9
	 * yield {4, 9}.
	 */
	public static Set<Long> getUserIdSet(Collection<RenrotixUserRight> userRights) {
		Set<Long> ids = new HashSet<>();
		if (userRights != null) {
			for (RenrotixUserRight userRight : userRights) {
				ids.add(userRight.getUserId());
			}
		}
		return ids;
	}

	/**
	 * Duplicate connection ids collapse into one entry, and the result has no defined order.
	 */
	public static Set<Long> getConnectionIdSet(Collection<RenrotixUserRight> userRights) {
		Set<Long> ids = new HashSet<>();
		if (userRights != null) {
			for (RenrotixUserRight userRight : userRights) {
				ids.add(userRight.getConnectionId());
			}
		}
		return ids;
	}


	public static Set<Long> getTargetElementIdSet(Collection<RenrotixUserRight> userRights) {
		Set<Long> ids = new HashSet<>();
		if (userRights != null) {
			for (RenrotixUserRight userRight : userRights) {
				ids.add(userRight.getTargetElementId());
			}
		}
		return ids;
	}

	/**
	 * userId must not be null, since equals is called on it; rights whose user id is null never
	 * match.
	 */
	public static List<RenrotixUserRight> findAllByUserId(Collection<RenrotixUserRight> userRights, Long userId) {
		List<RenrotixUserRight> result = new ArrayList<>();
		if (userRights != null) {
			for (RenrotixUserRight userRight : userRights) {
				if (userId.equals(userRight.getUserId())) {
					result.add(userRight);
				}
			}
		}
		return result;
	}

    public static List<RenrotixUserRight> findAllByTargetElementId(Collection<RenrotixUserRight> userRights, Long tleId) {
        List<RenrotixUserRight> result = new ArrayList<>();
        if (userRights != null) {
            for (RenrotixUserRight userRight : userRights) {
                if (userRight.getTargetElementId() == tleId) {
                    result.add(userRight);
                }
            }
        }
        return result;
    }

    /**
     * A null tleIds collection gives an empty result, as does a null userRights.
     */
    public static List<RenrotixUserRight> findAllByTargetElementIds(Collection<RenrotixUserRight> userRights, Collection<Long> tleIds) {
        List<RenrotixUserRight> result = new ArrayList<>();
        if (userRights != null && tleIds != null) {
            for (RenrotixUserRight userRight : userRights) {
                if (tleIds.contains(userRight.getTargetElementId())) {
                    result.add(userRight);
                }
            }
        }
        return result;
    }

	/**
	 * Returns the first matching right in iteration order, or null when none matches or the
	 * collection is null.
	 */
	public static RenrotixUserRight findByConnectionId(Collection<RenrotixUserRight> userRights, Long connectionId) {
		if (userRights != null) {
			for (RenrotixUserRight userRight : userRights) {
				if (userRight.getConnectionId() == connectionId) return userRight;
			}
		}
		return null;
	}

	/**
	 * Matching uses contains on connectionIds, so passing a Set keeps each lookup cheap for long
	 * id lists.
	 */
	public static List<RenrotixUserRight> findAllByConnectionIds(Collection<RenrotixUserRight> userRights, Collection<Long> connectionIds) {
		List<RenrotixUserRight> result = new ArrayList<>();
		if (userRights != null) {
			for (RenrotixUserRight userRight : userRights) {
				if (connectionIds.contains(userRight.getConnectionId())) {
					result.add(userRight);
				}
			}
		}
		return result;
	}

}
