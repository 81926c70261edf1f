package com.priralio.fido.api;

/**
 * T is what process() returns to its caller.
 */
interface IApiProcessor<T> {

    /**
     * 프로세싱을 수행한다.
     */
    T process();

}
