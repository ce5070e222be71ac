/*
 * Declares three enum states, whose ordinals run none 0, leave 1, focus 2.
 */
package com.zaldara.pda.common;

public enum ScaleAndContainerState {
    none,
    leave,
    focus,

}
