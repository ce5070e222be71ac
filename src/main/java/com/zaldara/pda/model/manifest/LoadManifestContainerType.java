/*
 * Lists the three container kinds a load manifest distinguishes: Ulp, Ulc and Car.
 */
package com.zaldara.pda.model.manifest;

public enum LoadManifestContainerType {
	Ulp,
	Ulc,
	Car
}
