/*
 * Fieldless Serializable type; apart from its fixed version id it holds no state.
 */
package com.zaldara.pda.model.receive;

import java.io.Serializable;

/**
 * One line of a cargo receive reply (CargoReceiveResponse.details). No field of it is read by the
 * app.
 */
public class CargoReceiveResult implements Serializable {

	private static final long serialVersionUID = 1L;
}
