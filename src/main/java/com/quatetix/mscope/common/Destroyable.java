/*
 * Interface whose only member is a no-argument destroy call.
 */
package com.quatetix.mscope.common;

public interface Destroyable {

    void destroy();

}
