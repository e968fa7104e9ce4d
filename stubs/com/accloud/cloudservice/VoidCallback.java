/*
 * Stand-in for the cloud SDK's VoidCallback (com.accloud, not served by any registry): the answer
 * to a request that returns nothing, delivered later on the main looper.
 */
package com.accloud.cloudservice;

import com.accloud.service.ACException;

public interface VoidCallback {
    void success();

    void error(ACException e);
}
