/*
 * Stand-in for the cloud SDK's PayloadCallback (com.accloud, not served by any registry): the answer
 * to one request, delivered later on the main looper.
 */
package com.accloud.cloudservice;

import com.accloud.service.ACException;

public interface PayloadCallback<T> {
    void success(T result);

    void error(ACException e);
}
