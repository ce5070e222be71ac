package com.zaldara.pda.activity.receive.compose;

import java.io.Serializable;

/**
 * Marker type for the operation screen components.
 */
public interface CPView extends Serializable {
}
