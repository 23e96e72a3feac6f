/*
 * Holds one backed-up file or folder entry as a mutable bean keyed by a BSON ObjectId, with
 * timestamps, sizes, a checksum, location names and a list of ChunkFile entries. Callers fill it
 * through setters and read it back through getters, and no method checks one field against another
 * or derives one from another. Equality and hashing use only four values: the folder flag, the
 * device path, the file name and the checksum. Two entries with different ids, sizes or times
 * still compare equal when those four match.
 */
package com.zallavia.pcbd.domain;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.bson.types.ObjectId;

public class BackUpImage {
    
    /**
     * Stays null until set, and takes no part in equals or hashCode, so it does not separate
     * otherwise equal entries.
     */
    private ObjectId                id;
    /**
     * The long times start at 0 and no unit is enforced here, so an unset time reads the same as a
     * real zero.
     */
    private long                            lastServerModifiedTime;
    private long                            lastClientModifiedTime;
    /**
     * One of the four equality values; null is allowed, and two nulls compare as equal.
     */
    private String                          md5Checksum;
    /**
     * The size field and sizeInBytes are separate fields, and each setter updates only its own, so
     * setting one leaves the other at its old value.
     */
    private long                            size                      = 0;
    private String                          fSPath;                                 // file-path
    /**
     * Part of equality, so a folder and a file with the same path, name and checksum are not
     * equal.
     */
    private boolean                         folder                    = false;
    private boolean                         present                   = false;
    private boolean                         baseBackup                 = false;
    private String                          status;
    private String                          userName;
    private boolean                         externalStorage        = false;
    private String                          fileName;
    private String                          devicePath;
    private String                          storagePlace;
    private String                          deviceUUID;
    private String                          gatewayName;
    private String                          containerName;
    private String                          containerType;
    private long                            lastCloudUploadedTime;
    private long                            accessTime;
    /**
     * Not given an initial value, so by Java default it starts false, like the flags above that
     * are set to false explicitly.
     */
    private boolean                         compressed;
    private long                            sizeInBytes               = 0;
    /**
     * Starts as an empty ArrayList, so getChunkFiles returns a non-null list unless setChunkFiles
     * is given null.
     */
    private List<ChunkFile>                 chunkFiles = new ArrayList<ChunkFile>();
    
    

    public long getLastCloudUploadedTime() {
        return lastCloudUploadedTime;
    }

    public void setLastCloudUploadedTime(long lastCloudUploadedTime) {
        this.lastCloudUploadedTime = lastCloudUploadedTime;
    }

    public String getGatewayName() {
        return gatewayName;
    }

