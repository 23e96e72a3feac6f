/*
 * Gathers a per-device summary of backup activity, together with details of the owning user and
 * the device, in a mutable bean with a BSON ObjectId. The first and last backup start and end
 * times, the last successful backup and the last status are held as strings. The last successful
 * backup's start and end, the last-heard time and the policy-updated time are longs. Getters and
 * setters only move values in and out, and nothing here computes or checks them. No equals or
 * hashCode is defined, so instances compare by identity.
 */
package com.zallavia.pcbd.domain;

import org.bson.types.ObjectId;

public class DeviceBackupOverView {

    /**
     * Null until set; nothing in this class ever assigns it.
     */
    private ObjectId id;
    /**
     * These string times are stored exactly as given, and no format is parsed or checked here, so
     * callers must agree on the format themselves.
     */
    private String   firstBkpStartTime;
    private String   firstBkpEndTime;
    private String   lastBkpStartTime;
    private String   lastBkpEndTime;
    private String   lastSuccessfulBkp;
    private String   lastBkpStatus;
    private String   reason;
    /**
     * The long counters and sizes start at 0, so an unset value cannot be told apart from a real
     * zero.
     */
    private long     storageUtilized;
    private long     noOfSuccessfulRestores;
    private long     noOfSuccessfulBackups;
    /**
     * Unlike the long counters above, the two file counts are strings. Callers must parse them
     * before doing arithmetic, and they may get null when the count was never set.
     */
    private String   totalNoOfFiles;
    private String   noOfFilesRemaining;
    /**
     * These are held as longs, apart from the string time fields above, and setting one form
     * leaves the other unchanged.
     */
    private long     lastSuccessfulBackupStartTime;
    private long     lastSuccessfulBackupEndTime;
    private long     storageUtilizedInCloud;
    /**
     * No time unit or clock is assumed here; both values are stored as given.
     */
    private long     lastHeardTime;
    private long     policyUpdatedTime;
    private String   userName;
    /**
     * The boolean fields keep an is prefix that their accessors drop, as in isUserActive and
     * setUserActive, so bean tools see a property named userActive and not isUserActive.
     */
    private boolean  isUserActive;
    private boolean  isUserDeleted;
    private String   emailId;
    private String   location;
    private String   department;
    /**
     * A plain boolean that defaults to false, kept apart from the user flags above; setting one of
     * them never changes the others.
     */
    private boolean  accountStatus;
    private String   policyName;
    private String   deviceName;
    private String   deviceUUID;
    /**
     * The field and its accessors are spelled isDeviceBolcked and setDeviceBolcked, so any code or
     * mapping that reads this property must use that exact spelling.
     */
    private boolean  isDeviceBolcked;
    private boolean  isDeviceDeleted;
    private String   clientVersion;
    private String   epaInstallationDate;
    private String   displayName;

    
    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDeviceUUID() {
        return deviceUUID;
    }

    public void setDeviceUUID(String deviceUUID) {
        this.deviceUUID = deviceUUID;
    }

    public long getLastHeardTime() {
        return lastHeardTime;
    }

    public void setLastHeardTime(long lastHeardTime) {
        this.lastHeardTime = lastHeardTime;
    }

    public long getPolicyUpdatedTime() {
        return policyUpdatedTime;
    }

    public void setPolicyUpdatedTime(long policyUpdatedTime) {
        this.policyUpdatedTime = policyUpdatedTime;
    }

    public ObjectId getId() {
        return id;
    }

    public void setId(ObjectId id) {
        this.id = id;
    }

    public long getNoOfSuccessfulRestores() {
        return noOfSuccessfulRestores;
    }

    public void setNoOfSuccessfulRestores(long noOfSuccessfulRestores) {
        this.noOfSuccessfulRestores = noOfSuccessfulRestores;
    }

    public long getNoOfSuccessfulBackups() {
        return noOfSuccessfulBackups;
    }

    public void setNoOfSuccessfulBackups(long noOfSuccessfulBackups) {
        this.noOfSuccessfulBackups = noOfSuccessfulBackups;
    }

    public String getTotalNoOfFiles() {
        return totalNoOfFiles;
    }

    /**
     * Stores the string as given, so a null, empty or non-numeric count is kept unchanged.
     */
    public void setTotalNoOfFiles(String totalNoOfFiles) {
        this.totalNoOfFiles = totalNoOfFiles;
    }

    public String getNoOfFilesRemaining() {
        return noOfFilesRemaining;
    }

