/*
 * Stand-in for the cloud SDK's ACMsg (com.accloud, not served by any registry): a named request to,
 * or answer from, a cloud service.
 */
package com.accloud.service;

public class ACMsg extends ACObject {
    private String name;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
