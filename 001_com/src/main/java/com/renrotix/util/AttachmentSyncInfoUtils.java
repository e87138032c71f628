/*
 * Indexes attachment sync infos by attachment id, either as a map from id to info or as a plain id
 * set; a null collection yields an empty mutable map or set.
 */
package com.renrotix.util;

import com.renrotix.model.AttachmentSyncInfo;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AttachmentSyncInfoUtils {

  public static Map<Long, AttachmentSyncInfo> toAttachmentIdMap(Collection<AttachmentSyncInfo> syncInfos) {
    if (syncInfos == null) {
      return new HashMap<>();
    }

    Map<Long, AttachmentSyncInfo> entryMap = new HashMap<>(syncInfos.size());
    for (AttachmentSyncInfo syncInfo : syncInfos) {
      // If two infos share an attachment id, the later one in iteration order replaces the earlier
      // one.
      entryMap.put(syncInfo.getAttachmentId(), syncInfo);
    }

    return entryMap;
  }

  public static Set<Long> getAttachmentIdSet(Collection<AttachmentSyncInfo> syncInfos) {
    if (syncInfos == null) {
      return new HashSet<>();
    }

    Set<Long> attachmentIds = new HashSet<>(syncInfos.size());

    for (AttachmentSyncInfo syncInfo : syncInfos) {
      attachmentIds.add(syncInfo.getAttachmentId());
    }

    return attachmentIds;
  }

}
