/*
 * Stand-in for the cloud SDK's ACDeviceMsg (com.accloud, not served by any registry): a binary
 * message to or from a device, a code and its content bytes.
 */
package com.accloud.service;

import java.util.Arrays;

public class ACDeviceMsg {
    private int code;
    private byte[] content;

    public ACDeviceMsg() {
    }

    public ACDeviceMsg(int code, byte[] content) {
        this.code = code;
        this.content = content;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "ACDeviceMsg{code=" + code + ", content=" + Arrays.toString(content) + "}";
    }
}
