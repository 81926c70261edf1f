package com.sg.welleza.api.cmp2.impl;

/**
 * One CMP transaction (initialization, revocation, confirm, ...) run over a CMPConnection.
 */
public interface CMPCommand {
    void execute() throws CMPException;
}
