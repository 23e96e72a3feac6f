/*
 * Holds one device's identifier, the name of the collection for its backups and a decoupled flag,
 * as a plain mutable bean with a getter and setter per field.
 */
package com.zallavia.pcbd.domain;

public class Device {

    private String  deviceUUID;
    private String  destCollection;                 // collection holding the device's backups
    /**
     * Java starts this at false until setDecoupled(true) is called.
     */
    private boolean decoupled;

    public String getDeviceUUID() {
        return deviceUUID;
    }

    public void setDeviceUUID(String deviceUUID) {
        this.deviceUUID = deviceUUID;
    }

    public String getDestCollection() {
        return destCollection;
    }

    public void setDestCollection(String destCollection) {
        this.destCollection = destCollection;
    }

    public boolean isDecoupled() {
        return decoupled;
    }

    public void setDecoupled(boolean decoupled) {
        this.decoupled = decoupled;
    }
}
