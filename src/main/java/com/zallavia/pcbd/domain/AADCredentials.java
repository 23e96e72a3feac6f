/*
 * Holds one set of application credentials and sync state as a plain mutable bean, identified by a
 * BSON ObjectId. Each field is read and written only through its accessor pair, with no
 * validation, so any field may be null until a caller sets it; toString is the only method with
 * logic.
 */
package com.zallavia.pcbd.domain;

import java.util.Map;

import org.bson.types.ObjectId;

public class AADCredentials {

    private ObjectId id;
    private String clientIdForLogin;
    private String clientId;
    private String secretKey;
    private String tenentId;
    private String redirectURI;
    
    /**
     * Kept by reference: setGroupConfig stores the caller's map and getGroupConfig returns that
     * same instance, so changes made through either side are shared.
     */
    private Map<String, String> groupConfig;
    /**
     * The two delta links are plain strings with accessors only; toString leaves both of them out.
     */
    private String userDeltaNextLink;
    private String groupDeltaNextLink;
    
    public ObjectId getId() {
        return id;
    }
    public void setId(ObjectId id) {
        this.id = id;
    }
    public String getClientIdForLogin() {
        return clientIdForLogin;
    }
    public void setClientIdForLogin(String clientIdForLogin) {
        this.clientIdForLogin = clientIdForLogin;
    }
    public String getClientId() {
        return clientId;
    }
    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
    public String getSecretKey() {
        return secretKey;
    }
    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }
    public String getTenentId() {
        return tenentId;
    }
    public void setTenentId(String tenentId) {
        this.tenentId = tenentId;
    }
    public String getRedirectURI() {
        return redirectURI;
    }
    public void setRedirectURI(String redirectURI) {
        this.redirectURI = redirectURI;
    }
    public Map<String, String> getGroupConfig() {
        return groupConfig;
    }
    public void setGroupConfig(Map<String, String> groupConfig) {
        this.groupConfig = groupConfig;
    }
    
    /**
     * A null secret prints as null and a set one as four asterisks, so the output shows whether a
     * secret exists but not its length; groupConfig is printed in full.
     */
    @Override
    public String toString() {
        // the secret key is masked so it never ends up in logs
        return "AADCredentials [id=" + id + ", clientIdForLogin=" + clientIdForLogin + ", clientId=" + clientId + ", secretKey="
                + (secretKey != null ? "****" : null) + ", tenentId=" + tenentId + ", redirectURI=" + redirectURI + ", groupConfig=" + groupConfig + "]";
    }
    public String getUserDeltaNextLink() {
        return userDeltaNextLink;
    }
    public void setUserDeltaNextLink(String userDeltaNextLink) {
        this.userDeltaNextLink = userDeltaNextLink;
    }
    public String getGroupDeltaNextLink() {
        return groupDeltaNextLink;
    }
    public void setGroupDeltaNextLink(String groupDeltaNextLink) {
        this.groupDeltaNextLink = groupDeltaNextLink;
    }
}
