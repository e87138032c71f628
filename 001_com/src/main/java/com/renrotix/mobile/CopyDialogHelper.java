/*
 * Decides the next step of a copy dialog from client-supplied ids and the copy button's sources,
 * targets and connection targets. The source id is parsed once when the helper is built, and any
 * value of zero or below is normalized to -1. The getters fall back to the single source or target
 * when exactly one exists. The isNextStep predicates form a chain: source first, then target, then
 * connection targets.
 */
package com.renrotix.mobile;

import com.renrotix.model.proxy.CopyButtonProxy;
import com.renrotix.util.NumberUtils;

public final class CopyDialogHelper {

    private CopyButtonProxy copyButton;

    private Long clientSourceId;
    private String clientTargetId;
    private String clientConnectionTargetId;

    public CopyDialogHelper(CopyButtonProxy copyButton, String clientSourceId, String clientTargetId, String clientConnectionTargetId) {
        this.copyButton = copyButton;
        this.clientSourceId = getIdFromClientValue(clientSourceId);
        this.clientTargetId = clientTargetId;
        this.clientConnectionTargetId = clientConnectionTargetId;
    }

    /**
     * If the client gave no valid id, the only source is used. For example, client "0" with one
     * source of id 42 gives 42, but with two sources it gives -1.
     */
    public Long getSourceId() {
        if (clientSourceId > 0) {
            return clientSourceId;
        } else {
            if (copyButton.getSources().size() == 1) {
                return copyButton.getSources().get(0).getId();
            } else {
                return clientSourceId;
            }
        }
    }

    /**
     * An empty string means no target is known, and the step predicates test for it via length().
     */
    public String getTargetId() {
        if (clientTargetId != null && clientTargetId.length() > 0) {
            return clientTargetId;
        } else {
            if (copyButton.getTargets().size() == 1) {
                return String.valueOf(copyButton.getTargets().get(0).getId());
            } else {
                return "";
            }
        }
    }

    /**
     * Has no button fallback; only a non-empty client value counts.
     */
    public String getConnectionTargetId() {
        if (clientConnectionTargetId != null && clientConnectionTargetId.length() > 0) {
            return clientConnectionTargetId;
        } else {
            return "";
        }
    }

    /**
     * True when the next step selects connection targets or a target, or when a target is already
     * known.
     */
    public boolean willCopyStartAfterNext() {
        return (hasConnectionTargets() && isNextStepSelectConnectionTargets()) ||
                isNextStepSelectTarget() || getTargetId().length() > 0;
    }

    public boolean isNextStepSelectSource() {
        return getSourceId() <= 0;
    }

    /**
     * Reached only once a source is known (id > 0).
     */
    public boolean isNextStepSelectTarget() {
        return isNextStepSelectSource() == false
                && getTargetId().length() == 0;
    }

    public boolean isNextStepSelectConnectionTargets() {
        return isNextStepSelectSource() == false
                && isNextStepSelectTarget() == false
                && hasConnectionTargets();
    }

    public boolean hasConnectionTargets() {
        return copyButton.getConnectionTargets() != null
                && copyButton.getConnectionTargets().size() > 0;
    }

    /**
     * Any parsed id of zero or below becomes -1, the single "no selection" value checked by
     * getSourceId.
     */
    private static Long getIdFromClientValue(String idParam) {
        Long typedId = NumberUtils.parseId(idParam);
        if (typedId <= 0) {
            return -1L;
        } else {
            return typedId;
        }
    }
}