    public void setGatewayName(String gatewayName) {
        this.gatewayName = gatewayName;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getDevicePath() {
        return devicePath;
    }

    public void setDevicePath(String devicePath) {
        this.devicePath = devicePath;
    }

    public ObjectId getId() {
        return id;
    }

    public void setId(ObjectId id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Hashes the same four values that equals compares, so equal objects get equal hash codes.
     * Adding a field to one method but not the other breaks HashSet and HashMap lookups. 19 and 31
     * are the start value and the multiplier, which HashCodeBuilder requires to be odd and
     * non-zero.
     */
    @Override
    public int hashCode() {
        // Changing the folder flag, device path, file name or checksum while the object sits in a
        // hash-based collection changes its hash, and the collection then cannot find it.
        return new HashCodeBuilder(19, 31).append(folder).append(getDevicePath()).append(getFileName()).append(md5Checksum).toHashCode();
    }

    /**
     * Example: two images with folder false, device path "/home", file name "a.txt" and the same
     * checksum, but different ids and sizes, are equal, so a HashSet keeps only one of them.
     */
    @Override
    public boolean equals(final Object obj) {
        if(obj == null)
            return false;

        // The instanceof test accepts subclasses, so a subclass instance with the same four values
        // is equal to a plain BackUpImage.
        if(!(obj instanceof BackUpImage))
            return false;

        BackUpImage backUpImage = (BackUpImage) obj;
        // EqualsBuilder compares each pair with equals and treats two nulls as equal, so entries
        // with null path, name and checksum match whenever their folder flags match.
        return new EqualsBuilder().append(isFolder(), backUpImage.isFolder()).append(getDevicePath(), backUpImage.getDevicePath())
                .append(getFileName(), backUpImage.getFileName()).append(getMd5Checksum(), backUpImage.getMd5Checksum()).isEquals();
    }

    public String getfSPath() {
        return fSPath;
    }

    public void setfSPath(String fSPath) {
        this.fSPath = fSPath;
    }

    public boolean isPresent() {
        return present;
    }

    public void setPresent(boolean present) {
        this.present = present;
    }

    public boolean isFolder() {
        return folder;
    }

    public void setFolder(boolean folder) {
        this.folder = folder;
    }

    public boolean isExternalStorage() {
        return externalStorage;
    }

    public void setExternalStorage(boolean externalStorage) {
        this.externalStorage = externalStorage;
    }

    public long getLastServerModifiedTime() {
        return lastServerModifiedTime;
    }

    public void setLastServerModifiedTime(long lastServerModifiedTime) {
        this.lastServerModifiedTime = lastServerModifiedTime;
    }

    public long getLastClientModifiedTime() {
        return lastClientModifiedTime;
    }

    public void setLastClientModifiedTime(long lastClientModifiedTime) {
        this.lastClientModifiedTime = lastClientModifiedTime;
    }

    public String getMd5Checksum() {
        return md5Checksum;
    }

    public void setMd5Checksum(String md5Checksum) {
        this.md5Checksum = md5Checksum;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isBaseBackup() {
        return baseBackup;
    }

    public void setBaseBackup(boolean baseBackup) {
        this.baseBackup = baseBackup;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getStoragePlace() {
        return storagePlace;
    }

    public void setStoragePlace(String storagePlace) {
        this.storagePlace = storagePlace;
    }

    public String getContainerName() {
        return containerName;
    }

    public void setContainerName(String containerName) {
        this.containerName = containerName;
    }

    public String getContainerType() {
        return containerType;
    }

    public void setContainerType(String containerType) {
        this.containerType = containerType;
    }

    public long getAccessTime() {
        return accessTime;
    }

    public void setAccessTime(long accessTime) {
        this.accessTime = accessTime;
    }

    public String getDeviceUUID() {
        return deviceUUID;
    }

    public void setDeviceUUID(String deviceUUID) {
        this.deviceUUID = deviceUUID;
    }

    public long getSizeInBytes() {
        return sizeInBytes;
    }

    public void setSizeInBytes(long sizeInBytes) {
        this.sizeInBytes = sizeInBytes;
    }

    /**
     * Reads the fields directly and prints every one of them, including the chunk list, whose text
     * comes from each ChunkFile's own toString.
     */
    @Override
    public String toString() {
        return "BackUpImage [id=" + id + ", lastServerModifiedTime=" + lastServerModifiedTime + ", lastClientModifiedTime=" + lastClientModifiedTime
                + ", md5Checksum=" + md5Checksum + ", size=" + size + ", fSPath=" + fSPath + ", folder=" + folder + ", present=" + present + ", baseBackup="
                + baseBackup + ", status=" + status + ", userName=" + userName + ", externalStorage=" + externalStorage + ", fileName=" + fileName
                + ", devicePath=" + devicePath + ", storagePlace=" + storagePlace + ", deviceUUID=" + deviceUUID + ", gatewayName=" + gatewayName
                + ", containerName=" + containerName + ", containerType=" + containerType + ", lastCloudUploadedTime=" + lastCloudUploadedTime + ", accessTime="
                + accessTime + ", compressed=" + compressed + ", sizeInBytes=" + sizeInBytes + ", chunkFiles=" + chunkFiles + "]";
    }

    /**
     * Returns the stored list itself rather than a copy, so adding to or removing from it changes
     * this object.
     */
    public List<ChunkFile> getChunkFiles() {
        return chunkFiles;
    }

    /**
     * Stores the given reference as it is, so later changes to the caller's list show up here.
     * Passing null makes getChunkFiles return null and makes toString print chunkFiles=null.
     */
    public void setChunkFiles(List<ChunkFile> chunkFiles) {
        this.chunkFiles = chunkFiles;
    }
}
