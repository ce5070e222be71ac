/*
 * Five string constants: one named as a key and four kinds of receipt, so callers share the exact
 * spellings.
 */
package com.zaldara.pda.common;

public class ReceiveType {
    public static final String RECEIVE_KEY = "ReceiveType";
    public static final String MAIL_RECEIVE = "MailReceive";
    public static final String AGENT_RECEIVE = "AgentReceive";
    public static final String TRANSFER_RECEIVE = "TransferReceive";
    public static final String DIRECT_RECEIVE = "DirectReceive";
}