    public void setNoOfFilesRemaining(String noOfFilesRemaining) {
        this.noOfFilesRemaining = noOfFilesRemaining;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getLastBkpStartTime() {
        return lastBkpStartTime;
    }

    public void setLastBkpStartTime(String lastBkpStartTime) {
        this.lastBkpStartTime = lastBkpStartTime;
    }

    public String getLastBkpStatus() {
        return lastBkpStatus;
    }

    public void setLastBkpStatus(String lastBkpStatus) {
        this.lastBkpStatus = lastBkpStatus;
    }

    public long getStorageUtilized() {
        return storageUtilized;
    }

    /**
     * Independent of storageUtilizedInCloud, so updating one never updates the other.
     */
    public void setStorageUtilized(long storageUtilized) {
        this.storageUtilized = storageUtilized;
    }

    public String getLastSuccessfulBkp() {
        return lastSuccessfulBkp;
    }

    public void setLastSuccessfulBkp(String lastSuccessfulBkp) {
        this.lastSuccessfulBkp = lastSuccessfulBkp;
    }

    public String getFirstBkpStartTime() {
        return firstBkpStartTime;
    }

    public void setFirstBkpStartTime(String firstBkpStartTime) {
        this.firstBkpStartTime = firstBkpStartTime;
    }

    public String getFirstBkpEndTime() {
        return firstBkpEndTime;
    }

    public void setFirstBkpEndTime(String firstBkpEndTime) {
        this.firstBkpEndTime = firstBkpEndTime;
    }

    public long getStorageUtilizedInCloud() {
        return storageUtilizedInCloud;
    }

    public void setStorageUtilizedInCloud(long storageUtilizedInCloud) {
        this.storageUtilizedInCloud = storageUtilizedInCloud;
    }

    public String getLastBkpEndTime() {
        return lastBkpEndTime;
    }

    public void setLastBkpEndTime(String lastBkpEndTime) {
        this.lastBkpEndTime = lastBkpEndTime;
    }

    public long getLastSuccessfulBackupStartTime() {
        return lastSuccessfulBackupStartTime;
    }

    public void setLastSuccessfulBackupStartTime(long lastSuccessfulBackupStartTime) {
        this.lastSuccessfulBackupStartTime = lastSuccessfulBackupStartTime;
    }

    public long getLastSuccessfulBackupEndTime() {
        return lastSuccessfulBackupEndTime;
    }

    public void setLastSuccessfulBackupEndTime(long lastSuccessfulBackupEndTime) {
        this.lastSuccessfulBackupEndTime = lastSuccessfulBackupEndTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isUserActive() {
        return isUserActive;
    }

    /**
     * The parameter has the same name as the field, so the this prefix is what makes the
     * assignment reach the field; the same holds in the other is-prefixed setters.
     */
    public void setUserActive(boolean isUserActive) {
        this.isUserActive = isUserActive;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public boolean isAccountStatus() {
        return accountStatus;
    }

    public void setAccountStatus(boolean accountStatus) {
        this.accountStatus = accountStatus;
    }

    public String getPolicyName() {
        return policyName;
    }

    public void setPolicyName(String policyName) {
        this.policyName = policyName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public String getEpaInstallationDate() {
        return epaInstallationDate;
    }

    public void setEpaInstallationDate(String epaInstallationDate) {
        this.epaInstallationDate = epaInstallationDate;
    }

    public boolean isUserDeleted() {
        return isUserDeleted;
    }

    public void setUserDeleted(boolean isUserDeleted) {
        this.isUserDeleted = isUserDeleted;
    }

    public boolean isDeviceBolcked() {
        return isDeviceBolcked;
    }

    public void setDeviceBolcked(boolean isDeviceBolcked) {
        this.isDeviceBolcked = isDeviceBolcked;
    }

    public boolean isDeviceDeleted() {
        return isDeviceDeleted;
    }

    public void setDeviceDeleted(boolean isDeviceDeleted) {
        this.isDeviceDeleted = isDeviceDeleted;
    }

    /**
     * Prints each field under its field name, including the is prefix that the accessors drop. It
     * reads the fields directly rather than through the getters, and unset strings print as null.
     */
    @Override
    public String toString() {
        return "DeviceBackupOverView [id=" + id + ", firstBkpStartTime=" + firstBkpStartTime + ", firstBkpEndTime=" + firstBkpEndTime + ", lastBkpStartTime="
                + lastBkpStartTime + ", lastBkpEndTime=" + lastBkpEndTime + ", lastSuccessfulBkp=" + lastSuccessfulBkp + ", lastBkpStatus=" + lastBkpStatus
                + ", reason=" + reason + ", storageUtilized=" + storageUtilized + ", noOfSuccessfulRestores=" + noOfSuccessfulRestores + ", noOfSuccessfulBackups="
                + noOfSuccessfulBackups + ", totalNoOfFiles=" + totalNoOfFiles + ", noOfFilesRemaining=" + noOfFilesRemaining + ", lastSuccessfulBackupStartTime="
                + lastSuccessfulBackupStartTime + ", lastSuccessfulBackupEndTime=" + lastSuccessfulBackupEndTime + ", storageUtilizedInCloud=" + storageUtilizedInCloud
                + ", lastHeardTime=" + lastHeardTime + ", policyUpdatedTime=" + policyUpdatedTime + ", userName=" + userName + ", isUserActive=" + isUserActive
                + ", isUserDeleted=" + isUserDeleted + ", emailId=" + emailId + ", location=" + location + ", department=" + department + ", accountStatus="
                + accountStatus + ", policyName=" + policyName + ", deviceName=" + deviceName + ", deviceUUID=" + deviceUUID + ", isDeviceBolcked=" + isDeviceBolcked
                + ", isDeviceDeleted=" + isDeviceDeleted + ", clientVersion=" + clientVersion + ", epaInstallationDate=" + epaInstallationDate + ", displayName="
                + displayName + "]";
    }
}
