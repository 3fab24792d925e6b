package com.quatetix.mscope.common.standalone;

/**
 * A window of the standalone program.
 */
public interface StandaloneHost {

}
