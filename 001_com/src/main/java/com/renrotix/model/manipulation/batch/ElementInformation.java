/*
 * Serializable named element record for batch work, with settable server, type, layout, role set
 * and template ids, type name and timestamp; state, name, children and element type have getters
 * only.
 */
package com.renrotix.model.manipulation.batch;

import com.renrotix.model.EState;
import com.renrotix.model.proxy.INamedEntityProxy;
import com.renrotix.staging.ERenrotixType;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public interface ElementInformation extends INamedEntityProxy, Serializable {
    Long getServerId();
    void setServerId(Long serverId);

    EState getState();
    String getName();

    Date getTimestamp();
    void setTimestamp(Date timestamp);

    Long getTypeId();
    void setTypeId(Long typeId);
    String getTypeName();
    void setTypeName(String handleId);

    /**
     * Raw List, so the class of the child entries is not fixed by this interface.
     */
    List getChildren();

    ERenrotixType getElementType();

    Long getLayoutId();
    void setLayoutId(Long layoutId);

    Long getRoleSetId();
    void setRoleSetId(Long roleSetId);

    Long getTemplateId();
    void setTemplateId(Long templateId);
    
}
