/*
 * Carries one backup entry as a mutable bean for XML exchange. JAXB @XmlElement annotations on the
 * getters give most properties hyphenated element names, and some names differ from the property,
 * such as checksum for the MD5 value and exists for the present flag. Setters store values and
 * getters return them, with no checks and no derived values. The class defines no equals or
 * hashCode, so two instances are equal only when they are the same object.
 */
package com.zallavia.pcbd.domain;

import javax.xml.bind.annotation.XmlElement;

public class BackupElement {

    /**
     * A boxed Long, unlike the primitive time and size fields, so it can be null before an id is
     * assigned, while the primitive fields start at 0 or false.
     */
    private Long    id;
    private String  fileName;
    private String  fileCompletePath;
    private long    lastServerModifiedTime;
    private long    lastClientModifiedTime;
    private String  md5Checksum;
    private long    size     = 0;
    private String  fSPath;                 // file-path
    /**
     * All three flags start false, so an element built without setters reads as a non-folder that
     * is not present and not a base backup.
     */
    private boolean folder   = false;
    private boolean present  = false;
    private boolean baseBackup = false;
    private String  status;
    private String  thumbnailPath;
    private String  fileUserOwner;
    private String  fileDeviceOwner;
    private String  gatewayName;
    private String  containerName;
    private String  containerType;
    private long    accessTime;

    /**
     * @return the gatewayName
     */
    public String getGatewayName() {
        return gatewayName;
    }

    /**
     * @param gatewayName
     *            the gatewayName to set
     */
    public void setGatewayName(String gatewayName) {
        this.gatewayName = gatewayName;
    }

    /**
     * @return the id
     */
    public Long getId() {
        return id;
    }

    /**
     * @param id
     *            the id to set
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * The annotations sit on the getters, so the XML names follow the accessors. Renaming an
     * element here changes the document that every reader of this XML must expect.
     */
    @XmlElement(name = "thumbnail-path")
    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    /**
     * Only the short file name is bound under this element; the complete path getter above has no
     * annotation of its own.
     */
    @XmlElement(name = "file-name")
    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * @return the fileCompletePath
     */
    public String getFileCompletePath() {
        return fileCompletePath;
    }

    /**
     * @param fileCompletePath
     *            the fileCompletePath to set
     */
    public void setFileCompletePath(String fileCompletePath) {
        this.fileCompletePath = fileCompletePath;
    }

    @XmlElement(name = "server-modified-time")
    public long getLastServerModifiedTime() {
        return lastServerModifiedTime;
    }

    public void setLastServerModifiedTime(long lastServerModifiedTime) {
        this.lastServerModifiedTime = lastServerModifiedTime;
    }

    @XmlElement(name = "client-modified-time")
    public long getLastClientModifiedTime() {
        return lastClientModifiedTime;
    }

    public void setLastClientModifiedTime(long lastClientModifiedTime) {
        this.lastClientModifiedTime = lastClientModifiedTime;
    }

    /**
     * The element is named checksum rather than after the field, so the XML carries no hint of the
     * hash type.
     */
    @XmlElement(name = "checksum")
    public String getMd5Checksum() {
        return md5Checksum;
    }

    public void setMd5Checksum(String md5Checksum) {
        this.md5Checksum = md5Checksum;
    }

    @XmlElement(name = "size")
    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * The getter is spelled getfSPath, so the bean property derived from it is fSPath. Renaming
     * the accessor would change that property name.
     */
    @XmlElement(name = "fs-path")
    public String getfSPath() {
        return fSPath;
    }

    public void setfSPath(String fSPath) {
        this.fSPath = fSPath;
    }

    @XmlElement(name = "folder")
    public boolean isFolder() {
        return folder;
    }

    public void setFolder(boolean folder) {
        this.folder = folder;
    }

    /**
     * The present flag travels under the element name exists, so XML readers must look for that
     * name and not for present.
     */
    @XmlElement(name = "exists")
    public boolean isPresent() {
        return present;
    }

    public void setPresent(boolean present) {
        this.present = present;
    }

    /**
     * The baseBackup flag travels under is-basefolder, a name that matches neither the field nor
     * its accessors.
     */
    @XmlElement(name = "is-basefolder")
    public boolean isBaseBackup() {
        return baseBackup;
    }

    public void setBaseBackup(boolean baseBackup) {
        this.baseBackup = baseBackup;
    }

    @XmlElement(name = "status")
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @XmlElement(name = "file-user")
    public String getFileUserOwner() {
        return fileUserOwner;
    }

    public void setFileUserOwner(String fileUserOwner) {
        this.fileUserOwner = fileUserOwner;
    }

    @XmlElement(name = "file-device")
    public String getFileDeviceOwner() {
        return fileDeviceOwner;
    }

    public void setFileDeviceOwner(String fileDeviceOwner) {
        this.fileDeviceOwner = fileDeviceOwner;
    }

    /**
     * Unlike the other annotated names, this one keeps camel case, so it must be matched exactly
     * as containerName.
     */
    @XmlElement(name = "containerName")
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

    /**
     * Reads the fields directly rather than through the getters and prints every field by name;
     * null strings print as null.
     */
    @Override
    public String toString() {
        return "BackupElement [id=" + id + ", fileName=" + fileName + ", fileCompletePath=" + fileCompletePath + ", lastServerModifiedTime="
                + lastServerModifiedTime + ", lastClientModifiedTime=" + lastClientModifiedTime + ", md5Checksum=" + md5Checksum + ", size=" + size + ", fSPath="
                + fSPath + ", folder=" + folder + ", present=" + present + ", baseBackup=" + baseBackup + ", status=" + status + ", thumbnailPath=" + thumbnailPath
                + ", fileUserOwner=" + fileUserOwner + ", fileDeviceOwner=" + fileDeviceOwner + ", gatewayName=" + gatewayName + ", containerName=" + containerName
                + ", containerType=" + containerType + ", accessTime=" + accessTime + "]";
    }

}
