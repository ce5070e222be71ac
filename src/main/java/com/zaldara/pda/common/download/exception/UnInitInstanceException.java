/*
 * Unchecked exception that carries only a message, so callers need not declare or catch it.
 */
package com.zaldara.pda.common.download.exception;

public class UnInitInstanceException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public UnInitInstanceException(String msg) {
        super(msg);
    }
}
