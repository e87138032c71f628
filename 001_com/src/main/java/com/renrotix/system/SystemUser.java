package com.renrotix.system;

import com.renrotix.model.EAuthenticationType;
import com.renrotix.model.ERight;
import com.renrotix.model.IScopeEntity;
import com.renrotix.model.element.RenrotixNode;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * A user or account group. The stored properties are set by the DAO; the account predicates
 * (isConcurrent, isGroup, canLogin, ...) follow the {@link EAccountType}.
 */
public class SystemUser implements IScopeEntity {

    private Long id;
    private String username;
    private String realName;
    private String email;
    private Long tenantId;
    private RenrotixNode myNode;
    private int hashVersion;
    private String passwordHash;
    private EAccountType accountType;
    private EAuthenticationType authenticationType;
    private Boolean canCreateTopLevelElements;
    private Boolean canAdministrateRenrotix;
    private boolean canAdministrateTenants;
    private boolean isGroupMember;
    private boolean active;
    private boolean deactivated;
    private Date validUntil;
    private Date dateCreated;
    private ERight maxRight;
    private UserTemplate userTemplate;
    private Set<SystemRole> roles = new HashSet<>();

    @Override
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Long getTenantId() {
        return tenantId;
    }

    public void setTenantId(Long tenantId) {
        this.tenantId = tenantId;
    }

    /**
     * The login element (home node) of a user, or the node of an account group.
     */
    public RenrotixNode getMyNode() {
        return myNode;
    }

    public void setMyNode(RenrotixNode myNode) {
        this.myNode = myNode;
    }

    public int getHashVersion() {
        return hashVersion;
    }

    public void setHashVersion(int hashVersion) {
        this.hashVersion = hashVersion;
    }

    public String getPasswordHash() {
        return passwordHash;
    }

    public void setPasswordHash(String passwordHash) {
        this.passwordHash = passwordHash;
    }

    public EAccountType getAccountType() {
        return accountType;
    }

    public void setAccountType(EAccountType accountType) {
        this.accountType = accountType;
    }

    public EAuthenticationType getAuthenticationType() {
        return authenticationType;
    }

    public void setAuthenticationType(EAuthenticationType authenticationType) {
        this.authenticationType = authenticationType;
    }

    /**
     * Nullable: callers test it with Boolean.TRUE.equals.
     */
    public Boolean getCanCreateTopLevelElements() {
        return canCreateTopLevelElements;
    }

    public void setCanCreateTopLevelElements(Boolean canCreateTopLevelElements) {
        this.canCreateTopLevelElements = canCreateTopLevelElements;
    }

    /**
     * Nullable: callers test it with Boolean.FALSE.equals.
     */
    public Boolean getCanAdministrateRenrotix() {
        return canAdministrateRenrotix;
    }

    public void setCanAdministrateRenrotix(Boolean canAdministrateRenrotix) {
        this.canAdministrateRenrotix = canAdministrateRenrotix;
    }

    public boolean getCanAdministrateTenants() {
        return canAdministrateTenants;
    }

    public void setCanAdministrateTenants(boolean canAdministrateTenants) {
        this.canAdministrateTenants = canAdministrateTenants;
    }

    /**
     * True when the user is a member of at least one account group.
     */
    public boolean getIsGroupMember() {
        return isGroupMember;
    }

    public void setIsGroupMember(boolean isGroupMember) {
        this.isGroupMember = isGroupMember;
    }

    /**
     * The licence flag; independent of {@link #isDeactivated()}.
     */
    public boolean isActive() {
        return active;
    }

    public boolean getActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isDeactivated() {
        return deactivated;
    }

    public boolean getDeactivated() {
        return deactivated;
    }

    public void setDeactivated(boolean deactivated) {
        this.deactivated = deactivated;
    }

    public Date getValidUntil() {
        return validUntil;
    }

    public void setValidUntil(Date validUntil) {
        this.validUntil = validUntil;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    /**
     * The highest right an account group grants.
     */
    public ERight getMaxRight() {
        return maxRight;
    }

    public void setMaxRight(ERight maxRight) {
        this.maxRight = maxRight;
    }

    public UserTemplate getUserTemplate() {
        return userTemplate;
    }

    public void setRoles(Set<SystemRole> roles) {
        this.roles = roles;
    }

    public boolean hasRole(SystemRole role) {
        return roles.contains(role);
    }

    public boolean isConcurrent() {
        return accountType == EAccountType.CONCURRENT;
    }

    public boolean isGroup() {
        return accountType == EAccountType.GROUP;
    }

    /**
     * Account groups and the system account are no persons and cannot log in.
     */
    public boolean canLogin() {
        return accountType != null && accountType != EAccountType.GROUP && accountType != EAccountType.SYSTEM;
    }

    /**
     * Persons who log in need a login element; ETL accounts import without one.
     */
    public boolean needsLoginElement() {
        return canLogin() && accountType != EAccountType.ETL;
    }

    /**
     * Admin, system and ETL accounts own every element, so no rights are granted to them one by one.
     */
    public boolean isAutomaticallyOwnerOfElement() {
        return accountType == EAccountType.ADMIN || accountType == EAccountType.SYSTEM
                || accountType == EAccountType.ETL;
    }

    /**
     * True when the user sees only the elements granted to it by user rights.
     */
    public boolean hasRightCounter() {
        return !isAutomaticallyOwnerOfElement();
    }

    public String getDebugName() {
        return id + ":" + username;
    }
}
