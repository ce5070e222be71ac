/*
 * Three values, none, leave and focus, which EtContainerCodeCPView stores through setState.
 */
package com.zaldara.pda.activity.receive.compose;

public enum CPViewState {
    none, leave, focus
}
